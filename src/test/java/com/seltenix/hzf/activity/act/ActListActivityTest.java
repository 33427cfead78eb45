package com.seltenix.hzf.activity.act;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {
	/** A brand's shops under its ads, sorted and narrowed to a road; a row's map icon and the row open the shop. */
	@Test
	public void brandShopsSortFilterAndOpen() throws Exception {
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
		ViewPager ads = (ViewPager) list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.viewpager);
		assertEquals(3, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		assertEquals(ActivitiesDetailActivity.class.getName(), opened());

		tap(screen, R.id.order);
		ListView orders = (ListView) popup().findViewById(R.id.orderlist);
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
		assertEquals(View.VISIBLE, roads.getVisibility());
		assertEquals("全部玄武区", row(roads, 0));
		tapRow(roads, 1);
		rows(list, 2);
		assertEquals("新街口", text(screen, R.id.buiess));
		assertTrue(row(list, 3).contains("苏果超市(新街口店)"));
		pull(list, true);
		waitForToast("已加载全部数据");

		list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.map).performClick();
		Intent map = nextIntent();
		assertEquals(SearchLocation.class.getName(), map.getComponent().getClassName());
		assertEquals(32.0431, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(118.779, map.getDoubleExtra("lng", 0), 1e-9);
		assertEquals(2, map.getIntExtra("kindId", 0));
		tapRow(list, 3);
		assertEquals("101", nextIntent().getBundleExtra("business").getString("business_id"));
		// 返回：列表页结束时放下所选的商区和排序
		tap(screen, R.id.back);
		controller.destroy();
		assertEquals("全部商区", ClassifyManager.getInstance().getAreaBySpecial());
	}
}
