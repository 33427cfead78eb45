/*
 * Shows a compose screen that posts a text and an optional picture to Sina Weibo or Tencent Weibo,
 * chosen by the "flag" intent extra. onCreate reads the extras, builds the views, registers
 * msgHandler with WeiBoLogic and sets up the Sina share API, and the send button then hands the
 * combined text to SinaShareUtil or TengXunWeibo. Results come back through the Sina SDK's
 * onResponse, onActivityResult and msgHandler, whose message codes decide whether to repeat an
 * upload after Tencent login, report success or failure, or close the screen. A text watcher keeps
 * a live count against a 140-unit limit measured by calculateWeiboLength, minus the link and any
 * chosen friends.
 */
package com.milelio.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.milelio.share.FusionCode;
import com.milelio.share.R;
import com.milelio.share.exception.WeiboAuthError;
import com.milelio.share.logic.WeiBoLogic;
import com.milelio.share.sina.SinaWeibo;
import com.milelio.share.tt.AsyncTengXunWeiboRunner;
import com.milelio.share.tt.TengXunWeibo;
import com.milelio.share.tt.WeiboException;
import com.milelio.share.tt.listener.TengXunAuthListener;
import com.milelio.share.util.SinaShareUtil;
import com.milelio.share.util.Util;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActvity extends Activity implements View.OnClickListener,IWeiboHandler.Response
{
	private Button sendButton, accountBtn;
	private EditText inputEt;
	private TextView sizeTv, getFrend, defaultTv, friendName, shareTxt;
	/**
	 * Units left for the user's own text; initView subtracts the link once, and afterTextChanged
	 * recomputes it from 140 on each edit.
	 */
	int WEIBO_MAX_LENGTH = 140; // 最大字数
	private Context context = null;

	private String message;
	private String html_addr; 
	/**
	 * Friend text returned by the friend list; it counts against the limit and is appended to the
	 * post.
	 */
	String friend;
	private Intent intent;
	/**
	 * "sina" selects Sina paths; any other value takes the Tencent branch for the account name and
	 * account button, but sending only acts on "tengxun". It must be non-null, since equals is
	 * called on it.
	 */
	private String flag;
	private ImageButton back;

	private int tag; 
 
	private static final int REQUEST_CODE = 1;
	private String userName;
	private boolean isGetFriend;
	private String filePath;
	/**
	 * 0 for send, 1 for getFrend, 2 for account change; msgHandler reads it after a Tencent login
	 * to repeat the matching action.
	 */
	private int clickType;
	/**
	 * Stream opened on filePath in getData and passed to every Tencent upload; it stays null when
	 * there is no path or the open fails.
	 */
	private InputStream tengxuninput = null;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetoweibo);
		context = this;
		// msgHandler's Sina callback shows its toast through this reference.
		FusionCode.currentActivity = this;
		// Lets WeiBoLogic post results to msgHandler; onRestart registers it again.
		WeiBoLogic.getInstance().registerHandler(msgHandler);
		WeiBoLogic.getInstance().setContext(context);
		intent = this.getIntent();
		/** 清空朋友列表 */
		friend = "";
		// Must run before initView, which reads message and html_addr to fill the views and the
		// counter.
		getData();
		initView();
		SinaShareUtil.getInstance(this).initShareApi(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes the new intent to SinaShareUtil; this activity is the IWeiboHandler.Response
		// whose onResponse shows the share result.
		SinaShareUtil.getInstance(this).handResult(intent);
	}

	/**
	 * 微博应用内分享 sdk 回调
	 */

	@Override
	public void onResponse(BaseResponse baseResponse) {
		Util.LOG("=================>onResponse","onResponse"+baseResponse.toString());
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
		// nothing.
		switch (baseResponse.errCode) {
			case 0: // 成功
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 1: // 取消
				Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
				break;
			case 2: // 失败
				Toast.makeText(context, "分享失败" + "Error Message: " + baseResponse.errMsg,
								Toast.LENGTH_LONG).show();

				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SinaShareUtil.getInstance(this).destroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setAccountName();
		// With no stored user name, the account button and its label are hidden; shown once there is one.
		accountBtn.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
		shareTxt.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
	}
	/**
	 * Reads the stored name under "sina_username" for Sina, otherwise "tengxun_username", and
	 * shows it on the account button; msgHandler also calls this after a Tencent account change.
	 */
	private void setAccountName() {
		if(flag.equals("sina")){
			userName = Util.readData("sina_username", context);
		}else{
			userName = Util.readData("tengxun_username", context);
		}
		accountBtn.setText(userName);
	}

	private void initView()
	{

		shareTxt = (TextView) findViewById(R.id.textView1);
		accountBtn = (Button) findViewById(R.id.id_share_weibo_account_name);
		accountBtn.setOnClickListener(this);

		back = (ImageButton) findViewById(R.id.share_back);
		back.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.send);
		friendName = (TextView) findViewById(R.id.friendname);
		inputEt = (EditText) findViewById(R.id.input);
		sendButton.setOnClickListener(this);
		sizeTv = (TextView) findViewById(R.id.size);
		defaultTv = (TextView) findViewById(R.id.default_tv);
		defaultTv.setText(html_addr);
		// Reserves room for the link, e.g. a 40-character ASCII link counts 20, leaving 120 for
		// the message.
		WEIBO_MAX_LENGTH -= calculateWeiboLength(html_addr);
		number = WEIBO_MAX_LENGTH - (int) calculateWeiboLength(message);
		sizeTv.setText("您还可以输入" + number + "个字符!");
		inputEt.setText(message);
		inputEt.setSelection(message.length());

		inputEt.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				selectionStart = inputEt.getSelectionStart();
				selectionEnd = inputEt.getSelectionEnd();
				// Recomputed from 140 on each edit, so a friend set in onActivityResult is counted
				// and the link is not subtracted over and over.
				WEIBO_MAX_LENGTH = 140 - (int) calculateWeiboLength(html_addr + friend);
				number = WEIBO_MAX_LENGTH - (int) calculateWeiboLength(s);
				sizeTv.setText("您还可以输入" + number + "个字符!");
				
				// Over the limit, the characters from one before the cursor up to the selection
				// end are deleted, the text is set again and the cursor is restored to the old
				// selection end.
				if (calculateWeiboLength(s) > WEIBO_MAX_LENGTH)
				{
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					inputEt.setText(s);
					inputEt.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 计算微博字数：ASCII 字符算半个字，其余算一个字，结果四舍五入
	 */
	public static long calculateWeiboLength(CharSequence c) {
		// Each character in 1..126 adds 0.5 and any other adds 1, e.g. "ab中" gives 0.5 + 0.5 + 1 =
		// 2 and "abc" gives 1.5, which rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int temp = c.charAt(i);
			if (temp > 0 && temp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 获取intent中带来的数据和相关信息
	 */
	private void getData()
	{
		message = intent.getStringExtra("message");
		html_addr = intent.getStringExtra("html_addr");

		filePath = intent.getStringExtra("filePath");
		// Without a path no stream is opened; a failed open leaves it null, so the Tencent upload
		// goes without a picture.
		if(!TextUtils.isEmpty(filePath))
		{
			try
			{
				tengxuninput = new FileInputStream(new File(filePath));
			}
			catch (Exception e)
			{
				tengxuninput = null;
			}
		}
		flag = intent.getStringExtra("flag");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		WeiBoLogic.getInstance().registerHandler(msgHandler);
	}

	int number;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 新浪微博返回处理
		SinaWeibo.getInstance().Result(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				friend = data.getStringExtra("friendlist");
				// Counts text, friends and link together against 140, e.g. 20 units of text, 10 of
				// friends and 20 of link leave 90.
				number = 140 - (int) calculateWeiboLength(inputEt.getText() + friend + html_addr);
				friendName.setText(friend);
				sizeTv.setText("您还可以输入" + number + "个字符!");
				// Tells doAite to add the current friend text back into the count before opening
				// the list again.
				isGetFriend = true;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v == accountBtn)
		{
			// Marks an account change, so a later Tencent login result only refreshes the shown
			// name.
			clickType = 2;
			if(flag.equals("sina")){
				SinaWeibo.getInstance().changeAccount(this, 4);
			}else{
				TengXunWeibo.getInstance().changAccount(this, WeiBoLogic.getInstance().tengxun_listener);
			}
		} else
		if (v == sendButton)
		{
			clickType = 0;
			// Joins the typed text, the link and the friends with a space before the friends, then
			// trims the outer whitespace.
			message = (inputEt.getText() + defaultTv.getText().toString() + " " + friendName.getText().toString()).trim();

			if (flag.equals("sina"))
			{
				// BitmapFactory.decodeFile returns null when the file cannot be decoded, so a post
				// can go without a bitmap.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				SinaShareUtil.getInstance(this).uploadMessage(message, bitmap);
			} else
				if (flag.equals("tengxun"))
				{
					// The last argument, 0, is the same one msgHandler passes when it repeats a
					// send after login.
					TengXunWeibo.getInstance().uploadMessage(this, message, WeiBoLogic.getInstance().tt_send_listener, WeiBoLogic.getInstance().tengxun_listener, tengxuninput, 0);
				}
		}
		else
		if (v == back)
		{
			finish();
		}
		else
		if (v == getFrend) //去掉该控件，艾特xx不可以实现
		{
			clickType = 1;
			if (flag.equals("sina"))
			{
				SinaWeibo.getInstance().uploadMessage(this, message, 2);
			} else
			{
				TengXunWeibo.getInstance().uploadMessage(this, message, WeiBoLogic.getInstance().tt_send_listener, WeiBoLogic.getInstance().tengxun_listener, null, 1);
			}
		} 

	}
	private Handler msgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Code 1 carries an Integer result from Tencent login, 2 the Sina share callback, 3 a
			// Tencent JSON response and 4 a failure.
			switch (msg.what)
			{
				case 1:

					switch ((Integer) msg.obj)
					{
						case 2://分享
							// After a Tencent login, the action the user started is repeated, or
							// only the account name is refreshed after an account change.
							if (clickType == 1)
							{
								TengXunWeibo.getInstance().uploadMessage(ShareActvity.this, message, 
										WeiBoLogic.getInstance().tt_send_listener, WeiBoLogic.getInstance().tengxun_listener, tengxuninput, 1);
							}
							else if (clickType == 0)
							{
								TengXunWeibo.getInstance().uploadMessage(ShareActvity.this, message, 
										WeiBoLogic.getInstance().tt_send_listener, WeiBoLogic.getInstance().tengxun_listener, tengxuninput, 0);
							}
							else
								setAccountName();
							break;

						default:
							break;
					}
					break;
				case 2:
				{ //新浪微博分享回调接口
					String stcode = (String) msg.obj;
					// A success toast appears only for a non-null code, but the screen closes
					// either way.
					if(stcode != null)
						Toast.makeText(FusionCode.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
					ShareActvity.this.finish();
				}
					break;
				case 4:
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					break;
					
				case 3://腾讯微博分享接口
					String response = (String) msg.obj;
					Util.LOG("====================tengxun share response", response);
					try
					{
						// Success needs "msg" equal to "ok", which closes the screen; a missing or
						// different "msg" shows a failure toast and stays, and unparsable JSON is
						// only printed.
						JSONObject jobject = new JSONObject(response);
						if (jobject.has("msg"))
						{
							String retmsg = jobject.getString("msg");
							if (!retmsg.equals("") && retmsg.equals("ok"))
							{
								Toast.makeText(ShareActvity.this, "分享成功", Toast.LENGTH_SHORT).show();
								ShareActvity.this.finish();
							}
							else
								Toast.makeText(ShareActvity.this, "分享失败", Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(ShareActvity.this, "分享失败", Toast.LENGTH_SHORT).show();

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Opens GetFriendList for a result with the platform, the units left and the current friend
	 * text; a friend picked earlier has its length added back, since the new choice replaces it.
	 */
	public void doAite()
	{
		if (isGetFriend)
		{
			number += calculateWeiboLength("" + friendName.getText());
		}

		Intent intent = new Intent(this, GetFriendList.class);
		intent.putExtra("tag", flag);
		intent.putExtra("num", number);
		intent.putExtra("isSelectFriend", friend);
		startActivityForResult(intent, REQUEST_CODE);
	}

	AsyncTengXunWeiboRunner.RequestListener requestListener = new AsyncTengXunWeiboRunner.RequestListener()
	{
		@Override
		public void onComplete(String response)
		{}

		@Override
		public void onError(WeiboException e)
		{}
	};

	TengXunAuthListener tengxun_listener = new TengXunAuthListener()
	{
		@Override
		public void onAuthComplete(Bundle values)
		{

			String token = values.getString("access_token");
			TengXunWeibo.getInstance().getAccessToken().getOpenid();

			if (token == null || token.length() == 0)
			{

			} else
			{

			}
		}

		@Override
		public void onAuthError(WeiboAuthError e)
		{

		}

		@Override
		public void onAuthCancel(Bundle values)
		{
		}

		@Override
		public void onAuthCancelLogin()
		{

		}
	};

}
