/*
 * Registration screen with a phone mode and an email mode, toggled by two tab labels that swap
 * which input panel is visible and which label is black. The phone path checks that the number is
 * non-empty and 11 characters long. The email path checks the email and password. Both hand off to
 * the RegistLogic singleton together with this activity and the isFromCollect value read from the
 * launching Intent. The live instance is published through sMe between onCreate and onDestroy.
 */
package com.seltenix.hzf.activity.account;

import android.content.Context;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the running screen; it is null before onCreate and is set back to null
	 * after super.onDestroy.
	 */
	public static RegistActivity sMe = null;
	private TextView titleTv;
	private TextView phoneRegister;
	private TextView emailRegister;
	private RelativeLayout phoneRegisterView;
	private RelativeLayout emailRegisterView;
	private Button phoneRegisterBt;
	private Button emailRegisterBt;
	private EditText emailEt;
	private EditText passwordEt;
	private Button registerBt;
	private ImageView backBt;
	private TextView forgetscreat;
	private TextView phoneEt;
	private String phone;
	private String email;
	private String password;
	private Context context;
	/**
	 * Defaults to false when the Intent lacks the extra, and is passed through to both RegistLogic
	 * calls.
	 */
	private boolean isFromCollect=false;//判断是不是从收款界面过来的
	
	
	@Override
	protected void onDestroy() {
		// View references are cleared before super.onDestroy so that this instance holds none of
		// them afterwards.
		titleTv = null;
		phoneRegister = null;
		emailRegister = null;
		phoneRegisterView = null;
		emailRegisterView = null;
		phoneRegisterBt = null;
		emailRegisterBt = null;
		emailEt = null;
		passwordEt = null;
		registerBt = null;
		backBt = null;
		forgetscreat = null;
		phoneEt = null;
		super.onDestroy();
		sMe = null;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register);
		super.onCreate(savedInstanceState);
		sMe = this;
		context = this;
		initViews();
		// Read right after initViews, so both registration calls made by later clicks see the
		// Intent's value.
		this.isFromCollect=getIntent().getBooleanExtra("isFromCollect", false);
	}

	private void initViews() {
		titleTv = (TextView) findViewById(R.id.title_info);
		titleTv.setText(getResources().getString(R.string.register));
		phoneRegister = (TextView) findViewById(R.id.phone_register);
		phoneRegister.setOnClickListener(this);
		emailRegister = (TextView) findViewById(R.id.email_register);
		emailRegister.setOnClickListener(this);

		phoneRegisterView = (RelativeLayout) findViewById(R.id.phone_registerview);
		emailRegisterView = (RelativeLayout) findViewById(R.id.eamil_registerview);

		phoneRegisterBt = (Button) findViewById(R.id.getVercodeBt);
		emailRegisterBt = (Button) findViewById(R.id.emailregistBt);
		phoneRegisterBt.setOnClickListener(this);
		emailRegisterBt.setOnClickListener(this);

		emailEt = (EditText) findViewById(R.id.emailEt);
		passwordEt = (EditText) findViewById(R.id.screatEt);
		registerBt = (Button) findViewById(R.id.register);
		// The layout's generic register button and forgot-password link are hidden, since this
		// screen submits through getVercodeBt and emailregistBt instead.
		registerBt.setVisibility(View.GONE);

		backBt = (ImageView) findViewById(R.id.back);
		backBt.setOnClickListener(this);
		forgetscreat = (TextView) findViewById(R.id.forgetscreat);
		forgetscreat.setVisibility(View.GONE);

		phoneEt = (EditText) findViewById(R.id.phone_et);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getVercodeBt:
			
				phone = phoneEt.getText().toString();
				if (phone.equals("")) {
					Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The check is on length alone: an 11-character entry passes, while 10 or 12
				// characters stop here with a toast.
				if (phone.length()!=11) {
					Toast.makeText(context, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
				RegistLogic.getRegistLogic().phoneRegster(context, phone, 3,
						this,isFromCollect);
			
			break;
		case R.id.emailregistBt:
			email = emailEt.getText().toString();
			password = passwordEt.getText().toString();
			// Checks run in this order: empty email, empty password, email format, password
			// length. The first failure returns with its toast, so a blank form reports only the
			// missing email.
			if ("".equals(email)) {
				Toast.makeText(context, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(password)) {
				Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isEmail(email)) {
				Toast.makeText(context, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The bounds are inclusive: 6 and 32 characters pass, while 5 or 33 do not.
			if (password.length() < 6 || password.length() > 32) {
				Toast.makeText(context, "密码必须在6到32位之间！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			RegistLogic.getRegistLogic().emailRegsterData(this, email,
					password, 1, this,isFromCollect);

			break;
		case R.id.phone_register:
			// The chosen tab turns black, the other turns gray, and only the chosen tab's panel is
			// shown.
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

	/**
	 * 判断邮箱是否合理
	 * 
	 * @param strEmail
	 * @return
	 */
	public boolean isEmail(String strEmail) {

		String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();

	}

}
