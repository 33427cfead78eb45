/*
 * Builds the settings screen, whose rows open the skin list and the about screen, switch push
 * delivery, start an email feedback chooser, offer an app update and share the app. onCreate
 * points the shared ActLogic at versionHandler before it asks for version data, and the reply
 * comes back as a message that sets versionInfo and isNeedUpdate. The version row later reads both
 * of these fields and, once the user confirms, opens the download link and ends the process. The
 * push choice lives in Common.isopenservice and is saved through Util under the key isopenservice,
 * so each load of this screen starts from the stored value. A TabView and a SearchView are built
 * here, and they also take the menu and back keys.
 */
package com.seltenix.hzf.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.activity.logic.ShareLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.SearchView;
import com.seltenix.hzf.view.TabView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private RelativeLayout skin_layout, push_layout, advise_layout, version_layout, aboutus_layout,recommend_layout;

	TabView view;
	private SearchView searchView;

	private TextView version;

	Button pushBtnButton;
	ImageView newImgView;
	/**
	 * Set only by versionHandler, and it stays null until a version reply parses to a non-null
	 * value.
	 */
	private VersionInfo versionInfo;
	// 是否需要更新
	private boolean isNeedUpdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		super.onCreate(savedInstanceState);
		// The handler is set before the request is made, so the version reply reaches
		// versionHandler.
		ActLogic.getActLogic().setHandler(versionHandler);
		ActLogic.getActLogic().getVersionInfoData(this);
		initviews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skin bitmaps are loaded again on each resume, so a skin picked in SkinListActivity shows
		// when the user comes back.
		Bitmap bg = super.changeSkin("tabbar_bg_image");
		Bitmap btn = super.changeSkin("tabbar_btn_image");
		changeSkin();
		view.changeSkin(new BitmapDrawable(bg), new BitmapDrawable(btn));
	}
	
	private void changeSkin(){
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.title);
		if(rl!=null){
			Bitmap bitmap = changeSkin("navigation_bar_image");
			if(bitmap!=null){
				rl.setBackgroundDrawable(new BitmapDrawable(changeSkin("navigation_bar_image")));
			}
		}
	}

	public void initviews() {
		searchView = new SearchView(this);
		searchView.initView();

		view = new TabView(this);
		view.initView();
		view.setSearchView(searchView);
		view.setOnTouchListener(searchView.getOnTouchListener());

		TextView textView = (TextView) findViewById(R.id.title_info);
		textView.setText(R.string.setting_title);

		skin_layout = (RelativeLayout) findViewById(R.id.skin_layout);
		skin_layout.setOnClickListener(this);

		push_layout = (RelativeLayout) findViewById(R.id.push_layout);
		push_layout.setOnClickListener(this);

		pushBtnButton = (Button) findViewById(R.id.push_btn);
		pushBtnButton.setOnClickListener(this);
		// An empty stored value is treated as "1", so push starts switched on, and the JPush call
		// below brings the service in line with the stored choice.
		Common.isopenservice = Util.readData("isopenservice",this);
		if ("".equals(Common.isopenservice)) {
			Common.isopenservice = "1";
		}

		if ("1".equals(Common.isopenservice)) {
			pushBtnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
			JPushInterface.resumePush(getApplicationContext());
		} else {
			pushBtnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
			JPushInterface.stopPush(getApplicationContext());
		}

		advise_layout = (RelativeLayout) findViewById(R.id.advise_layout);
		advise_layout.setOnClickListener(this);

		version_layout = (RelativeLayout) findViewById(R.id.version_layout);
		version_layout.setOnClickListener(this);
		newImgView = (ImageView) findViewById(R.id.version_img);
		// The new-version mark stays hidden until versionHandler finds a version that differs from
		// the stored one.
		newImgView.setVisibility(View.INVISIBLE);
		
		aboutus_layout = (RelativeLayout) findViewById(R.id.aboutus_layout);
		aboutus_layout.setOnClickListener(this);
		
		recommend_layout = (RelativeLayout) findViewById(R.id.recommend_layout);
		recommend_layout.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		version = (TextView) findViewById(R.id.version);
		version.setText("当前版本:" + Constant.VERSION);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		ImageView qrCode = (ImageView) findViewById(R.id.tdcode);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
		// Makes the QR code a square half the screen width wide, so a screen 1080 px wide gives
		// 540 x 540.
		params.width = (int) (dm.widthPixels / 2f);
		params.height = params.width;
		qrCode.setLayoutParams(params);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key acts as a tap on the tab bar's main button. Back is consumed when the tab
		// view or the search closes something, and cancelSearch runs only if hideView returned
		// false. Otherwise the activity handles back as usual.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			view.onClick(view.getMainBtn());
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (view.hideView() || searchView.cancelSearch()) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.skin_layout:
			skinSetting_aciton(v);
			break;
		case R.id.push_layout:
		// Both the row and its switch button toggle push.
		case R.id.push_btn:
			pushSetting_action(v);
			break;
		case R.id.advise_layout:
			advise_action(v);
			break;
		case R.id.version_layout:
			versionUpdate_action(v);
			break;
		case R.id.aboutus_layout:
			showAboutUs_action(v);
			break;
		case R.id.recommend_layout:
			ShareLogic.getInstance(this).shareApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Only a non-empty url does more than close the dialog. It clears isNeedUpdate, stores the
	 * offered version as the last one so the mark stays off on later loads, and opens the link.
	 */
	private void showDialog(final String url) {
		new AlertDialog.Builder(this).setTitle("更新").setMessage("是否确认更新版本？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (url != null && !url.equals("")) {
					isNeedUpdate = false;
					SharedPreferencesHelper.getInstance(SettingActivity.this).storeVersion(versionInfo.getVersion());
					newImgView.setVisibility(View.GONE);
					startBrowserByExit(url);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create().show();
	}

	private void startBrowserByExit(String value) {
		try {
			Uri uri = Uri.parse(value);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			// The process ends right after the viewer starts. Any exception from parsing or
			// starting is only printed, and the process then keeps running.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 皮肤设置
	void skinSetting_aciton(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SkinListActivity.class);
		startActivity(intent);
	}

	// 接收消息提醒
	void pushSetting_action(View v) {
		// Flips the value between "1" and "0", stops or resumes JPush to match, and saves the new
		// value so initviews restores it next time.
		if (Common.isopenservice.equals("1")) {
			JPushInterface.stopPush(getApplicationContext());
			Common.isopenservice = "0";
			pushBtnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
		} else {
			JPushInterface.resumePush(getApplicationContext());
			Common.isopenservice = "1";
			pushBtnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
		}
		Util.saveData("isopenservice", this, Common.isopenservice);
	}

	// 意见反馈
	void advise_action(View v) {
		String[] reciver = new String[] { "feedback@mail.example" };
		String mySbuject = "会支付";
		String mybody = "";
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		startActivity(Intent.createChooser(myIntent, "select email application"));
	}

	// 版本更新
	void versionUpdate_action(View v) {
		// isNeedUpdate turns true only after versionHandler has set a non-null versionInfo, so
		// getUrl runs on a parsed reply.
		if(isNeedUpdate){
			showDialog(versionInfo.getUrl());
		}else{
			Toast.makeText(this, "当前已是最新版本",Toast.LENGTH_SHORT).show();
		}
	}

	// 关于我们
	void showAboutUs_action(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AboutusActivity.class);
		startActivity(intent);
	}
	// 推荐给好友
	void recommendToFriends_action(View v) {
		ShareLogic.getInstance(this).shareApp();
	}

	Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries the reply string. A parsed version that differs from the last stored
			// one, such as stored 1.2 and reply 1.3, sets isNeedUpdate and shows the mark. Equal
			// versions or a null parse leave both unchanged.
			int what = msg.what;
			String result = (String) msg.obj;
			switch (what) {
			case 1:
				versionInfo = ActLogic.getActLogic().getVersionData(result);
				if(versionInfo != null){
					if(!versionInfo.getVersion().equals(SharedPreferencesHelper.getInstance(SettingActivity.this).getLastVersion())){
					   isNeedUpdate = true;
					   newImgView.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
