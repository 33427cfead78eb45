package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.act.ShopItem;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.huodong.HuodongActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopFavoritesTest {
	/** The shop ids the list shows, once it shows this many (or any, for -1). */
	static List<String> rows(Activity screen, final int count) {
		final ListView list = (ListView) screen.findViewById(R.id.shop_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int n = list.getAdapter().getCount() - 3;
				return count < 0 ? n > 0 : n == count;
			}
		});
		List<String> ids = new ArrayList<String>();
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
			ids.add(((ShopItem) a.getWrappedAdapter().getItem(i)).getBusiness_id());
		}
		return ids;
	}

	static Intent open(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		list.performItemClick(null, row + 2, row);
		Intent intent = nextIntent();
		assertEquals(ActDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Long press on the row, 确定 in the dialog, and the toast of the reply. */
	static void delete(Activity screen, int row, String toast) {
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + 2, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认删除？", shadowOf(dialog).getMessage());
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(toast);
	}

	/** The shop detail this intent opens, once its data is shown. */
	public static ActDetailActivity shop(Intent intent) {
		final ActDetailActivity shop = start(ActDetailActivity.class, intent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(shop, R.id.customer_address).length() > 0;
			}
		});
		return shop;
	}

	static void more(Object screen) {
		((com.seltenix.hzf.view.XListView.IXListViewListener) screen).onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void userOneSeesFavouriteShopsPraisesAndActivities() throws Exception {
		HomeActivity home = home();
		column(home, 4);
		login(nextIntent(), "test@example.com", "123456");
		AccountHomeActivity account = next(AccountHomeActivity.class);
		tap(account, R.id.customer_collect);
		MyShopFavorites shops = next(MyShopFavorites.class);
		int row = rows(shops, -1).indexOf("103");
		Bundle b = open(shops, row).getBundleExtra("business");
		assertEquals("103", b.getString("business_id"));
		assertEquals("320100", b.getString("city_id"));
		ShadowToast.reset();
		more(shops);
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());

		tap(account, R.id.mygood);
		MyGoodActivity good = next(MyGoodActivity.class);
		row = rows(good, -1).indexOf("105");
		assertEquals("105", open(good, row).getBundleExtra("business").getString("business_id"));

		tap(account, R.id.activities_collect);
		MyActivitiesFavorites groups = next(MyActivitiesFavorites.class);
		HuodongActivityTest.pages(groups, 1);
	}

	@Test
	public void aNewUserDeletesShopsAfterLoadingMoreAndPraises() throws Exception {
		HomeActivity home = home();
		column(home, 4);
		register(nextIntent());
		AccountHomeActivity account = next(AccountHomeActivity.class);
		tap(account, R.id.mygood);
		next(MyGoodActivity.class);
		waitForToast("暂无赞记录");
		// collects shops 101-111 in their detail screens and praises 101 and 102
		for (int id = 101; id <= 111; id++) {
			Bundle b = new Bundle();
			b.putString("business_id", id + "");
			b.putString("city_id", "320100");
			final ActDetailActivity shop = shop(new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class)
					.putExtra("business", b));
			tapForToast(shop, R.id.collect, "收藏成功");
			if (id < 103) {
				final String before = text(shop, R.id.times);
				tap(shop, R.id.customer_good);
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return !before.equals(text(shop, R.id.times));
					}
				});
			}
		}

		tap(account, R.id.customer_collect);
		MyShopFavorites shops = next(MyShopFavorites.class);
		assertEquals("111", rows(shops, 10).get(0));
		more(shops);
		assertEquals("101", rows(shops, 11).get(10));
		delete(shops, 10, "刪除成功！");
		List<String> left = rows(shops, 10);
		assertEquals("111", left.get(0));
		assertFalse(left.contains("101"));
		// un-collecting in the detail drops the row too
		Intent intent = open(shops, 0);
		ActDetailActivity detail = shop(intent);
		tapForToast(detail, R.id.collect, "取消收藏成功");
		shadowOf(shops).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertFalse(rows(shops, 9).contains("111"));

		tap(account, R.id.mygood);
		MyGoodActivity good = next(MyGoodActivity.class);
		assertEquals("102", rows(good, 2).get(0));
		delete(good, 0, "刪除成功！");
		assertEquals("101", rows(good, 1).get(0));
	}
}
