/*
 * Login screen offering phone-code login, username and password login, a link to registration and
 * a password-recovery prompt. onCreate reads whether the caller came from a collect flow and
 * carries that flag into every login call and into the registration screen. onResume prefills the
 * username from RegistLogic's current user info. Each click first hides the keyboard, then onClick
 * dispatches on the view id.
 */
package com.seltenix.hzf.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 登陆 Layout */
	public static LoginActivity sMe = null;

	private EditText emailEt;
	private EditText passwordEt;
	private Button registerBt;
	private Button emailLoginBt;
	private TextView forgetscreat;

	private Button phoneLoginBt;
	private EditText phoneEt;

	private RelativeLayout phoneRegisterView;
	private RelativeLayout emailRegisterView;
	
	private ImageView backBt;
	
	private TextView titleTv;

	
	private TextView phoneRegister;
	
	private String phone;
	
	private String email;
	private String password;
	private Context context;

	private TextView emailRegister;
	
	/**
	 * True only when the launching intent's "from" extra equals "collect". A missing extra gives
	 * null, which equals returns false for.
	 */
	private boolean isFromCollect; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		sMe = this;
		super.onCreate(savedInstanceState);
		if ("collect".equals(getIntent().getStringExtra("from"))) {
			isFromCollect = true;
		}
		context = this;	
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen comes back into view with a known user, the username field is
		// refilled and the password is cleared.
		if(RegistLogic.getRegistLogic().getUserInfo() != null ) {
			emailEt.setText(RegistLogic.getRegistLogic().getUserInfo().getUser_name());
			passwordEt.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		titleTv = null;
		phoneRegister = null;
		emailRegister = null;
		phoneRegisterView = null;
		emailRegisterView = null;
		phoneLoginBt = null;
		emailLoginBt = null;
		forgetscreat = null;
		registerBt = null;
		emailEt = null;
		passwordEt = null;
		backBt = null;
		phoneEt = null;

		super.onDestroy();
		sMe = null;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleTv = (TextView) findViewById(R.id.title_info);
		titleTv.setText("登录");		
		phoneRegisterView = (RelativeLayout) findViewById(R.id.phone_registerview);		
		emailRegisterView = (RelativeLayout) findViewById(R.id.eamil_registerview);
		emailLoginBt = (Button) findViewById(R.id.emailregistBt);		
		emailLoginBt.setOnClickListener(this);
		forgetscreat = (TextView) findViewById(R.id.forgetscreat);
		forgetscreat.setVisibility(View.VISIBLE);
		forgetscreat.setOnClickListener(this);
		registerBt = (Button) findViewById(R.id.register);
		registerBt.setVisibility(View.VISIBLE);
		registerBt.setOnClickListener(this);
		emailEt = (EditText) findViewById(R.id.emailEt);
		passwordEt = (EditText) findViewById(R.id.screatEt);
		backBt = (ImageView) findViewById(R.id.back);
		backBt.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		phoneLoginBt = (Button) findViewById(R.id.getVercodeBt);
		phoneLoginBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the keyboard is hidden for every click, including back.
		Util.hidekeyboard(this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getVercodeBt:
			phone = phoneEt.getText().toString();
			if (phone.equals("")) {
				Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			} else if (phone.length() != 11) {
				Toast.makeText(context, "手机号格式不正确！", Toast.LENGTH_SHORT)
						.show();
			} else {
				RegistLogic.getRegistLogic().phoneLogin(context, phone, 5, this, isFromCollect);
			}
			break;
		case R.id.forgetscreat:			
			showDialod();
			break;

		case R.id.emailregistBt:
			email = emailEt.getText().toString();
			password = passwordEt.getText().toString();
			if ("".equals(email)) {
				Toast.makeText(context, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || password.length() > 32) {
				Toast.makeText(context, "密码必须在6到32位之间！", Toast.LENGTH_SHORT)
						.show();
			}else{
				// The fixed code 2, this activity and the collect flag are handed to RegistLogic,
				// which performs the login.
				RegistLogic.getRegistLogic().emailLoginData(this,email, password, 2, this, isFromCollect);
			}
			
			break;

		case R.id.register:
			// The collect flag is forwarded under the key "isFromCollect". Finishing afterwards
			// removes the login screen from the back stack.
			Intent intent = new Intent(this, RegistActivity.class);
			intent.putExtra("isFromCollect", isFromCollect);
			startActivity(intent);
			finish();
			break;
		case R.id.phone_register:
			phoneRegister.setTextColor(getResources().getColor(R.color.black));
			emailRegister.setTextColor(Color.GRAY);
			phoneRegisterView.setVisibility(View.VISIBLE);
			emailRegisterView.setVisibility(View.GONE);
			break;
		case R.id.email_register:
			phoneRegister.setTextColor(Color.GRAY);
			emailRegister.setTextColor(getResources().getColor(R.color.black));
			phoneRegisterView.setVisibility(View.GONE);
			emailRegisterView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	public boolean isEmail(String email) {
		String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
	}
	
	
	/**
	 *  弹出的提示对话框
	 */
	private void showDialod() {
		AlertDialog.Builder dialog= new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage("通过手机验证码找回密码");
		// Confirming opens FindScreatActivity while the login screen stays underneath. Cancelling
		// only closes the dialog.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent =new Intent(LoginActivity.this, FindScreatActivity.class);
				startActivity(intent);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
		
	}
}
