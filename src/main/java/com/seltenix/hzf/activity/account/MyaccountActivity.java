/*
 * Shows the logged-in user's account details from RegistLogic in fields that start read-only. The
 * Edit button's own label holds the mode: the first press unlocks the fields, and a later press
 * sends a new UserInfo built from the form. The contact field depends on `reg_type`: 1 means it
 * shows and edits the email, and 0 means it shows the phone, where a tap opens InputPhoneActivity
 * to bind a number. A dialog sends password changes, and logout returns to HomeActivity.
 */
package com.seltenix.hzf.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.home.HomeActivity;

public class MyaccountActivity  extends BaseActivity  implements View.OnClickListener
{
	ImageView back ;
	/** 修改密码操作 */
	private Button changeScreat;
	/** 注销操作 */
	private Button cancel;
	/** 编辑 */
	private Button edit;
	/** 男 */
	private ImageView man;
	/** 女 */
	private ImageView women;
	/** 头部标题部分 */
	private TextView title;
	/** 旧密码 */
	private String oldPwdStr;
	/** 新密码 */
	private String newPwdStr;
	/** 确认密码 */
	private String againPwdStr;
	/** 用户信息 */
	private UserInfo userInfo;
	/** 用户名 */
	private EditText userName;
	/** 真实姓名 */
	private EditText realName;
	/** 手机号码或邮箱 */
	private EditText phone;
	/** 手机号码或邮箱的标签 */
	private TextView tv_phone;
	/** 昵称 */
	private EditText nick;
	/** 旧密码输入框 */
	private EditText mOldPwd;
	/** 新密码输入框 */
	private EditText mNewPwd;
	/** 确认密码输入框 */
	private EditText mAgainPwd;
	/** 保存Button */
	private Button mSave;
	/**
	 * 1 means male and 0 means female. The sex icons set it, and it is sent as the user's sex on
	 * save.
	 */
	private int selected = 1;
	private Context context;
	
	@Override
	protected void onDestroy() {
		changeScreat = null;
		cancel = null;
		mOldPwd = null;
		mNewPwd = null;
		mAgainPwd = null;
		mSave = null;
		back = null ;
		tv_phone = null;
		title = null;
		oldPwdStr = null;
		newPwdStr = null;
		againPwdStr = null;
		userInfo = null;
		userName = null;
		realName = null;
		phone = null;
		nick = null;
		edit = null;
		man = null;
		women = null;
		super.onDestroy() ;
	}
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		setContentView( R.layout.myaccount);
		super.onCreate(savedInstanceState);
		context=this;
		// initViews dereferences this at once, so RegistLogic must already hold the user's info
		// here.
		userInfo = RegistLogic.getRegistLogic().getUserInfo();
		initViews();
	}

	private void initViews()
	{
		
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		 changeScreat = (Button) findViewById(R.id.changeScreat);
		changeScreat.setOnClickListener(this);
		 cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		 edit = (Button) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit.setText("编辑");
		 back =  (ImageView)findViewById(R.id.back) ;
		back.setOnClickListener( this) ;
		 title = (TextView) findViewById(R.id.title_info);
		title.setText("我的账户");
		 userName = (EditText)findViewById(R.id.et_username);
		 realName = (EditText)findViewById(R.id.et_realname);
		 man =(ImageView)findViewById(R.id.man);
		 women = (ImageView)findViewById(R.id.women);
		man.setOnClickListener(this);
		women.setOnClickListener(this);
		 phone = (EditText)findViewById(R.id.et_phone);
		 nick = (EditText)findViewById(R.id.et_nick);
		
		userName.setText(userInfo.getUser_name());
		realName.setText(userInfo.getRealName());
		// Only 1 selects male. Any other value selects female.
		if(userInfo.getSex() == 1)
			selectMan();
		else
			selectWomen();
		nick.setText(userInfo.getNick());
		// The user name is never made editable here. The contact field starts unfocusable, and
		// other fields are locked by setEditable(false).
		userName.setFocusable(false);
		setEditable(false);
		phone.setFocusable(false);
		// For any `reg_type` other than 0 or 1, the label keeps its layout text and the field
		// stays empty.
		if (userInfo.getReg_type() == 1) 
		{
			tv_phone.setText("邮    箱：");
			phone.setText(userInfo.getEmail());
		}
		else if(userInfo.getReg_type() == 0)
		{
			// The field stays disabled until edit mode enables it. After that, a tap reaches
			// onClick as et_phone and opens the bind screen.
			phone.setOnClickListener(this);
			phone.setEnabled(false);
			if(!"".equals(userInfo.getPhone()))
			{
				phone.setText(userInfo.getPhone());
			}
			else
			{
				// An empty phone shows a prompt in the field instead of a number.
				phone.setText("点击绑定手机号");
			}
		}
	}
	private void selectMan() {
		man.setImageDrawable(getResources().getDrawable(R.drawable.selected));
		women.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
		selected = 1;
	}

	private void selectWomen() {
		man.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
		women.setImageDrawable(getResources().getDrawable(R.drawable.selected));
		selected = 0;
	}
	/**
	 * Sets whether nick and real name can take focus, and whether the sex icons accept clicks.
	 */
	private void setEditable(boolean isEditable){
		nick.setFocusable(isEditable);
		nick.setFocusableInTouchMode(isEditable);
		realName.setFocusable(isEditable);
		realName.setFocusableInTouchMode(isEditable);
		man.setClickable(isEditable);
		women.setClickable(isEditable);
	}
	protected void onRestart()
	{
		super.onRestart();
		// The phone text is refreshed from the same `userInfo` object on return. A phone set on it
		// elsewhere appears here, and an empty one leaves the current text unchanged.
		if(!"".equals(userInfo.getPhone()))
		{
			phone.setText(userInfo.getPhone());
		}
	}
	public void onResume()
	{

		super.onResume();
		// The Edit button's background is reset on each resume from the skin bitmap named
		// register_btn.
		Bitmap editbmp = super.changeSkin("register_btn");
		edit.setBackgroundDrawable(new BitmapDrawable(editbmp));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.edit:
				// The button label is compared to tell the two presses apart. "编辑" means read-only
				// mode.
				if ("编辑".equals(edit.getText())) {
					edit.setText("完成");
					// An email can be typed in directly. A phone is only enabled, so that a tap
					// leads to the bind screen.
					if (userInfo.getReg_type() == 1) {
						phone.setFocusable(true);
						phone.setFocusableInTouchMode(true);

					} else {
						phone.setEnabled(true);
					}
					setEditable(true);
				}
				else {
					// A fresh UserInfo carries only the fields set here. Email is sent for
					// reg_type 1, phone for reg_type 0, and neither for other types. The phone
					// field may show the bind prompt, so the phone is the bound one.
					UserInfo tempUserInfo = new UserInfo();
					tempUserInfo.setUser_name(userName.getText().toString());
					tempUserInfo.setRealName(realName.getText().toString());
					tempUserInfo.setNick(nick.getText().toString());
					if (userInfo.getReg_type() == 1) {
						tempUserInfo.setEmail(phone.getText().toString());
					} else if (userInfo.getReg_type() == 0) {
						tempUserInfo.setPhone(userInfo.getPhone());
					}
					tempUserInfo.setSex(selected);
					RegistLogic.getRegistLogic().editUserInfo(context,tempUserInfo, 11,this);
				}

				break;
			case R.id.man:
				selectMan();
				break;
			case R.id.women:
				selectWomen();
				break;
			case R.id.et_phone:
				Intent in =new Intent();
				in.setClass(this,InputPhoneActivity.class);
				startActivity(in);
				break;
			case R.id.changeScreat:
				showChangePwdDialog();
				break;
			case R.id.cancel:
				// Logs the user out, goes to the home screen and finishes this activity.
				RegistLogic.getRegistLogic().CancelUser(this);
				Toast.makeText(this,"注销登录",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
				finish() ;
				break;
		}
	}

	/**
	 * Validates the fields in the same order as the card password dialog. The dialog closes only
	 * after editScreatCode is called, which needs `userInfo` to be non-null; otherwise it stays
	 * open with no message.
	 */
	private void showChangePwdDialog() {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.account_changepwd_dialog);
		mOldPwd = (EditText) dialog.findViewById(R.id.oldscreat);
		mNewPwd = (EditText) dialog.findViewById(R.id.newscreat);
		mAgainPwd = (EditText) dialog.findViewById(R.id.surescreat);
		mSave = (Button) dialog.findViewById(R.id.sureBt);
		Button cancel = (Button) dialog.findViewById(R.id.cancelBt);

		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPwdStr = mOldPwd.getText().toString();
				newPwdStr = mNewPwd.getText().toString();
				againPwdStr = mAgainPwd.getText().toString();

				if (oldPwdStr == null || newPwdStr == null
						|| againPwdStr == null || oldPwdStr.equals("")
						|| newPwdStr.equals("") || againPwdStr.equals("")) {
					Toast.makeText(context, "请完善信息",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!newPwdStr.equals(againPwdStr)) {
					Toast.makeText(context, "两次输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				} else if(userInfo!=null){
					RegistLogic.getRegistLogic().editScreatCode(context, oldPwdStr, newPwdStr,10,MyaccountActivity.this);
				
					dialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
