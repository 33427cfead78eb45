/*
 * Exercises the brand shop list ActListActivity. It covers sorting through the order popup,
 * narrowing by area and road through the two-list area popup, paging to the end, and opening a
 * shop or its map. road is the shared driver of the area popup. Other tests change city through
 * CitySelectActivity, start without city data, and leave the screen while a reply or a pull is
 * still pending.
 */
package com.seltenix.hzf.activity.act;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.TestWillPayApplication;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.city.CitySelectActivity;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {
	/** A brand's shops under its ads, sorted and narrowed to a road; a row's map icon and the row open the shop. */
	@Test
	public void brandShopsSortFilterAndOpen() throws Exception {
		// Row 3 of the brand list opens the brand used throughout. The controller is kept so that
		// destroy can be called at the end.
		tapRow((ListView) brands().findViewById(R.id.shop_list), 3);
		ActivityController<ActListActivity> controller = Robolectric.buildActivity(ActListActivity.class, nextIntent())
				.setup();
		ActListActivity screen = controller.get();
		final ListView list = (ListView) screen.findViewById(R.id.shop_list);
		rows(list, 5);
		assertEquals("苏果超市", text(screen, R.id.title_info));
		assertEquals("全部商区", text(screen, R.id.buiess));
		assertEquals("1.3KM|苏果超市(新街口店)|中山路18号|刷卡满100减5|地图", row(list, 3));
		assertEquals("3.4KM|苏果超市(夫子庙店)|贡院街12号|暂无优惠|地图", row(list, 5));
		// ListView children cover only the visible rows. Subtracting getFirstVisiblePosition turns
		// adapter position 2, the ads row, into a child index.
		ViewPager ads = (ViewPager) list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.viewpager);
		// There are three ads, and clicking the first opens an activity detail.
		assertEquals(3, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		assertEquals(ActivitiesDetailActivity.class.getName(), opened());

		tap(screen, R.id.order);
		ListView orders = (ListView) popup().findViewById(R.id.orderlist);
		// Order row 1 sorts by latest published, and the wait is on the first shop row changing.
		tapRow(orders, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, 3).contains("苏果超市(龙江店)");
			}
		});
		assertEquals("最新发布", text(screen, R.id.order));

		tap(screen, R.id.buiess);
		View areas = popup();
		ListView roads = (ListView) areas.findViewById(R.id.right);
		tapRow((ListView) areas.findViewById(R.id.left), 1);
		// The road list appears once an area is picked, and its first row stands for the whole
		// area.
		assertEquals(View.VISIBLE, roads.getVisibility());
		assertEquals("全部玄武区", row(roads, 0));
		tapRow(roads, 1);
		rows(list, 2);
		assertEquals("新街口", text(screen, R.id.buiess));
		assertTrue(row(list, 3).contains("苏果超市(新街口店)"));
		// A pull for more past the last page only shows a toast saying all data is loaded.
		pull(list, true);
		waitForToast("已加载全部数据");

		list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.map).performClick();
		Intent map = nextIntent();
		assertEquals(SearchLocation.class.getName(), map.getComponent().getClassName());
		// The map intent carries the shop's coordinates, checked to within 1e-9, and kind id 2.
		assertEquals(32.0431, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(118.779, map.getDoubleExtra("lng", 0), 1e-9);
		assertEquals(2, map.getIntExtra("kindId", 0));
		tapRow(list, 3);
		// Tapping the row itself opens the shop, passing its id 101 in the business bundle.
		assertEquals("101", nextIntent().getBundleExtra("business").getString("business_id"));
		// 返回：列表页结束时放下所选的商区和排序
		tap(screen, R.id.back);
		controller.destroy();
		// The check reads the shared ClassifyManager instance, not the destroyed screen.
		assertEquals("全部商区", ClassifyManager.getInstance().getAreaBySpecial());
	}

	/** Picks this road of this area in the area popup. */
	private static void road(ActListActivity screen, int area, int road) {
		// Both lists live in the same popup view. The area tap fills the right list before the
		// road row is tapped.
		tap(screen, R.id.buiess);
		View areas = popup();
		tapRow((ListView) areas.findViewById(R.id.left), area);
		tapRow((ListView) areas.findViewById(R.id.right), road);
	}

	/** The city's areas: 全部商区 first with every road, each area's roads led by 全部<area>; a road sends only its own
	 * id, an area's 全部 only the area's, 全部商区 neither; a road with none of the brand's shops leaves only the ads. */
	@Test
	public void areasAndRoadsNarrowTheShops() throws Exception {
		tapRow((ListView) brands().findViewById(R.id.shop_list), 3);
		ActListActivity screen = next(ActListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		rows(list, 5);
		tap(screen, R.id.buiess);
		// popup is called twice for the same window, and each list is read from it.
		ListView left = (ListView) popup().findViewById(R.id.left), roads = (ListView) popup().findViewById(R.id.right);
		String[] areas = { "全部商区", "玄武区", "秦淮区", "建邺区", "鼓楼区" };
		assertEquals(5, left.getCount());
		for (int i = 0; i < 5; i++) {
			tapRow(left, i);
			assertEquals(areas[i], row(left, i));
			// The whole city has 9 roads: its own 全部商区 row plus 8. Each area has 3: its 全部 row
			// plus 2.
			assertEquals(i == 0 ? 9 : 3, roads.getCount());
			assertEquals(i == 0 ? "全部商区" : "全部" + areas[i], row(roads, 0));
		}
		StringBuilder all = new StringBuilder();
		tapRow(left, 0);
		// Rows 1 to 8 skip the 全部商区 row. A space follows each name, so the joined string ends in
		// one.
		for (int i = 1; i < 9; i++) {
			all.append(row(roads, i)).append(' ');
		}
		assertEquals("新街口 湖南路 夫子庙 水游城 河西万达 奥体中心 山西路 龙江 ", all.toString());
		tap(screen, R.id.buiess);

		// Road 8 of the whole city is 龙江, so the first shop row becomes the 龙江 shop. Road 0 of
		// area 1 is 全部玄武区.
		road(screen, 0, 8);
		rows(list, 2);
		assertTrue(row(list, 3).contains("苏果超市(龙江店)"));
		road(screen, 1, 0);
		rows(list, 3);
		assertEquals("全部玄武区", text(screen, R.id.buiess));
		assertTrue(row(list, 3).contains("新街口店") && row(list, 4).contains("湖南路店"));
		// Road 4 of the whole city is 水游城, where the brand has no shop. Only the ads are left, and
		// a pull finds nothing more.
		road(screen, 0, 4);
		rows(list, 1);
		pull(list, true);
		waitForToast("已加载全部数据");
		// Road 0 of the whole city drops every filter, and the button reads 全部商区 again.
		road(screen, 0, 0);
		rows(list, 5);
		assertEquals("全部商区", text(screen, R.id.buiess));
	}

	/** A road of Nanjing's fifth area is chosen; after a change to Suzhou (three areas) a brand's area popup lists them. */
	@Test
	public void anotherCitysAreasAfterARoadWasChosen() throws Exception {
		BrandListActivity brands = brands();
		ListView list = (ListView) brands.findViewById(R.id.shop_list);
		tapRow(list, 3);
		ActivityController<ActListActivity> shops = Robolectric.buildActivity(ActListActivity.class, nextIntent()).setup();
		rows((ListView) shops.get().findViewById(R.id.shop_list), 5);
		// Area 4 is the fifth area of the current city. Suzhou has three, so that position lies
		// beyond its list.
		road(shops.get(), 4, 2);
		rows((ListView) shops.get().findViewById(R.id.shop_list), 2);
		tap(shops.get(), R.id.back);
		// The shop screen is fully destroyed before the city changes.
		shops.pause().stop().destroy();

		tap(brands, R.id.showcity);
		final CitySelectActivity city = next(CitySelectActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.lv.getChildCount() == 3;
			}
		});
		// Tapping the third city row picks the new city, and the city screen then finishes.
		city.lv.getChildAt(2).findViewById(R.id.home_city_name).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.isFinishing();
			}
		});
		// Robolectric does not pass a result between activities by itself. So the intent started
		// for a result is answered by hand, with code 100.
		shadowOf(brands).receiveResult(shadowOf(brands).getNextStartedActivityForResult().intent, 100, null);
		rows(list, 2);
		tapRow(list, 3);
		ActListActivity screen = next(ActListActivity.class);
		rows((ListView) screen.findViewById(R.id.shop_list), 3);
		tap(screen, R.id.buiess);
		// The popup shows three areas: the new city's, not Nanjing's five.
		assertEquals(3, ((ListView) popup().findViewById(R.id.left)).getCount());
	}

	/** With no city chosen (a new process without the city's data) the area filter only says so. */
	@Test
	public void noCityNoAreas() throws Exception {
		// The CityLogic singleton is replaced through its cityLogic field, as in a new process. It
		// is then given the application context before use.
		TestWillPayApplication.reset(CityLogic.class, "cityLogic");
		CityLogic.getActLogic().setContext(RuntimeEnvironment.getApplication());
		// The screen is started straight from the brand_id and brand_name extras, without going
		// through the brand list or its city step.
		ActListActivity screen = start(ActListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ActListActivity.class).putExtra("brand_id", 1).putExtra("brand_name", "苏果超市"));
		rows((ListView) screen.findViewById(R.id.shop_list), 5);
		tapForToast(screen, R.id.buiess, "没有选择城市");
	}

	/** The screen is left before its first page comes, and again within the half second a pull waits. */
	@Test
	public void leftBeforeTheReplyOrThePull() throws Exception {
		tapRow((ListView) brands().findViewById(R.id.shop_list), 3);
		Intent open = nextIntent();
		// The first leave uses the brand's intent before any reply arrives, and the same intent
		// then opens the screen again.
		leftBeforeTheFirstReply(ActListActivity.class, open);
		ActivityController<ActListActivity> screen = Robolectric.buildActivity(ActListActivity.class, open).setup();
		rows((ListView) screen.get().findViewById(R.id.shop_list), 5);
		// onLoadMore starts a pull, and the screen is destroyed within the half second the pull
		// waits.
		screen.get().onLoadMore();
		screen.pause().stop().destroy();
		// Idling 600 ms of looper time lets the delayed pull run after destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
