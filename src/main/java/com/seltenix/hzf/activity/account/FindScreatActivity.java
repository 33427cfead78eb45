/*
 * Collects a phone number for password recovery and, once the number passes an empty check and a
 * length check, asks RegistLogic to send a verification code for it. initViews wires the back icon
 * and the code button to onClick, which either closes the screen or validates and submits the
 * number.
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

public class FindScreatActivity extends BaseActivity implements View.OnClickListener {

	private Button getVercodeBt;
	private TextView titleView;
	private ImageView backBt;
	private EditText phone_edittext;
	private Context context;
	private String phoneStr;

	@Override
	protected void onDestroy() {
		phone_edittext = null;
		phoneStr = null;
		getVercodeBt = null;
		titleView = null;
		backBt = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.findscreat);
		super.onCreate(savedInstanceState);
		// Kept so the toasts and the RegistLogic call in onClick use this activity as their
		// context.
		context = this;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		phone_edittext = (EditText) findViewById(R.id.phone_edittext);
		getVercodeBt = (Button) findViewById(R.id.getvercodeBt);
		
		titleView = (TextView) findViewById(R.id.title_info);
		titleView.setText("找回密码");
		
		backBt = (ImageView) findViewById(R.id.back);
		backBt.setOnClickListener(this);
		
		getVercodeBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getvercodeBt:
			phoneStr = phone_edittext.getText().toString();
			if (phoneStr == null || phoneStr.equals("")) {
				Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
			} else if (phoneStr.length() != 11) {
				Toast.makeText(context, "手机号格式不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				// The number, the fixed code 7 and this activity are passed to RegistLogic, which
				// handles the request and its result.
				RegistLogic.getRegistLogic().findScreatVerCode(context, phoneStr, 7,this);
			}
			break;
		default:
			break;
		}
	}
}
