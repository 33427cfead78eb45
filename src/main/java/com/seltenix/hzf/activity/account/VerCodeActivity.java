/*
 * Code-entry screen whose behavior depends on the flag extra. With login, it relabels the button
 * and logs in with phone and code. With bind, it hides both password fields and binds the phone.
 * Any other value is treated as registration, which also requires a password of 6 to 32 characters
 * typed twice before RegistLogic.sendVercode is called. The phone comes from the phone extra and
 * is shown at the top.
 */
package com.seltenix.hzf.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;

/***
 * 读取验证码页面
 */
public class VerCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView tille;
	private EditText vercodeEt;
	private EditText password;
	private EditText confirmPassword;
	private Button   sendBt;
	private Intent   intent;
	private String   phone;
	private String   vercode;
	private Context  context;
	private TextView phoneTv;
	/**
	 * Mode string from the Intent: login, bind, or any other value for registration.
	 */
	private String flag;

	
	@Override
	protected void onDestroy() {
		intent = null;
		tille = null;
		phoneTv = null;
		vercodeEt = null;
		password = null;
		confirmPassword = null;
		sendBt = null;
		back = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sendvercode);
		super.onCreate(savedInstanceState);
		context=this;
		intent=getIntent();
		phone=intent.getStringExtra("phone");
		flag = intent.getStringExtra("flag");
		initView();
	}

	private void initView(){
		tille=(TextView) findViewById(R.id.title_info);
		tille.setText("填写验证码");
		vercodeEt=(EditText) findViewById(R.id.vercodeEt);
		password = (EditText) findViewById(R.id.password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		sendBt=(Button) findViewById(R.id.register);
		sendBt.setOnClickListener(this);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		phoneTv.setText("您的手机号是："+phone);
		// Only login and bind change the layout; any other value keeps the default label and both
		// password fields.
		if (flag.equals("login")) {
			sendBt.setText("登录");
		} else if (flag.equals("bind")) {
			sendBt.setText("绑定");
			password.setVisibility(View.GONE);
			confirmPassword.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register:
			vercode=vercodeEt.getText().toString();
			if (vercode==null || vercode.equals("")) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Login and bind return right after their call, so the password fields are ignored in
			// those modes, even in login mode where they stay visible.
			if (flag.equals("login")) {
				RegistLogic.getRegistLogic().LoginPhoneByVercode(this, phone, vercode, 4, this);
				return;
			}
			
			if (flag.equals("bind")) {
				RegistLogic.getRegistLogic().BindPhoneByVercode(this, phone, vercode, 13, this);
				return;
			}

			// Registration path: the same inclusive 6 to 32 length rule as RegistActivity, then an
			// exact match with the confirmation. A 5-character password stops here before the
			// match test.
			String pwd = password.getText().toString();
			if ("".equals(pwd)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwd.length() < 6 || pwd.length() > 32) {
				Toast.makeText(context, "密码必须在6到32位之间！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String confirmPwd = confirmPassword.getText().toString();
			if (!pwd.equals(confirmPwd)) {
				Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			RegistLogic.getRegistLogic().sendVercode(context, phone, pwd, vercode, 4, this);
			break;
		default:
			break;
		}
	}

}
