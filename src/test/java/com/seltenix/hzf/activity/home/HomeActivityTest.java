/*
 * Robolectric tests drive HomeActivity: its offer to switch to the located city, its exit dialog,
 * and which touch points on its pictures open which screens. Each test sets the device location,
 * launches, and answers the latest AlertDialog with press(), which idles so the answer's work
 * runs. chosen() then waits until CityLogic holds the expected city id. The exit test also fills
 * ThreadPoolUtil with skin downloads whose listeners block on per-index latches. That keeps
 * downloads in flight until the test opens a gate or exits, and started, finished and gates are
 * shared between the test thread and the download threads.
 */
package com.seltenix.hzf.activity.home;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.seltenix.hzf.activity.city.CitySelectActivity;
import com.seltenix.hzf.activity.setting.SettingActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.download.DownloadInfo;
import com.seltenix.hzf.download.DownloadType;
import com.seltenix.hzf.download.IDownloadListener;
import com.seltenix.hzf.download.ThreadPoolUtil;
import com.seltenix.hzf.util.DownloadUtil;
import com.seltenix.hzf.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Indexes whose first progress call has arrived, in arrival order; synchronized because
	 * download threads add to it while the test thread reads it.
	 */
	private final List<Integer> started = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Entries are written as name + index + ":" + success, so the test can tell which listener
	 * heard the end.
	 */
	private final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * One latch per download index; only gate() touches it, under the test object's lock.
	 */
	private final Map<Integer, CountDownLatch> gates = new HashMap<Integer, CountDownLatch>();

	@After
	public void deviceBackInNanjing() {
		LocationClient.setDeviceLocation(new BDLocation(32.06, 118.79, "南京市"));
	}

	/** The dialog showing now, which must ask this. */
	static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != null && d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	static void press(AlertDialog d, int button) {
		// The click only posts the dialog's work, so the looper is idled before any assertion.
		d.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void back(HomeActivity home) {
		// onKeyDown is called directly with a back key-down event; nothing is dispatched through
		// the window.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Located elsewhere: the prompt at start, Home's nearby column and the menu's nearby button each offer the switch,
	 * and each one's 确定 makes the located city the chosen one. */
	@Test
	public void switchesToTheLocatedCity() throws Exception {
		// home() first, so a city is already chosen when the app starts again located elsewhere.
		home();
		HomeActivity home = relaunchIn(new BDLocation(31.30, 120.58, "苏州市"));
		press(dialog("GPS城市已切换，是否切换到当前GPS城市"), AlertDialog.BUTTON_POSITIVE);
		chosen(home, "320500", "苏州市");

		home = relaunchIn(new BDLocation(39.915, 116.404, "北京市"));
		// Declining keeps the chosen city, yet the nearby column still differs from the located
		// one and asks again with its own message.
		press(dialog("GPS城市已切换，是否切换到当前GPS城市"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("苏州市", Common.cityname);
		column(home, 2);
		press(dialog("定位城市和您选择城市不一致，是否切换到GPS城市"), AlertDialog.BUTTON_POSITIVE);
		chosen(home, "110100", "北京市");
		// Once the located city is the chosen one, the nearby column opens NearShops without
		// asking.
		column(home, 2);
		assertEquals(NearShops.class.getName(), opened());

		home = relaunchIn(new BDLocation(32.06, 118.79, "南京市"));
		press(dialog("GPS城市已切换，是否切换到当前GPS城市"), AlertDialog.BUTTON_NEGATIVE);
		column(home, 3);
		SettingActivity setting = next(SettingActivity.class);
		tap(setting, R.id.mainbtn);
		// The menu's nearby button starts nothing until the dialog is answered. After the switch
		// it opens NearShops and finishes the settings screen.
		tap(setting, R.id.bt4);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		press(dialog("定位城市和您选择城市不一致，是否切换到GPS城市"), AlertDialog.BUTTON_POSITIVE);
		chosen(home, "320100", "南京市");
		tap(setting, R.id.bt4);
		assertEquals(NearShops.class.getName(), opened());
		assertTrue(setting.isFinishing());
	}

	/** Not located yet: Home's nearby column and the menu's nearby button offer the switch, and 确定 keeps the chosen
	 * city (Home has no located city to switch to). */
	@Test
	public void noSwitchBeforeTheDeviceIsLocated() throws Exception {
		LocationClient.setDeviceLocation(null);
		launch();
		final CitySelectActivity city = next(CitySelectActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.lv.getChildCount() == 3;
			}
		});
		// Row 2 is the city with id 320500, the one that stays chosen through both offers below.
		city.lv.getChildAt(2).findViewById(R.id.home_city_name).performClick();
		HomeActivity home = next(HomeActivity.class);
		column(home, 2);
		press(dialog("定位城市和您选择城市不一致，是否切换到GPS城市"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("GPS未定位到城市，请稍候", ShadowToast.getTextOfLatestToast());
		chosen(home, "320500", "苏州市");
		column(home, 3);
		SettingActivity setting = next(SettingActivity.class);
		tap(setting, R.id.mainbtn);
		tap(setting, R.id.bt4);
		// The earlier toast has the same text, so it is cleared to make sure the second offer
		// shows its own.
		ShadowToast.reset();
		press(dialog("定位城市和您选择城市不一致，是否切换到GPS城市"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("GPS未定位到城市，请稍候", ShadowToast.getTextOfLatestToast());
		chosen(home, "320500", "苏州市");
	}

	/** The device is located here and the app started again: its Home, once it asks. */
	private static HomeActivity relaunchIn(BDLocation location) throws Exception {
		LocationClient.setDeviceLocation(location);
		launch();
		HomeActivity home = next(HomeActivity.class);
		// The condition is met once any AlertDialog is showing, so this helper fits only
		// relaunches that are expected to ask.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		return home;
	}

	/** Waits until this city's base data is loaded; it is the chosen city, in memory and saved. */
	private static void chosen(HomeActivity home, final String cityId, String name) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cityId.equals(CityLogic.getActLogic().getCityInfo().getCity_id());
			}
		});
		assertEquals(name, Common.cityname);
		// The chosen name is read back from the saved data under the cityname key, besides the
		// copy in Common.
		assertEquals(name, Util.readData("cityname", home));
	}

	/**
	 * Made on first use with a count of 1, so a single countDown opens it for good. The lock makes
	 * download threads and the test get the same latch.
	 */
	private synchronized CountDownLatch gate(int index) {
		if (!gates.containsKey(index)) {
			gates.put(index, new CountDownLatch(1));
		}
		return gates.get(index);
	}

	/** What a skin screen hears; a download's first progress call waits until its gate opens. */
	class Listener implements IDownloadListener {
		final String name;

		Listener(String name) {
			this.name = name;
		}

		/**
		 * Only the first progress call for an index blocks, so each download holds its pool thread
		 * until the test opens its gate.
		 */
		public void onDownloadProgress(int current, long total, DownloadInfo info) {
			if (!started.contains(info.getIndex())) {
				started.add(info.getIndex());
				// An interrupt does not release the wait; only the gate does, which the test opens
				// for 901 and, at the end, for 902 to 905.
				while (true) {
					try {
						gate(info.getIndex()).await();
						break;
					} catch (InterruptedException e) {
					}
				}
			}
		}

		/**
		 * The name shows which listener heard the end: "second" after setAllListener has replaced
		 * the first one.
		 */
		public void onDownloadFinished(boolean success, DownloadInfo info) {
			finished.add(name + info.getIndex() + ":" + success);
		}

		public void onCancel() {
		}
	}

	private static File zip(int index) {
		// The file a skin task of this index writes, under DownloadUtil.SKIN_PATH; the exit must
		// delete it.
		return new File(DownloadUtil.SKIN_PATH + "skin" + index + ".zip");
	}

	/** Back closes the search bar first; then it asks, and 确定 finishes every screen, drops every download and ends the process. */
	@Test
	public void backAsksThenExitEndsScreensAndDownloads() throws Exception {
		final HomeActivity home = home();
		ImageView up = (ImageView) home.findViewById(R.id.skin_img_up);
		// The upper picture's bitmap is as wide as the screen.
		assertEquals(Common.Screen_width, ((BitmapDrawable) up.getDrawable()).getBitmap().getWidth());
		column(home, 3);
		SettingActivity setting = next(SettingActivity.class);
		// five skins asked for at once (as the skin screen asks): three download, the others wait
		for (int i = 901; i <= 905; i++) {
			DownloadInfo info = new DownloadInfo();
			info.setType(DownloadType.ZIP);
			info.setDownloadID(i);
			info.setUrl("http://dataapi.example/skin/2.zip");
			info.setDst("skin" + i + ".zip");
			info.setIndex(i);
			info.setListener(new Listener("first"));
			ThreadPoolUtil.getInstance().addDownloadTask(info);
		}
		// a reopened skin screen takes them over; when one ends the oldest waiting one starts
		ThreadPoolUtil.getInstance().setAllListener(new Listener("second"));
		// Three starts with five tasks queued shows that three run at once while the others wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return started.size() == 3;
			}
		});
		// Opening 901's gate lets it finish, which frees a thread for the oldest waiting task:
		// 904, since 902 and 903 are already running. Afterwards 901 has left the pool, 904 has
		// written its zip, and 905 is still queued.
		gate(901).countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finished.size() == 1 && started.size() >= 4;
			}
		});
		assertEquals("[second901:true]", finished.toString());
		assertFalse(ThreadPoolUtil.getInstance().isExistThreadPool(901));
		assertEquals(4, started.size());
		assertEquals(904, (int) started.get(3));
		assertTrue(zip(904).exists() && ThreadPoolUtil.getInstance().isExistThreadPool(905));

		tap(home, R.id.search);
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_rl).getVisibility());
		// The first back only closes the open search bar; no dialog is shown yet.
		back(home);
		assertEquals(View.GONE, home.findViewById(R.id.search_rl).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(home);
		press(dialog("确认退出示例应用？"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		back(home);
		// 确定 finishes Home and the settings screen below it and kills the process. It also drops
		// every remaining task and deletes their zips.
		press(dialog("确认退出示例应用？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertTrue(setting.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		for (int i = 902; i <= 905; i++) {
			assertFalse(ThreadPoolUtil.getInstance().isExistThreadPool(i));
			assertFalse(zip(i).exists());
			// Opening the remaining gates releases the download threads still blocked in
			// onDownloadProgress.
			gate(i).countDown();
		}
	}

	/** No offer when no city was chosen yet, when the located city has not changed since the last fix, or when it is
	 * the chosen one (offers when they differ: switchesToTheLocatedCity). */
	@Test
	public void noSwitchOfferWhenNothingToSwitch() throws Exception {
		// home(2) leaves 苏州市 chosen, and the new fix is the same city, so Home records the located
		// name without asking.
		home(2);
		assertEquals("苏州市", Common.cityname);
		LocationClient.setDeviceLocation(new BDLocation(31.30, 120.58, "苏州市"));
		launch();
		next(HomeActivity.class);
		assertEquals("苏州市", Common.GPScityname);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Where a touch on Home's picture lands: the columns' band runs from the top of the upper picture to 10 px below
	 * the centre line; the centre button spans 50 px either side and 100 px below it; elsewhere nothing opens. */
	@Test
	public void touchPointsOpenTheirParts() throws Exception {
		HomeActivity home = home();
		// centre is where the lower picture begins (screen height minus its height), and top is
		// where the upper picture begins above it.
		int w = Common.Screen_width, centre = Common.Screen_height - home.findViewById(R.id.skin_img_down).getHeight();
		int top = centre - home.findViewById(R.id.skin_img_up).getHeight();
		// Points and expected screens pair up by index. The column band is open at top but not at
		// top + 1, and stops between centre + 9 and centre + 10. The centre button takes x from
		// w/2 − 50 up to below w/2 + 51 and y up to centre + 100. A touch at w/8 in the left part
		// of the band opens BrandListActivity, and one at 7w/8 in the right part opens
		// SettingActivity.
		int[][] points = { { w / 8, top + 1 }, { w / 8, top }, { w * 7 / 8, centre + 9 }, { w * 7 / 8, centre + 10 },
				{ w / 8, centre + 50 }, { w / 2 - 50, centre + 100 }, { w / 2 + 51, centre + 50 }, { w / 2, centre + 101 } };
		Class<?>[] parts = { BrandListActivity.class, null, SettingActivity.class, null, null, LoginActivity.class, null, null };
		for (int i = 0; i < points.length; i++) {
			long t = SystemClock.uptimeMillis();
			home.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[i][0], points[i][1], 0));
			// getNextStartedActivity takes the intent off the queue, so each touch is checked
			// against only what it started itself.
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("touch " + i, parts[i] == null ? null : parts[i].getName(),
					opened == null ? null : opened.getComponent().getClassName());
		}
	}
}
