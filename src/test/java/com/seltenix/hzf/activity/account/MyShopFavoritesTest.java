/*
 * Shared helpers for the shop lists, plus two tests. rows waits through AppRun.rows until the list
 * shows a given count and reads the business ids from the wrapped adapter. open taps a row and
 * returns the detail intent it starts, delete long-presses a row and confirms the dialog, and
 * praise taps the praise button and waits for the count text to change. The tests leave each list
 * before its data arrives, then collect, praise, page, open, un-collect and delete shops in both
 * lists.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.act.ShopItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopFavoritesTest {
	/** The shop ids the list shows, once it shows this many. */
	static List<String> rows(Activity screen, int count) {
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		AppRun.rows(list, count);
		List<String> ids = new ArrayList<String>();
		// The list's adapter is a HeaderViewListAdapter, and the ids are read from the adapter it
		// wraps, so header rows are never counted as shops.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
			ids.add(((ShopItem) a.getWrappedAdapter().getItem(i)).getBusiness_id());
		}
		return ids;
	}

	/** Taps the row: the shop detail it opens. */
	static Intent open(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		// ListView positions include the list's header rows, so data row r is at position r + 2,
		// while the id passed is r itself.
		list.performItemClick(null, row + 2, row);
		Intent intent = nextIntent();
		assertEquals(ActDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Long press on the row (which opens nothing), 确定 in the dialog, and the toast of the reply. */
	static void delete(Activity screen, int row) {
		longPress((ListView) screen.findViewById(R.id.shop_list), row + 2);
		// A long press must not also open a shop's detail.
		assertNull(shadowOf(screen.getApplication()).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认删除？", shadowOf(dialog).getMessage());
		// Clearing the toasts first means waitForToast can only match the toast from this
		// deletion.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("刪除成功！");
	}

	/** Praises the shop and waits for its count to change. */
	static void praise(final ActDetailActivity shop) {
		// The count text is captured before the tap, so any change counts, not just a rise of one.
		final String before = text(shop, R.id.times);
		tap(shop, R.id.customer_good);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !before.equals(text(shop, R.id.times));
			}
		});
	}

	/** Leaving favourite shops, praises and favourite activities before their lists arrive. */
	@Test
	public void leavingTheListsBeforeTheyArrive() throws Exception {
		column(home(), 4);
		register(nextIntent());
		AccountHomeActivity account = next(AccountHomeActivity.class);
		tap(account, R.id.customer_collect);
		// Each list is opened from the same account home, which stays below, and is left before
		// its reply arrives.
		MyWillPayCardTest.leftBeforeTheReply(MyShopFavorites.class);
		tap(account, R.id.mygood);
		MyWillPayCardTest.leftBeforeTheReply(MyGoodActivity.class);
		tap(account, R.id.activities_collect);
		MyWillPayCardTest.leftBeforeTheReply(MyActivitiesFavorites.class);
	}

	/** A new user collects shops 101-111 and praises 101 and 102 in their details; both lists show, page, open and delete them. */
	@Test
	public void favouriteShopsAndPraisesAreListedPagedOpenedAndDeleted() throws Exception {
		column(home(), 4);
		register(nextIntent());
		AccountHomeActivity account = next(AccountHomeActivity.class);
		tap(account, R.id.mygood);
		next(MyGoodActivity.class);
		// A new user has no praises, and the empty list is reported by a toast.
		waitForToast("暂无赞记录");
		for (int id = 101; id <= 111; id++) {
			final ActDetailActivity shop = shop(id + "");
			tapForToast(shop, R.id.collect, "收藏成功");
			// Only 101 and 102 are praised, so the praise list later holds exactly those two.
			if (id < 103) {
				praise(shop);
			}
		}

		tap(account, R.id.customer_collect);
		MyShopFavorites shops = next(MyShopFavorites.class);
		ListView list = (ListView) shops.findViewById(R.id.shop_list);
		// Newest first: 111 heads the first page of ten, and the pull brings 101 in as the
		// eleventh row.
		assertEquals("111", rows(shops, 10).get(0));
		pull(list, true);
		assertEquals("101", rows(shops, 11).get(10));
		ShadowToast.reset();
		// Pulling once everything is loaded only shows a toast.
		pull(list, true);
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
		// Row 10 is 101, the last row, which came from the second page.
		delete(shops, 10);
		List<String> left = rows(shops, 10);
		assertEquals("111", left.get(0));
		assertFalse(left.contains("101"));
		// un-collecting in the detail drops the row too
		Intent intent = open(shops, 0);
		Bundle b = intent.getBundleExtra("business");
		assertEquals("111", b.getString("business_id"));
		assertEquals("320100", b.getString("city_id"));
		ActDetailActivity detail = shop("111");
		tapForToast(detail, R.id.collect, "取消收藏成功");
		// The detail's result intent is delivered to the list by hand, as if the detail had
		// finished with RESULT_OK for the intent that opened it.
		shadowOf(shops).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertFalse(rows(shops, 9).contains("111"));

		tap(account, R.id.mygood);
		MyGoodActivity good = next(MyGoodActivity.class);
		// 102 was praised after 101, so it comes first; once it is deleted, 101 is the only row
		// left.
		assertEquals("102", rows(good, 2).get(0));
		assertEquals("102", open(good, 0).getBundleExtra("business").getString("business_id"));
		delete(good, 0);
		assertEquals("101", rows(good, 1).get(0));
	}
}
