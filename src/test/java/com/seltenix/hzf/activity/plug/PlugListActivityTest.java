/*
 * Flings upward at the bottom of Home to open the plug-in list, then checks its two kinds of
 * entries. The grid fills asynchronously, so the test polls until all six cells exist before
 * clicking any. Clicking a plug-in without a page only shows a toast. Clicking one with a page
 * opens PlugChrownActivity with its title, and its WebView loads the plug-in's address.
 */
package com.seltenix.hzf.activity.plug;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugListActivityTest {
	/** An upward fling at Home's bottom opens the plug-ins: one with a page opens it, one without says it is coming. */
	@Test
	public void plugInsOpenTheirPagesOrAreComing() throws Exception {
		HomeActivity home = AppRun.home();
		// The touch starts mid-width and 20 px above the bottom edge of the screen size stored in
		// Common.
		float x = Common.Screen_width / 2f, y = Common.Screen_height - 20;
		long t = SystemClock.uptimeMillis();
		// Down, then 50 px up after 50 ms, then up 100 px above the start at 100 ms, together form
		// an upward swipe.
		home.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		home.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 50, 0));
		home.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
		PlugListActivity screen = next(PlugListActivity.class);
		final GridView grid = (GridView) screen.findViewById(R.id.plug_gridview);
		assertEquals("生活服务", text(screen, R.id.title_info));
		// Cells are added only after the plug-in list has loaded, so clicking earlier would find
		// no child at index 2.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 6;
			}
		});
		// Position 2 is a plug-in with no page, which only gets a coming-soon toast.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("彩票功能即将上线，敬请期待", ShadowToast.getTextOfLatestToast());
		// Position 0 has a page: clicking it opens the in-app browser on the plug-in's URL.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PlugChrownActivity page = next(PlugChrownActivity.class);
		assertEquals("水电煤缴费", text(page, R.id.titleinfo));
		assertEquals("http://www.example.com/plug/utility",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
