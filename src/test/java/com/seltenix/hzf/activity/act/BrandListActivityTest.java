/*
 * Robolectric tests drive BrandListActivity through the static helpers imported from AppRun. They
 * read its rows and labels, pull the list, tap the kind popup, the ad pages and the city label,
 * and check the intent each action starts. Each test opens its own screen. The chosen city that
 * CityLogic holds is still shared, and the second test switches it to 320500. The last test
 * destroys the screen while a reply or a pull is pending, then idles the main looper past the
 * pull's half second so late callbacks meet a dead activity.
 */
package com.seltenix.hzf.activity.act;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.city.CitySelectActivity;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrandListActivityTest {
	/** Home's first column: the city's brands page by page, pulled, filtered by kind, a brand opens its shops. */
	@Test
	public void brandsPageFilterAndOpenTheirShops() throws Exception {
		BrandListActivity screen = brands();
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		// Child 0 of the list is the pull header, so a zero height shows it collapsed while
		// nothing is being pulled.
		assertEquals(0, list.getChildAt(0).getHeight()); // 下拉头静止时不占地方
		assertEquals("全部分类", text(screen, R.id.title_info));
		assertEquals("南京市", text(screen, R.id.showcity));
		// A row is compared as its fields joined by '|': brand name, shop count line and
		// description.
		assertEquals("苏果超市|南京市共有4家店|本地连锁超市", row(list, 3));
		assertEquals("洁丽雅洗衣|南京市共有1家店|暂无品牌描述", row(list, 6));
		// The ad pager holds three ads; the second test opens each of them.
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
		// Paging trace: the first page gives 10 rows, one pull up adds a page and makes 13, and
		// the next pull up finds nothing more and shows the all-loaded toast. A pull down then
		// refreshes back to the first 10.
		pull(list, true);
		rows(list, 13);
		assertEquals("名烟名酒|南京市共有1家店|暂无品牌描述", row(list, 15));
		pull(list, true);
		waitForToast("已加载全部数据");
		pull(list, false);
		rows(list, 10);

		tap(screen, R.id.kind);
		// The kind popup lists 13 entries, and entry 0 stands for all kinds (used further down).
		ListView kinds = (ListView) popup().findViewById(R.id.left);
		assertEquals(13, kinds.getCount());
		assertEquals("美食餐饮", row(kinds, 5));
		// Kind 5 narrows the list to 2 rows, and the title takes the kind's name.
		tapRow(kinds, 5);
		rows(list, 2);
		assertEquals("美食餐饮", text(screen, R.id.title_info));
		assertEquals("南京大排档|南京市共有3家店|金陵风味", row(list, 3));
		tapRow(list, 3);
		// Tapping a brand starts ActListActivity with the brand's id and name as extras, here 5.
		Intent shops = nextIntent();
		assertEquals(ActListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(5, shops.getIntExtra("brand_id", 0));
		assertEquals("南京大排档", shops.getStringExtra("brand_name"));

		tap(screen, R.id.kind);
		// Entry 0 brings back all kinds: 10 rows, the header collapsed again and the all-kinds
		// title.
		tapRow((ListView) popup().findViewById(R.id.left), 0);
		rows(list, 10);
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals("全部分类", text(screen, R.id.title_info));
	}

	/** Each ad opens what its type names; the city label opens the city choice (saved city marked), whose answer reloads. */
	@Test
	public void adsOpenByTypeAndTheCityLabelReloads() throws Exception {
		BrandListActivity screen = brands();
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		ViewPager ads = (ViewPager) screen.findViewById(R.id.view_pager);
		// Page 0 is the current page after opening, so it can be clicked straight from the pager's
		// children; it opens the activity detail for group 1.
		ads.getChildAt(0).performClick();
		Intent intent = nextIntent();
		assertEquals(ActivitiesDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getBundleExtra("activities").getInt("group_id"));
		ads.setCurrentItem(2);
		// Idling lets the pager lay out pages 1 and 2 around item 2 before page() looks for them
		// by position.
		shadowOf(Looper.getMainLooper()).idle();
		// Page 1 opens a shop's detail with business id 105 in its bundle, and page 2 opens its
		// address in a browser intent.
		page(ads, 1).performClick();
		intent = nextIntent();
		assertEquals(ActDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("105", intent.getBundleExtra("business").getString("business_id"));
		page(ads, 2).performClick();
		intent = nextIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.com/promo/spring", intent.getDataString());

		tap(screen, R.id.showcity);
		// The city screen opened from the label shows its back button, the saved city's name, and
		// the saved city's row with the selected background.
		final CitySelectActivity city = next(CitySelectActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.lv.getChildCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, city.findViewById(R.id.back).getVisibility());
		assertEquals("南京市", text(city, R.id.home_city_selectedtext));
		assertEquals(R.drawable.more_list_body_select, background(city, 1));
		assertEquals(R.drawable.more_list_hbody, background(city, 0));
		// Row 2 is the city with id 320500; choosing it sets the result code to 100 and finishes
		// the screen.
		city.lv.getChildAt(2).findViewById(R.id.home_city_name).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.isFinishing();
			}
		});
		assertEquals(100, shadowOf(city).getResultCode());
		assertEquals("320500", CityLogic.getActLogic().getCityInfo().getCity_id());
		// The result is fed back to the brands screen by hand, with the same request intent and
		// code 100. That makes the screen reload for the new city: 2 rows, with the new city's
		// name in the label.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 100, null);
		rows(list, 2);
		assertEquals("苏州市", text(screen, R.id.showcity));
		assertEquals("观前小吃|苏州市共有2家店|苏式点心", row(list, 3));
	}

	/** A kind with no brands in the city: the empty page hides the list; all kinds show it again. */
	@Test
	public void anEmptyPageHidesTheList() throws Exception {
		column(home(2), 0);
		BrandListActivity screen = next(BrandListActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.shop_list);
		rows(list, 2);
		// The loop runs kind 1 first, which has no brands in this city, so the list must turn
		// INVISIBLE. Kind 0 (all kinds) follows and must make it VISIBLE again.
		for (int kind = 1; kind >= 0; kind--) {
			tap(screen, R.id.kind);
			tapRow((ListView) popup().findViewById(R.id.left), kind);
			final int visibility = kind == 1 ? View.INVISIBLE : View.VISIBLE;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getVisibility() == visibility;
				}
			});
		}
		rows(list, 2);
		assertEquals("观前小吃|苏州市共有2家店|苏式点心", row(list, 3));
	}

	/** The screen is left before its first page comes, and again within the half second a pull waits. */
	@Test
	public void leftBeforeTheReplyOrThePull() throws Exception {
		column(home(), 0);
		Intent open = nextIntent();
		leftBeforeTheFirstReply(BrandListActivity.class, open);
		// A second screen is built from the same intent and brought to the first page of 10 before
		// leaving.
		ActivityController<BrandListActivity> screen = Robolectric.buildActivity(BrandListActivity.class, open).setup();
		rows((ListView) screen.get().findViewById(R.id.shop_list), 10);
		// onLoadMore starts a pull that waits half a second; destroying at once and idling 600 ms
		// lets that delayed work run after destroy.
		screen.get().onLoadMore();
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Returns the drawable resource id the row's name view background was created from, which
	 * tells the marked saved-city row from the others.
	 */
	private static int background(CitySelectActivity city, int row) {
		return shadowOf(city.lv.getChildAt(row).findViewById(R.id.home_city_name).getBackground()).getCreatedFromResId();
	}

	/** The ad page the pager shows at this position. */
	private static View page(ViewPager pager, int position) {
		// Pages are matched by left edge because the pager places page n at n pager widths. For
		// example, with a width of 480, page 2 sits at left 960. If a page is not laid out, an
		// AssertionError is thrown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("page " + position + " not shown");
	}
}
