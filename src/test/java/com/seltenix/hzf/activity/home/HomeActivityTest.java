package com.seltenix.hzf.activity.home;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.act.BrandListActivity;
import com.seltenix.hzf.activity.act.NearShops;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.huodong.HuodongActivity;
import com.seltenix.hzf.activity.plug.PlugListActivity;
import com.seltenix.hzf.activity.setting.SettingActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.Util;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@After
	public void deviceBackInNanjing() {
		LocationClient.setDeviceLocation(new BDLocation(32.06, 118.79, "南京市"));
	}

	static String opened() {
		return nextIntent().getComponent().getClassName();
	}

	/** The dialog showing now, which must ask this. */
	static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != null && d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void back(HomeActivity home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The skin's pictures fill the width; the four columns, the centre and an upward fling open their parts. */
	@Test
	public void touchesOpenTheParts() throws Exception {
		HomeActivity home = home();
		ImageView up = (ImageView) home.findViewById(R.id.skin_img_up);
		View down = home.findViewById(R.id.skin_img_down);
		assertEquals(Common.Screen_width, ((BitmapDrawable) up.getDrawable()).getBitmap().getWidth());
		Class<?>[] parts = { BrandListActivity.class, HuodongActivity.class, NearShops.class, SettingActivity.class,
				LoginActivity.class };
		for (int i = 0; i < parts.length; i++) {
			column(home, i);
			assertEquals(parts[i].getName(), opened());
		}
		int y = Common.Screen_height - down.getHeight();
		long t = SystemClock.uptimeMillis();
		home.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y + 150, 0));
		home.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, y + 100, 0));
		home.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y + 40, 0));
		assertEquals(PlugListActivity.class.getName(), opened());
	}

	/** Located elsewhere: the prompt at start, Home's nearby column and the menu's nearby button each offer the switch. */
	@Test
	public void switchesToTheLocatedCity() throws Exception {
		home();
		LocationClient.setDeviceLocation(new BDLocation(31.30, 120.58, "苏州市"));
		launch();
		HomeActivity home = next(HomeActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		press(dialog("GPS城市已切换，是否切换到当前GPS城市"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("南京市", Common.cityname);

		column(home, 2);
		press(dialog("定位城市和您选择城市不一致，是否切换到GPS城市"), AlertDialog.BUTTON_NEGATIVE);
		column(home, 3);
		SettingActivity setting = next(SettingActivity.class);
		tap(setting, R.id.mainbtn);
		tap(setting, R.id.bt4);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		press(dialog("定位城市和您选择城市不一致，是否切换到GPS城市"), AlertDialog.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "320500".equals(CityLogic.getActLogic().getCityInfo().getCity_id());
			}
		});
		assertEquals("苏州市", Common.cityname);
		assertEquals("苏州市", Util.readData("cityname", home));
		tap(setting, R.id.bt4);
		assertEquals(NearShops.class.getName(), opened());
		assertTrue(setting.isFinishing());
		column(home, 2);
		assertEquals(NearShops.class.getName(), opened());
	}

	/** Back closes the search bar first; then it asks, and 确定 finishes every screen and ends the process. */
	@Test
	public void backAsksThenExits() throws Exception {
		HomeActivity home = home();
		column(home, 3);
		SettingActivity setting = next(SettingActivity.class);
		tap(home, R.id.search);
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_rl).getVisibility());
		back(home);
		assertEquals(View.GONE, home.findViewById(R.id.search_rl).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(home);
		press(dialog("确认退出示例应用？"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		back(home);
		press(dialog("确认退出示例应用？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertTrue(setting.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
