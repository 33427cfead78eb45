/*
 * Robolectric tests drive NearShops, the nearby-shops screen opened from Home's third column. They
 * choose a distance, kind and order in its popups, page the list, and cross to MapViewOverlays and
 * back. nearby() opens the screen and waits until the first page is listed, and every test that
 * uses the list starts from it. Rows are compared by splitting on '|', where field 1 names the
 * shop. The last test leaves the screen with a refresh pending and idles past its half-second
 * wait.
 */
package com.seltenix.hzf.activity.act;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.seltenix.hzf.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearShopsTest {
	/** Home's third column: nearby shops, once the first page (of the distance chosen last) is listed. */
	private static NearShops nearby() throws Exception {
		column(home(), 2);
		final NearShops screen = next(NearShops.class);
		// A non-empty time in the pull header is taken as the sign that the first reply has been
		// shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.xlistview_header_time).length() > 0;
			}
		});
		return screen;
	}

	/** Home's third column: shops around, by distance and kind, paged; the map marks the same shops and goes back to them. */
	@Test
	public void nearbyShopsFilteredPagedAndMapped() throws Exception {
		NearShops screen = nearby();
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		assertEquals("附近商户", text(screen, R.id.title_info));
		tap(screen, R.id.distance_size);
		// quanch is the whole-city distance, after which the distance label reads 全城.
		popup().findViewById(R.id.quanch).performClick();
		// the shops of the distance last chosen are replaced once the loading dialog closes
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// Pages of 10: the first gives 10 rows, one pull up gives 20, and the next gives 26, a
		// short last page of 6.
		rows(list, 10);
		assertEquals("全城", text(screen, R.id.distance_size));
		pull(list, true);
		rows(list, 20);
		pull(list, true);
		rows(list, 26);
		String first = row(list, 2).split("\\|")[1], second = row(list, 3).split("\\|")[1];

		tap(screen, R.id.map);
		MapViewOverlays map = next(MapViewOverlays.class);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Overlay 1 holds one marker per listed shop, so its 26 matches the list.
		assertEquals(26, ((ItemizedOverlay<?>) mapView.getOverlays().get(1)).size());
		// The map's label starts on the first listed shop; next moves it to the second, and
		// tapping the label opens that shop's detail.
		assertEquals(first, text(map, R.id.show));
		tap(map, R.id.next);
		assertEquals(second, text(map, R.id.show));
		tap(map, R.id.show);
		Intent detail = nextIntent();
		assertEquals(ActDetailActivity.class.getName(), detail.getComponent().getClassName());
		tap(map, R.id.list);
		// Coming back from the map reuses the 26 shops already fetched, so row 2 still names the
		// first shop.
		NearShops again = next(NearShops.class);
		list = (ListView) again.findViewById(R.id.shop_list);
		rows(list, 26);
		// the same shops, not a new first page
		assertEquals(first, row(list, 2).split("\\|")[1]);
		tapRow(list, 3);
		// Row 3 is the second shop, so its detail must carry the same business id the map's label
		// opened.
		assertEquals(detail.getBundleExtra("business").getString("business_id"),
				nextIntent().getBundleExtra("business").getString("business_id"));

		tap(again, R.id.classify);
		ListView kinds = (ListView) popup().findViewById(R.id.left);
		// Kind 5 leaves 5 shops (rows 2 to 6), each a branch of one of the two brands in the
		// pattern.
		tapRow(kinds, 5);
		rows(list, 5);
		assertEquals("美食餐饮", text(again, R.id.classify));
		for (int i = 2; i < 7; i++) {
			assertTrue(row(list, i).matches(".*\\|(南京大排档|鸡鸣汤包)\\(.*"));
		}

		tap(again, R.id.classify);
		tapRow((ListView) popup().findViewById(R.id.left), 0);
		rows(list, 10);
	}

	/** Each distance sends its own radius (1 km, 500 m, 2 km, 5 km); 最新发布 sorts newest first, 离我最近 nearest first. */
	@Test
	public void distancesNarrowAndOrdersSort() throws Exception {
		NearShops screen = nearby();
		final ListView list = (ListView) screen.findViewById(R.id.shop_list);
		// choices and shops pair up by index: 1 km gives 1 shop, 500 m gives 0, 2 km gives 9, and
		// 5 km gives a full page of 10.
		int[] choices = { R.id.onekm, R.id.fivehm, R.id.twokm, R.id.fivekm };
		int[] shops = { 1, 0, 9, 10 };
		for (int i = 0; i < 4; i++) {
			tap(screen, R.id.distance_size);
			popup().findViewById(choices[i]).performClick();
			rows(list, shops[i]);
		}
		String[] firsts = { "益康大药房(河西店)", "动感体育(新街口店)" };
		// o runs 1 then 0, and firsts[1 - o] picks the expected first shop: o = 1 expects
		// firsts[0], o = 0 expects firsts[1]. The wait is on row 2 because the sorted page arrives
		// after the popup closes.
		for (int o = 1; o >= 0; o--) {
			tap(screen, R.id.order);
			tapRow((ListView) popup().findViewById(R.id.orderlist), o);
			final String first = firsts[1 - o];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return row(list, 2).contains(first);
				}
			});
		}
	}

	/** The screen is left before its first page comes, and again within the half second a pull waits. */
	@Test
	public void leftBeforeTheReplyOrThePull() throws Exception {
		column(home(), 2);
		Intent open = nextIntent();
		leftBeforeTheFirstReply(NearShops.class, open);
		ActivityController<NearShops> screen = Robolectric.buildActivity(NearShops.class, open).setup();
		final NearShops shown = screen.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(shown, R.id.xlistview_header_time).length() > 0;
			}
		});
		// onRefresh starts the pull's half-second wait; the screen is destroyed within it and the
		// looper is idled 600 ms so the wait ends after destroy.
		shown.onRefresh();
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
