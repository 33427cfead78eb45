/*
 * Praises shops 112 to 122, waits for the first page of ten, then pulls to load the second page,
 * whose only row is 112, the oldest. Deleting row 0, shop 122, must leave the other ten in
 * newest-first order, so the row loaded by the second page is kept too.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.seltenix.hzf.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGoodActivityTest {
	/** A new user praises shops 112-122; after the second page is loaded, deleting a first-page row keeps all the others. */
	@Test
	public void deletingAfterTheSecondPageKeepsEveryOtherPraise() throws Exception {
		column(home(), 4);
		register(nextIntent());
		AccountHomeActivity account = next(AccountHomeActivity.class);
		for (int id = 112; id <= 122; id++) {
			MyShopFavoritesTest.praise(shop(id + ""));
		}
		tap(account, R.id.mygood);
		MyGoodActivity good = next(MyGoodActivity.class);
		// Waiting for the full first page before pulling makes the pull ask for the second page.
		MyShopFavoritesTest.rows(good, 10);
		pull((ListView) good.findViewById(R.id.shop_list), true);
		assertEquals("112", MyShopFavoritesTest.rows(good, 11).get(10));
		MyShopFavoritesTest.delete(good, 0);
		assertEquals(Arrays.asList("121", "120", "119", "118", "117", "116", "115", "114", "113", "112"),
				MyShopFavoritesTest.rows(good, 10));
	}
}
