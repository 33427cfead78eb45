package com.seltenix.hzf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltenix.hzf.BDMapManager;
import com.seltenix.hzf.R;
import com.seltenix.hzf.WillPayApplication;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.setting.SkinManager;
import com.seltenix.hzf.common.ActivityManager;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Base class for screens that registers each activity with the shared activity list and
 * Common.currentActivity, sets up analytics, then runs the initdata and initview hooks in that
 * order. initview skins the title bar through changeSkin, which picks a bundled or other skin
 * image by the stored skin id. baidumap asks the shared location manager for a fix, stores the
 * coordinates in Common and, when the GPS city changes, offers to switch the selected city.
 */
public abstract class BaseActivity extends Activity {

	protected WillPayApplication app;
	protected TextView gpsCity;
	protected TextView selectedCity;
	private RelativeLayout rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		Common.currentActivity = this;
		app = (WillPayApplication) getApplication();

		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// initdata runs before initview, so a subclass that sets its content view in initdata lets
		// initview find the title bar; otherwise findViewById returns null and skinning is
		// skipped.
		initdata();
		initview();
	}

	private void judgeChangeCity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("GPS城市已切换，是否切换到当前GPS城市");
		// Accepting makes the GPS city both the setting city and the current city, persists both,
		// reloads base data for it and stores the select type; cancelling changes nothing.
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Common.settingcityname = Common.GPScityname;
						Common.cityname = Common.GPScityname;
						Util.saveData("cityname", BaseActivity.this,
								Common.GPScityname);
						Util.saveData("settingcityname", BaseActivity.this,
								Common.GPScityname);
						CityLogic.getActLogic().getBaseData(BaseActivity.this,
								Common.GPScityname);
						SharedPreferencesHelper
								.getInstance(BaseActivity.this)
								.storeSelectCityType(1);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	public void baidumap() {
		BDMapManager.getInstance().requestLocation(this.getApplicationContext(), new BDMapManager.GetLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Common.latitude = location.getLatitude();
				Common.longitude = location.getLongitude();
				String city = location.getCity(); // 获取城市
				// Only a changed, non-null city is saved and shown; for example stored GPS city A,
				// fix B and setting city A trigger the switch prompt, while setting city B does
				// not.
				if (city != null && !city.equals(Common.GPScityname)) {
					Common.GPScityname = city;
					Util.saveData("GPScityname", BaseActivity.this, city);
					if (gpsCity != null) {
						gpsCity.setText(city);
					}
					String selectcityname = Util.readData("settingcityname", BaseActivity.this);

					if (!selectcityname.equals("")) {
						if (!selectcityname.equals(city)) { // 切换城市
							judgeChangeCity(); // 判断是否切换城市
						}
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void initview(){
		rl = (RelativeLayout) findViewById(R.id.title);
		if(rl != null){
			Bitmap bitmap = changeSkin("navigation_bar_image");
			if(bitmap != null){
				rl.setBackgroundDrawable(new BitmapDrawable(changeSkin("navigation_bar_image")));
			}
		}
	};
	public void initdata(){};
	
	public Bitmap changeSkin(String skin) {
		Common.skin_ID = SharedPreferencesHelper.getInstance(this).getSkin();
		Bitmap bitmap = null;
		// Ids 0 and 1 read bundled skins, higher ids go through decodeSkin; for example id 3 with
		// navigation_bar_image gives the path skin3/navigation_bar_image.png.
		if (Common.skin_ID < 2) {
			bitmap = SkinManager.getInstance().decodeLocalSkin(
					"skin" + Common.skin_ID + "/" + skin + ".png", this);
		} else {
			bitmap = SkinManager.getInstance().decodeSkin(
					"skin" +Common.skin_ID + "/" + skin + ".png");
			// If that image cannot be decoded, the stored skin is reset to 0 and the skin0 image
			// is returned instead.
			if (bitmap == null) {
				SharedPreferencesHelper.getInstance(this).StoreSkin(0);
				bitmap = SkinManager.getInstance().decodeLocalSkin("skin0"+ "/"+ skin + ".png", this);
			}
		}
		return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so the shared list only tracks activities that have
		// not been destroyed.
		ActivityManager.getInstance().removeActivity(this);
		System.gc(); 
	}

}
