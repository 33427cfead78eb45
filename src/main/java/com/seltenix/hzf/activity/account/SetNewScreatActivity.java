/*
 * Password-reset screen reached with the phone number in the Intent's phone extra, where the user
 * types the SMS code and the new password twice. The sure button checks that all three fields are
 * filled and the two passwords match, then passes phone, code and password to
 * RegistLogic.setNewScreatCode. The resend link asks RegistLogic for a new code for the same
 * phone.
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

public class SetNewScreatActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView titleView;
	private EditText vercodeEt;
	private EditText screatcodeEt;
	private EditText surescreatcodeEt;
	private Button sendBt;
	private Intent intent;
	private String phone;
	private String vercode;
    private String screatcode;
    private String surescreatcode;
	private Context context;
	private TextView phoneTv;
	private TextView resendScreatCode;

	
	@Override
	protected void onDestroy() {
		// Releases the view references and the Intent, while the string fields are kept.
		titleView = null;
		back = null;
		vercodeEt = null;
		screatcodeEt = null;
		surescreatcodeEt = null;
		sendBt = null;
		intent = null;
		phoneTv = null;
		resendScreatCode = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.findscreatvercode);
		super.onCreate(savedInstanceState);
		context = this;
		intent = getIntent();
		// The phone extra is read before initViews because the hint text and both RegistLogic
		// calls use it.
		phone = intent.getStringExtra("phone");
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_info);
		titleView.setText("找回密码");
		back = (ImageView) findViewById(R.id.back);
		vercodeEt = (EditText) findViewById(R.id.vercode);
		screatcodeEt = (EditText) findViewById(R.id.screatcode);
		surescreatcodeEt = (EditText) findViewById(R.id.screatcodeagain);
		sendBt = (Button) findViewById(R.id.sure);
		sendBt.setOnClickListener(this);
		back.setOnClickListener(this);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		phoneTv.setText("验证码短信已发送到手机" + phone);
		resendScreatCode = (TextView) findViewById(R.id.resend);
		resendScreatCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.resend:
			RegistLogic.getRegistLogic().findScreatVerCode(context, phone, 9, this);
			break;
		case R.id.sure:
			vercode = vercodeEt.getText().toString();
			screatcode = screatcodeEt.getText().toString();
			surescreatcode = surescreatcodeEt.getText().toString();
			// Empty fields are caught before the match test, so a blank form shows the fill-in
			// toast rather than the mismatch toast.
			if (vercode == null || screatcode==null || surescreatcode==null || vercode.equals("") || screatcode.equals("") || surescreatcode.equals("")) {
				Toast.makeText(context, "请完善信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison is exact and case-sensitive, and no length rule is applied on this
			// screen.
			if (!screatcode.equals(surescreatcode)) {
				Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			RegistLogic.getRegistLogic().setNewScreatCode(context,phone,vercode,screatcode, 8, this);
			break;
		default:
			break;
		}
	}
}
