/*
 * Application entry that refuses to run without external storage, showing a blocking dialog whose
 * only button kills the process. Otherwise it prepares the storage directory, gives the city logic
 * the application context, publishes itself in the static mDemoApp, starts push messaging, records
 * the version name and initialises the shared map engine, which onTerminate destroys.
 */
package com.seltenix.hzf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.util.FileHelper;
import com.seltenix.hzf.util.MyUtil;

public class WillPayApplication extends Application {

	public static WillPayApplication mDemoApp;
	public static int statusH;
	static Intent intent;
	public static void confirmDialogKill(Context cx, int contentId) {
		AlertDialog dialog = new AlertDialog.Builder(cx)
				.setTitle(R.string.dialog_title).setMessage(contentId)// 设置显示的内容
				.setPositiveButton(R.string.dialog_sure,// 添加确定按钮
						new DialogInterface.OnClickListener() {// 确定按钮的响应事件
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Ends the whole app process, not just the dialog or the current
								// activity.
								android.os.Process.killProcess(android.os.Process.myPid());
							}

						}).create();
		// Back and outside touches cannot cancel it, and the key listener also consumes the search
		// and menu keys.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU)
					return true;
				else
					return false;
			}
		});
		dialog.show();
	}
	@Override
	public void onCreate() {
		// Returning early skips every later setup step, so mDemoApp and the map engine stay unset
		// while the kill dialog is up.
		if (!FileHelper.isExistSD()) {
			confirmDialogKill(this, R.string.dialog_tip_sdcard);
			return;
		}
		FileHelper.makeDir();
		CityLogic.getActLogic().setContext(getApplicationContext());
		mDemoApp = this;
		super.onCreate();
		JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);  
		Constant.VERSION = MyUtil.getAppVersionName(this);
		BDMapManager.getInstance().initEngineManager(this.getApplicationContext());
	}

	@Override
	public void onTerminate() {
		BDMapManager.getInstance().destroyEngine();
		super.onTerminate();
	}

}
