/*
 * Runs the home screen: touching one of several screen regions opens a matching screen, and an
 * upward fling below the center line opens the plug list. Two skin bitmaps are loaded by name,
 * scaled to the screen width and shown in the upper and lower image views; they are reloaded
 * whenever the skin-change broadcast arrives. The receiver is registered in onResume and
 * unregistered in onDestroy. The heights that bound the touch regions are recomputed after each
 * layout pass. A flag set in onCreate makes the alert slide-in run only on the first resume after
 * creation, and the back key either cancels a search or asks before exiting.
 */
package com.seltenix.hzf.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.account.AccountHomeActivity;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.activity.account.UserInfo;
import com.seltenix.hzf.activity.act.BrandListActivity;
import com.seltenix.hzf.activity.act.NearShops;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.huodong.HuodongActivity;
import com.seltenix.hzf.activity.plug.PlugListActivity;
import com.seltenix.hzf.activity.setting.SettingActivity;
import com.seltenix.hzf.broadcast.SkinChangeBrocast;
import com.seltenix.hzf.common.ActivityManager;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.download.ThreadPoolUtil;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Constant;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.util.WillPayUtil;
import com.seltenix.hzf.view.SearchView;

/**
 * Passes itself as the gesture listener, the skin-change callback and the layout observer, so all
 * of these callbacks share the fields below.
 */
public class HomeActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener,
		SkinChangeBrocast.OnChangeSkinListener,ViewTreeObserver.OnGlobalLayoutListener{
	private ImageView search;
	private ImageView searchBtn;
	private EditText searchtext;
	private Intent intent;

	private InputMethodManager inputManager;
	private int Screen_width;//屏幕宽度
	private int Screen_height;//屏幕高度
	/**
	 * Screen height minus the lower skin image height, set in onGlobalLayout and 0 until the first
	 * layout; e.g. screen 800 with a 500 px lower image gives 300.
	 */
	private int centerLineHeight;//中间横线高度
	/**
	 * Also subtracts the upper image height; with a 200 px upper image, 800 - 500 - 200 = 100, so
	 * the top row of targets spans y 100 to 310.
	 */
	private int topLineHeight;//顶部横线的高度
	/**
	 * Set in onCreate and cleared by the first onResume, so returning to this screen later does
	 * not replay the alert animation.
	 */
	private boolean isExecuteOnCreate;//oncreate函数是否执行过，执行过后设为true
	private GestureDetector mGestureDetector;//触屏手势
	private RelativeLayout all;
	private LinearLayout linearContent;//内容部分
	private ImageView skinImgUp;//上部分背景皮肤
	private ImageView skinImgDown;//下部分背景皮肤
	private Bitmap skinBitmapUp;
	private Bitmap skinBitmapDown;
	private ImageView plugAlert;
	private boolean isshow;
	/**
	 * Milliseconds the alert stays visible before it starts sliding back, applied through
	 * setStartOffset in animationIn.
	 */
	private static final int Delay=1500;
	/**
	 * An upward fling must travel more than 20 px; with minVelocity 0, any nonzero vertical speed
	 * is enough.
	 */
	private int verticalMinDistance = 20;	//触发属性----默认
	private int minVelocity = 0;
	private SkinChangeBrocast skinChangeBrocast=null;
	private SearchView searchView=null;
	@Override
	protected void onDestroy() {
		search=null;
		searchBtn=null;
		searchtext=null;
		intent=null;
		inputManager=null;
		mGestureDetector=null;
		all=null;
		plugAlert=null;
		if(skinBitmapUp!=null){
			skinBitmapUp.recycle();
			skinBitmapUp=null;
		}
		if(skinBitmapDown!=null){
			skinBitmapDown.recycle();
			skinBitmapDown=null;
		}
		if(skinChangeBrocast!=null){
			unregisterReceiver(skinChangeBrocast);
			skinChangeBrocast=null;
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes no enter animation and push_up_out as the exit animation for the transition into
		// this screen.
		overridePendingTransition(0, R.anim.push_up_out);
		isExecuteOnCreate=true;
		setContentView(R.layout.homeview);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//获取屏幕宽度和高度
		Screen_width = Common.Screen_width;
		Screen_height = Common.Screen_height;
		
		search=(ImageView)findViewById(R.id.search);
		searchtext=(EditText)findViewById(R.id.editText1);
		searchBtn=(ImageView)findViewById(R.id.search_btn);
		linearContent=(LinearLayout)findViewById(R.id.content_linear);
		// Without this listener, centerLineHeight and topLineHeight would stay 0 and no tap region
		// could match.
		linearContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
		skinImgUp=(ImageView)findViewById(R.id.skin_img_up);
		skinImgDown=(ImageView)findViewById(R.id.skin_img_down);
		plugAlert=(ImageView)findViewById(R.id.plug_alert);
		baidumap();
		searchView=new SearchView(this);
		searchView.initView();
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.search();
			}
		});
		
		// Events reach the detector only through the forwarding at the end of onTouchEvent.
		mGestureDetector = new GestureDetector(this);
		// Loads the skin at creation, so the images show before any broadcast arrives.
		changeSkin();
	}

	/**
	 * First half of a four-step chain: push_up_in, then push_up_in_pull, then animationIn. Each
	 * step is started from the previous one's onAnimationEnd, so the steps never overlap.
	 */
	private void animationOut() {
		plugAlert.setVisibility(View.VISIBLE);
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation anim=AnimationUtils.loadAnimation(HomeActivity.this, R.anim.push_up_in_pull);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						animationIn();
					}
				});
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				plugAlert.startAnimation(anim);
			}
		});
		plugAlert.startAnimation(animation);
	}
	
	/**
	 * Waits Delay ms, plays push_up_out_pull, then push_up_out, and finally hides the alert with
	 * GONE so it no longer takes space.
	 */
	private void animationIn(){
		Animation anim=AnimationUtils.loadAnimation(HomeActivity.this, R.anim.push_up_out_pull);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation anim=AnimationUtils.loadAnimation(HomeActivity.this, R.anim.push_up_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						plugAlert.setVisibility(View.GONE);
					}
				});
				anim.setFillEnabled(true);
				plugAlert.startAnimation(anim);
			}
		});
		anim.setStartOffset(Delay);
		anim.setFillEnabled(true);
		plugAlert.startAnimation(anim);
	
	}
	private void startAnimation(){
		this.animationOut();
	}
	@Override
	public void onResume(){
		super.onResume();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Constant.ACTION_CHAGNE_SKIN);
		// Unregistering the receiver from the previous resume first keeps exactly one receiver
		// registered across repeated resumes.
		if(skinChangeBrocast!=null){
			unregisterReceiver(skinChangeBrocast);
		}
		skinChangeBrocast=new SkinChangeBrocast();
		skinChangeBrocast.setChangeSkinListener(this);
		registerReceiver(skinChangeBrocast, intentFilter);
		if(isExecuteOnCreate){
			isExecuteOnCreate=false;
			startAnimation();
		}
	}
	
	@Override
	public void onChange() {
		changeSkin();
	}

	/**
	 * Both fields take the new results even when one is null. The views are updated only when both
	 * loaded, so otherwise the old images stay on screen.
	 */
	public void changeSkin(){
		skinBitmapDown=super.changeSkin("home_skin_4");
		skinBitmapUp=super.changeSkin("home_skin_head_4");
		if(skinBitmapDown!=null&&skinBitmapUp!=null){
			resizeImage();
			skinImgUp.setImageBitmap(skinBitmapUp);
			skinImgDown.setImageBitmap(skinBitmapDown);
		}
	}
    
    
	/**
	 * One factor, taken from the lower bitmap's width, scales both bitmaps and keeps their aspect
	 * ratios; a 480x320 image on a 720 px screen gives 1.5 and becomes 720x480. It requires both
	 * bitmaps to be non-null, which changeSkin checks before calling it.
	 */
	public void resizeImage() {//图片拉伸
		int width = skinBitmapDown.getWidth();
		int height = skinBitmapDown.getHeight();
		int screenWidth = Common.Screen_width;
		float scaleWidth = ((float) screenWidth) / width;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		skinBitmapDown = Bitmap.createBitmap(skinBitmapDown, 0, 0, width, height, matrix,
				true);
		skinBitmapUp=Bitmap.createBitmap(skinBitmapUp,0,0,skinBitmapUp.getWidth(),skinBitmapUp.getHeight(),matrix,true);
	}

	private void showDialod(){
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("确认退出示例应用？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Shutdown order: this activity, the other activities tracked by ActivityManager,
				// then pending pool tasks, and only then the process kill.
				finish();
				ActivityManager.getInstance().finishActivitys();
				ThreadPoolUtil.getInstance().cancelTasks();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // When cancelSearch returns false, the exit dialog is shown. Returning true consumes the
	    // back key either way, so the screen is never closed without the dialog.
	    if (keyCode == KeyEvent.KEYCODE_BACK){
	    	if(!searchView.cancelSearch()){
	    		showDialod();
	    	}
	    }else{
	    	return super.onKeyDown(keyCode, event);
	    }
	    return true;
	  }
	
	/**
	 * Shown when the nearby-shops region is tapped while the current city differs from the GPS
	 * city. After switching, the user has to tap again to open the shops.
	 */
	private void judgeChangeCity(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("定位城市和您选择城市不一致，是否切换到GPS城市");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both the in-memory and the saved city names move to the GPS city before base
				// data is reloaded for it; with no located city yet, the chosen one stays.
				if(Common.GPScityname==null||"".equals(Common.GPScityname)){
					Toast.makeText(HomeActivity.this, "GPS未定位到城市，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				Common.settingcityname=Common.GPScityname;
				Common.cityname=Common.GPScityname;
				Util.saveData("cityname", HomeActivity.this, Common.GPScityname);
				Util.saveData("settingcityname", HomeActivity.this, Common.GPScityname);
				CityLogic.getActLogic().getBaseData(HomeActivity.this, Common.GPScityname);
				SharedPreferencesHelper.getInstance(HomeActivity.this).storeSelectCityType(1);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	/**
	 * True only when both names are non-null and equal, so an unknown GPS city always leads to the
	 * switch dialog.
	 */
	private boolean isGPSCtiy(){
		boolean isgpsCity=false;
		if(Common.GPScityname!=null&&Common.cityname!=null&&Common.GPScityname.equals(Common.cityname)){
			isgpsCity=true;
		}
		return isgpsCity;
	}
	@Override
	public void onGlobalLayout() {
		centerLineHeight=Common.Screen_height-skinImgDown.getHeight();
		topLineHeight=Common.Screen_height-skinImgDown.getHeight()-skinImgUp.getHeight();
	}
	/**
	 * 根据手指按下的位置跳转到对应页面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A metric of 0 would collapse every column; getMetrics is called and the values are
		// reread from Common.
		if (this.Screen_width <= 0 || this.Screen_height <= 0) {
			WillPayUtil.getMetrics(this);
			Screen_width = Common.Screen_width;
			Screen_height = Common.Screen_height;
		}
		// Only ACTION_DOWN is hit-tested. The four columns use strict bounds on integer quarters;
		// on a 720 px screen, x exactly 180, 360 or 540 matches no column.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			if (x >= 0 && x < Screen_width / 4 && y < centerLineHeight + 10&&y>topLineHeight) {
				intent = new Intent(this, BrandListActivity.class);
				this.startActivity(intent);
			} else if (x > Screen_width / 4 && x < Screen_width / 2
					&& y < centerLineHeight + 10&&y>topLineHeight) {
				intent = new Intent(this, HuodongActivity.class);
				this.startActivity(intent);
			} else if (x > Screen_width / 2 && x < Screen_width * 3 / 4
					&& y < centerLineHeight + 10&&y>topLineHeight) {
				if(isGPSCtiy()){
					intent = new Intent(this, NearShops.class);
					this.startActivity(intent);
				}else{
					this.judgeChangeCity();
				}
			}else if (x > Screen_width * 3 / 4 && x < Screen_width
					&& y < centerLineHeight + 10&&y>topLineHeight) {
				intent = new Intent(this, SettingActivity.class);
				this.startActivity(intent);
			} else if (x >= Screen_width / 2 - 50 && x <= Screen_width / 2 + 50 &&y<=centerLineHeight+100&&y>=centerLineHeight) {
				UserInfo userInfo=RegistLogic.getRegistLogic().getUserInfo();
				if(userInfo==null){
					intent=new Intent(this,LoginActivity.class);
					this.startActivity(intent);
					// Returns before the event is forwarded, so the gesture detector misses this
					// down event.
					return false;
				}else{
					intent=new Intent(this,AccountHomeActivity.class);
					this.startActivity(intent);
				}				
			}
			break;
		}
		// Every event is forwarded, including those that already opened a screen, so onFling can
		// still see a complete swipe.
		return mGestureDetector.onTouchEvent(event);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 在中间横线以下从下往上滑动时跳转到插件列表
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Both ends must lie at or below the center line; with the center at 300, a fling from y
		// 600 to 400 moves 200 px up and opens the plug list.
		if (e1 != null && e2 != null) {
			if (e1.getY() - e2.getY() > verticalMinDistance
					&& Math.abs(velocityY) > minVelocity) {
				if (e2.getY() >= centerLineHeight
						&& e1.getY() >= centerLineHeight) {
					intent=new Intent(HomeActivity.this, PlugListActivity.class);
					startActivity(intent);
				}
			}
		}
		// Returns false even after starting an activity.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, leaving the event unconsumed.
		return false;
	}

}
