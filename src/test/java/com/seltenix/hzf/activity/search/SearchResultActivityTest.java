/*
 * Searches shops through Home's search bar and checks how the result list is paged, reloaded and
 * opened. The second test checks the empty case: a toast, then after a delay the ad page opens
 * with the city's ad picture. The ad page must not open if the search screen is closed with back
 * or destroyed, whether that happens before the slow reply arrives or after the toast. The looper
 * is advanced three seconds of virtual time so that any delayed step would run.
 */
package com.seltenix.hzf.activity.search;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.home.HomeActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	/** Home's search bar: the shops whose names hold the text, paged by pulling up, reloaded by pulling down; a row opens the shop. */
	@Test
	public void searchBarFindsShopsPaged() throws Exception {
		SearchResultActivity screen = search(AppRun.home(), "店");
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		// A fresh search shows one page of 10 shop rows.
		rows(list, 10);
		assertEquals("搜索\"店\"", text(screen, R.id.title_info));
		// Pulling up appends the next page, giving 20 rows; pulling down (below) reloads only the
		// first page.
		pull(list, true);
		rows(list, 20);
		// Indexes 2 through 21 cover twenty rows. In each row, the second field of the
		// "|"-separated text must end with "店)".
		for (int i = 2; i < 22; i++) {
			assertTrue(row(list, i).split("\\|")[1].endsWith("店)"));
		}
		pull(list, false);
		rows(list, 10);
		tapRow(list, 2);
		assertEquals(ActDetailActivity.class.getName(), opened());
	}

	/** Nothing found: a toast, then the ad page with the city's ad picture, unless the user left first. */
	@Test
	public void nothingFoundShowsTheAdUnlessLeft() throws Exception {
		HomeActivity home = AppRun.home();
		SearchResultActivity screen = search(home, "没有这家商户");
		// The six-character query is cut to its first five characters plus "..." in the title.
		assertEquals("搜索\"没有这家商...\"", text(screen, R.id.title_info));
		waitForToast("未搜索到商户列表");
		// Three seconds of virtual time lets the delayed finish run and the ad page start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(screen.isFinishing());
		final ImageView ad = (ImageView) next(ShowAdActivity.class).findViewById(R.id.show_ad);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ad.getDrawable() instanceof BitmapDrawable;
			}
		});

		ShadowToast.reset();
		screen = search(home, "没有这家商户");
		waitForToast("未搜索到商户列表");
		// Back before the delay expires cancels the pending step, so no activity is started
		// afterwards.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the screen is gone (the app exits) before the slow network's reply, or after the toast: nothing follows
		CountDownLatch slow = AppRun.slowNetwork();
		// slowNetwork holds the reply on a latch, and leave closes the screen before releasing it,
		// so the reply arrives with no screen.
		AppRun.leave(search(home, "没有这家商户"), slow);
		ShadowToast.reset();
		screen = search(home, "没有这家商户");
		waitForToast("未搜索到商户列表");
		// Destroying the screen after the toast must also cancel the delayed ad page.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Opens the search bar, types the name and taps search, returning the result screen that was
	 * started.
	 */
	private static SearchResultActivity search(HomeActivity home, String name) {
		tap(home, R.id.search);
		type(home, R.id.editText1, name);
		tap(home, R.id.search_btn);
		return next(SearchResultActivity.class);
	}
}
