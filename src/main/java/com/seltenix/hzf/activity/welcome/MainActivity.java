/*
 * Splash screen that initializes shared settings, waits two seconds on a background thread, and
 * then opens the home screen or the city picker. A delayed handler separately records the status
 * bar height. initSystemParams runs before the thread starts, so Common.isCitySelected is already
 * loaded when run() reads it.
 */
package com.seltenix.hzf.activity.welcome;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltenix.hzf.R;
import com.seltenix.hzf.WillPayApplication;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.city.CitySelectActivity;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;

/**
 * 启动页，作闪屏处理
 *
 */
public class MainActivity extends BaseActivity implements Runnable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_ad);

		//主界面逻辑封装
		MainLogic.initSystemParams(MainActivity.this);
		
		// run() executes on this new thread, including the startActivity and finish calls after
		// the sleep.
		new Thread(this).start();
		
		//将当前项目的状态栏高度存入全局Application中
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Rect frame = new Rect();
		        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        WillPayApplication.statusH = frame.top;
			}
		}.sendEmptyMessageDelayed(0, 500);
	}
	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//选择了城市则进入首页
		if(Common.isCitySelected){
			startActivity(new Intent(MainActivity.this, HomeActivity.class));
		}
		//否则，进入城市选择页面
		else{
			// Extras are matched by exact key, so the receiving side must use this same spelling.
			startActivity(new Intent(MainActivity.this, CitySelectActivity.class).putExtra("isfrist", 1));
		}
		
		finish();
		
	}
}
