/*
 * Exercises the shop detail screen ActDetailActivity. It covers the text fields, praising,
 * dialing, the SearchLocation map with its route, and collecting, which needs a login. detail
 * opens the screen and waits for its title, and waitForText waits on a view's text. icon reads the
 * collect button's background, and tapMarker taps the shop's marker. The last test destroys a
 * screen with work still pending and passes if nothing throws.
 */
package com.seltenix.hzf.activity.act;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.seltenix.hzf.R;
import com.seltenix.hzf.common.Common;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActDetailActivityTest {
	/** A one-shop brand opens its shop (121, praised only here): data, praise once, phone, the map
	 * and its route, none without a position fix (share: ShareLogicTest). */
	@Test
	public void shopDetailPraisePhoneAndRoute() throws Exception {
		// Row 12 of the brand list opens a brand with one shop. Its intent is kept so the same
		// shop can be reopened later.
		tapRow((ListView) brands().findViewById(R.id.shop_list), 12);
		Intent intent = nextIntent();
		ActDetailActivity screen = detail(intent, "夫子庙店");
		assertEquals("人均：￥3000", text(screen, R.id.money));
		assertEquals("黄金珠宝", text(screen, R.id.kind));
		assertEquals("瞻园路32号", text(screen, R.id.customer_address));
		assertEquals("介绍   百年老字号珠宝。", text(screen, R.id.customer_introduce));
		assertEquals("黄金每克优惠10元", text(screen, R.id.customer_desc));
		// The praise count follows a fixed prefix, and substring(3) drops the character and its
		// two spaces. So 赞  12 gives 12, and the wait then expects 赞  13.
		final int praises = Integer.parseInt(text(screen, R.id.times).substring(3));
		tap(screen, R.id.customer_good);
		waitForText(screen, R.id.times, "赞  " + (praises + 1));
		// A second praise on the same screen is refused by the app itself.
		tapForToast(screen, R.id.customer_good, "亲，您已经赞过了哦！");
		tap(screen, R.id.phone);
		Intent dial = nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-52231021", dial.getDataString());

		tap(screen, R.id.address);
		SearchLocation map = next(SearchLocation.class);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// 商户的GCJ坐标换成百度坐标后居中
		assertEquals(32.0228 + 0.0062, mapView.getMapCenter().getLatitudeE6() / 1e6, 0.0005);
		assertEquals(118.7870 + 0.0065, mapView.getMapCenter().getLongitudeE6() / 1e6, 0.0005);
		double lat = Common.latitude, lng = Common.longitude;
		// Common holds the position in static fields, and zeroing both stands for having no
		// position fix. The finally block restores them so that the route step and later tests
		// still have a position.
		Common.latitude = Common.longitude = 0;
		try {
			tapMarker(mapView);
			waitForToast("抱歉，未找到结果");
		} finally {
			Common.latitude = lat;
			Common.longitude = lng;
		}
		tapMarker(mapView);
		// With the position restored, the marker tap finds a route, which is drawn as the map's
		// first overlay.
		waitForToast("查看导航路线");
		assertTrue(mapView.getOverlays().get(0) instanceof RouteOverlay);

		// 再次进入：本机已赞过，服务器拒绝
		screen = detail(intent, "夫子庙店");
		tapForToast(screen, R.id.customer_good, "您已经赞过了");
	}

	/** Shop 103 has no phone, offer or introduction; collecting needs a login, then toggles and is kept by the server. */
	@Test
	public void collectNeedsLoginThenToggles() throws Exception {
		home();
		ActDetailActivity screen = shop("103");
		assertEquals("暂无优惠", text(screen, R.id.customer_desc));
		assertEquals("介绍   暂无介绍", text(screen, R.id.customer_introduce));
		assertEquals("暂无电话", text(screen, R.id.customer_phone));
		tapForToast(screen, R.id.phone, "暂无电话");
		tapForToast(screen, R.id.collect, "请先登录");
		Intent login = nextIntent();
		// The login intent records that it came from collect.
		assertEquals("collect", login.getStringExtra("from"));
		register(login);

		tapForToast(screen, R.id.collect, "收藏成功");
		assertEquals(R.drawable.hd_save2, icon(screen));
		// The screen reports the change to its caller: RESULT_OK with flag 1 after collecting, and
		// flag 0 after cancelling. A result of -1 would mean no flag was set.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("flag", -1));
		// Reopening the shop shows the collected icon, so the state comes from the server and not
		// from the old screen.
		screen = shop("103");
		assertEquals(R.drawable.hd_save2, icon(screen));
		tapForToast(screen, R.id.collect, "取消收藏成功");
		assertEquals(R.drawable.hd_save1, icon(screen));
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("flag", -1));
		// collected again, and the shop left before the server answers
		CountDownLatch slow = slowNetwork();
		tap(screen, R.id.collect);
		// The latch is released in leave after the screen has gone, so the collect reply reaches a
		// screen that has already been left.
		leave(screen, slow);
	}

	/** The shop is left after its data has come and its pictures' first turn is due, before either is shown. */
	@Test
	public void leftBeforeItsDataAndPictureTurnAreShown() throws Exception {
		Bundle b = new Bundle();
		b.putString("business_id", "103");
		// Only create runs, so the screen is never started. The shop id comes in the business
		// bundle.
		ActivityController<ActDetailActivity> screen = Robolectric.buildActivity(ActDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class).putExtra("business", b)).create();
		// Real time passes so that the data reply and the pictures' first turn fall due while the
		// screen still exists.
		Thread.sleep(5500);
		screen.destroy();
		// Idling the main looper runs what was posted, now after destroy.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActDetailActivity detail(Intent intent, String name) {
		ActDetailActivity screen = start(ActDetailActivity.class, intent);
		waitForText(screen, R.id.title_info, name);
		return screen;
	}

	static void waitForText(final Activity screen, final int id, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The comparison starts from the expected text, so a null text on the screen
				// simply reads as not yet.
				return text.equals(text(screen, id));
			}
		});
	}

	private static int icon(Activity screen) {
		return shadowOf(screen.findViewById(R.id.collect).getBackground()).getCreatedFromResId();
	}

	/** Taps the shop's marker: its bottom centre stands on the map's centre. */
	private static void tapMarker(MapView map) {
		long t = SystemClock.uptimeMillis();
		// The touch point is 5 pixels above the centre, inside a marker whose bottom centre sits
		// there. The up event follows the down event 50 ms later, which makes a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2 - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2 - 5, 0));
	}
}
