/*
 * Runs a search from the home screen to reach SearchResultActivity, whose shop list wraps its rows
 * in a HeaderViewListAdapter with two headers and a footer. The test checks that only row
 * positions are enabled and that a pull opens nothing. It then checks that a tap on list position
 * 2 opens the shop at row 0 of the wrapped adapter. touch sends a real down and up pair and then
 * runs the main looper, since ListView carries out the click only after the up event.
 */
package com.seltenix.hzf.view;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.ShopItem;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.search.SearchResultActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	/** A finger put down and lifted at this point of the list. */
	private static void touch(ListView list, int y) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
		// Runs the main looper 300 ms ahead so the click ListView posts after the up event is
		// carried out before the test looks for a started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Its two headers and its footer deliver no item click, not even the row under a pull; list position 2 is row 0. */
	@Test
	public void headersAndPullOpenNoRowAndPositionTwoIsTheFirst() throws Exception {
		HomeActivity home = home();
		tap(home, R.id.search);
		type(home, R.id.editText1, "店");
		tap(home, R.id.search_btn);
		Activity screen = next(SearchResultActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.shop_list);
		rows(list, 10);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(2, adapter.getHeadersCount());
		// With 2 headers and 10 rows, positions 0 and 1 are the headers and position 12 is the
		// footer.
		assertFalse(adapter.isEnabled(0) || adapter.isEnabled(1) || adapter.isEnabled(12));
		assertTrue(adapter.isEnabled(2));

		pull(list, false);
		rows(list, 10);
		// The pull must not have started any activity, even though the finger ended over a row.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// getChildAt counts only visible children, so list position 2 is found by subtracting the
		// first visible position. Adding 5 puts the touch just inside that row.
		touch(list, list.getChildAt(2 - list.getFirstVisiblePosition()).getTop() + 5);
		// The started intent's business bundle must name the first wrapped item, which shows that
		// position 2 maps to row 0.
		assertEquals(((ShopItem) adapter.getWrappedAdapter().getItem(0)).getBusiness_id(),
				nextIntent().getBundleExtra("business").getString("business_id"));
	}
}
