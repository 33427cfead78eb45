/*
 * Robolectric tests drive CitySelectActivity, the city list shown at first run, with its
 * located-city label and letter index bar. The device location is set through LocationClient
 * before launch() and reset to Nanjing after each test, because it is static and outlives a test.
 * row() waits until every city of the adapter has a view before searching for one by name. The
 * letter test gives the logic a list directly while the device is offline, then touches each
 * letter band of the bar.
 */
package com.seltenix.hzf.activity.city;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.Util;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {
	@After
	public void deviceBackInNanjing() {
		LocationClient.setDeviceLocation(new BDLocation(32.06, 118.79, "南京市"));
	}

	/** Waits for the server's cities; returns the row showing this name. */
	static TextView row(final CitySelectActivity city, String name) {
		final ListView lv = city.lv;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The name search below only sees laid-out children, so it waits until their count
				// equals the adapter's.
				return lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount();
			}
		});
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView row = (TextView) lv.getChildAt(i).findViewById(R.id.home_city_name);
			if (name.equals(row.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name);
	}

	/** First run: the list with its letter bar, a row opens Home (opened from a city label: BrandListActivityTest). */
	@Test
	public void firstRunListsCitiesAndARowOpensHome() throws Exception {
		launch();
		final CitySelectActivity city = next(CitySelectActivity.class);
		// On first run there is no screen to go back to, so the back button is GONE.
		assertEquals(View.GONE, city.findViewById(R.id.back).getVisibility());
		row(city, "南京市");
		// The adapter's items are the city names themselves, in the server's order: 北京市, 南京市, 苏州市.
		assertEquals("北京市", city.lv.getAdapter().getItem(0));
		assertEquals("苏州市", city.lv.getAdapter().getItem(2));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "南京市".equals(text(city, R.id.home_city_gpstext));
			}
		});

		// The letter bar has B, N, S: touching its first and last rows shows their letters, then hides them.
		View index = city.findViewById(R.id.indexview);
		assertEquals(View.VISIBLE, index.getVisibility());
		assertTrue(index.getHeight() > 0);
		// r takes 0 and 2, and y = height × (2r + 1) / 6 touches the middle of the first and the
		// last third. For example, with a height of 600, those are y = 100 (B) and y = 500 (S).
		for (int r = 0; r < 3; r += 2) {
			long t = SystemClock.uptimeMillis();
			index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, index.getHeight() * (2 * r + 1) / 6, 0));
			assertEquals(r == 0 ? "B" : "S", city.showLetter.getText().toString());
			assertEquals(View.VISIBLE, city.showLetter.getVisibility());
		}
		// After two idle seconds the shown letter must have been hidden again.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, city.showLetter.getVisibility());

		row(city, "苏州市").performClick();
		next(HomeActivity.class);
		assertTrue(city.isFinishing());
		assertEquals("苏州市", Common.cityname);
		// Choosing a city stores its name in Common, saves it under settingcityname, and loads its
		// base data (id 320500).
		assertEquals("苏州市", Util.readData("settingcityname", RuntimeEnvironment.getApplication()));
		assertEquals("320500", CityLogic.getActLogic().getCityInfo().getCity_id());
	}

	/** The located city: none yet, then one the server has no data for. */
	@Test
	public void locatedCityMissingOrWithoutData() throws Exception {
		// With no fix the label keeps its waiting text, and tapping it only shows a toast.
		LocationClient.setDeviceLocation(null);
		launch();
		CitySelectActivity city = next(CitySelectActivity.class);
		row(city, "南京市");
		assertEquals("正在定位，请稍候...", text(city, R.id.home_city_gpstext));
		tap(city, R.id.home_city_gpstext);
		assertEquals("GPS未定位到城市，请稍候", ShadowToast.getTextOfLatestToast());

		LocationClient.setDeviceLocation(new BDLocation(31.23, 121.47, "上海市"));
		launch();
		final CitySelectActivity shanghai = next(CitySelectActivity.class);
		row(shanghai, "南京市");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上海市".equals(text(shanghai, R.id.home_city_gpstext));
			}
		});
		// The located city is not among the server's cities, so tapping it fails with a toast,
		// leaves the screen open and selects no city.
		tap(shanghai, R.id.home_city_gpstext);
		waitForToast("初始化数据失败");
		assertFalse(shanghai.isFinishing());
		assertFalse(Common.isCitySelected);
	}

	/** Cities sharing a first letter (in either case) make one letter; touching a letter selects its first city. */
	@Test
	public void lettersGroupCitiesAndSelectTheFirstOfEach() throws Exception {
		// the server has one city a letter: this list, in its reply's shape, arrives on an offline device instead
		String[] cities = { "保定市 baoding", "北京市 beijing", "杭州市 Hangzhou", "合肥市 hefei", "南京市 nanjing",
				"南通市 nantong", "宁波市 ningbo", "上海市 shanghai", "深圳市 shenzhen", "苏州市 suzhou", "武汉市 wuhan",
				"无锡市 wuxi", "厦门市 xiamen", "西安市 xian" };
		// Each entry becomes {name, en_name}, the shape the server's result array has.
		JSONArray result = new JSONArray();
		for (String c : cities) {
			result.put(new JSONObject().put("name", c.split(" ")[0]).put("en_name", c.split(" ")[1]));
		}
		launch();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// The network is switched off only while the screen opens, then restored. The list is then
		// handed to CityLogic's resultdata as a resultCode 1000 reply, and idling delivers it to
		// the screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		CitySelectActivity city = next(CitySelectActivity.class);
		shadowOf(cm).setActiveNetworkInfo(connected);
		CityLogic.getActLogic().resultdata(new JSONObject().put("resultCode", 1000).put("result", result).toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View index = city.findViewById(R.id.indexview);
		assertEquals(14, city.lv.getAdapter().getCount());
		// Fourteen cities make six letters, because first letters are compared regardless of case
		// (Hangzhou joins hefei under H). first[] holds each letter's first position: B at 0, H at
		// 2, N at 4, S at 7, W at 10 and X at 12.
		String letters = "BHNSWX";
		int[] first = { 0, 2, 4, 7, 10, 12 };
		// Each letter owns a sixth of the bar, so y = height × (2r + 1) / 12 is its middle. For
		// example, r = 5 gives 11/12 of the height, X, which selects position 12. The letters are
		// touched bottom first.
		for (int r = 5; r >= 0; r--) {
			long t = SystemClock.uptimeMillis();
			index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, index.getHeight() * (2 * r + 1) / 12, 0));
			assertEquals(letters.substring(r, r + 1), city.showLetter.getText().toString());
			assertEquals(first[r], city.lv.getSelectedItemPosition());
		}
	}
}
