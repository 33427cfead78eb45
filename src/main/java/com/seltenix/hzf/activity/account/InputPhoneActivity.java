/*
 * Binds a phone number to the account. The user types a number, and after an empty check and an
 * 11-character length check it goes to RegistLogic's BindPhoneByVercode together with this
 * activity. initViews sets the title and wires only the back icon and the code button, and onClick
 * dispatches on which of the two was tapped.
 */
package com.seltenix.hzf.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;

public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {

	/** 登陆 Layout */
	private EditText emailEt;
	private EditText passwordEt;
	private Button registerBt;
	private Button emailLoginBt;
	private TextView forgetscreat;

	private Button phoneLoginBt;
	private EditText phoneEt;
	private ImageView backBt;
	private TextView titleTv;
	private TextView phoneRegister;
	private String phone;
	private String email;
	private String password;
	private Context context;

	@Override
	protected void onDestroy() {
		titleTv = null;
		phoneRegister = null;
		phoneLoginBt = null;
		emailLoginBt = null;
		forgetscreat = null;
		registerBt = null;
		emailEt = null;
		passwordEt = null;
		backBt = null;
		phoneEt = null;

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.input_phone);
		super.onCreate(savedInstanceState);
		// Stored for the RegistLogic call in onClick. The toasts there use this directly.
		context = this;	
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleTv = (TextView) findViewById(R.id.title_info);
		titleTv.setText("绑定");
		phoneEt = (EditText) findViewById(R.id.phone_et);	
		phoneLoginBt = (Button) findViewById(R.id.getVercodeBt);
		phoneLoginBt.setOnClickListener(this);	
		
		backBt = (ImageView) findViewById(R.id.back);
		backBt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getVercodeBt:
			phone = phoneEt.getText().toString();
			if (phone == null || phone.equals("")) {
				Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
			} else if (phone.length() != 11) {
				Toast.makeText(this, "手机号格式不正确 ", Toast.LENGTH_SHORT).show();
			} else {
				// The fixed code 12 and this activity go along with the number, so RegistLogic can
				// act on this screen when the request completes.
				RegistLogic.getRegistLogic().BindPhoneByVercode(context, phone, 12,this);
			}
			break;		
		default:
			break;
		}
	}
}
