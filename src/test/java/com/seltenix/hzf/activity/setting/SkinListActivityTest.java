/*
 * Checks skin selection from Settings. Built-in skins apply at once. Server skins download with a
 * per-cell progress bar, unpack and delete their zip, and apply only when chosen again. A failing
 * or cut-off download is also covered. The helpers read grid cells by child index, so the grid
 * must already hold its five cells. Home repaints its header picture only after the skin screen is
 * destroyed, and then shows the last skin that was actually applied.
 */
package com.seltenix.hzf.activity.setting;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SkinListActivityTest {
	/**
	 * Finds a view inside the grid's i-th child; valid only for cells already laid out.
	 */
	static View cell(GridView grid, int i, int id) {
		return grid.getChildAt(i).findViewById(id);
	}

	/**
	 * Position and id are both i, the same value a real tap on cell i would pass.
	 */
	static void choose(GridView grid, int i) {
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** Which cells show the selected mark. */
	static String marks(GridView grid) {
		String s = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			s += cell(grid, i, R.id.skin_selected).getVisibility() == View.VISIBLE ? i : "";
		}
		return s;
	}

	/** Where Home's upper picture was read from. */
	static String homePicture(HomeActivity home) {
		// The shadow bitmap's description records the source the picture was decoded from, so the
		// skin directory can be checked in the path.
		Bitmap up = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.skin_img_up)).getDrawable()).getBitmap();
		return shadowOf(up).getDescription();
	}

	/** Built-in skins apply at once; a server skin downloads with progress, then applies; Home repaints on leaving. */
	@Test
	public void skinsApplyAndDownloadAndHomeRepaints() throws Exception {
		HomeActivity home = home();
		column(home, 3);
		final SettingActivity s = next(SettingActivity.class);
		SettingActivityTest.marked(s);
		tap(s, R.id.skin_layout);
		// The skin screen is built from the intent Settings started, so it gets the same extras.
		ActivityController<SkinListActivity> screen = Robolectric.buildActivity(SkinListActivity.class, nextIntent()).setup();
		final GridView grid = (GridView) screen.get().findViewById(R.id.skin_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 5;
			}
		});
		String[] titles = { "皮肤0", "皮肤1", "清爽蓝", "热情红", "森林绿" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], ((TextView) cell(grid, i, R.id.skin_title)).getText().toString());
		}
		assertEquals("0", marks(grid));
		choose(grid, 1);
		assertEquals("1", marks(grid));
		assertEquals(1, Common.skin_ID);

		// Choosing server skin 2 only starts its download; the mark stays on 1 until the skin is
		// chosen again after unpacking.
		choose(grid, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cell(grid, 2, R.id.download_complete).getVisibility() == View.VISIBLE;
			}
		});
		ProgressBar bar = (ProgressBar) cell(grid, 2, R.id.skin_progress);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// When the download finishes, the bar reads 100 and is hidden again.
		assertEquals(100, bar.getProgress());
		assertEquals("1", marks(grid));
		// unpacked: the zip is gone
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(DownloadUtil.SKIN_PATH + "skin2.zip").exists();
			}
		});
		choose(grid, 2);
		assertEquals("2", marks(grid));

		// Downloads cannot be stored: the download fails and says so.
		File dir = new File(DownloadUtil.SKIN_PATH);
		dir.delete();
		new FileOutputStream(dir).close();
		try {
			choose(grid, 3);
			waitForToast("下载失败");
			assertEquals(View.INVISIBLE, cell(grid, 3, R.id.download_complete).getVisibility());
		} finally {
			dir.delete();
			dir.mkdirs();
		}
		// A zip cut off by an earlier run (the app was closed while downloading) is downloaded again.
		final File cut = new File(DownloadUtil.SKIN_PATH + "skin4.zip");
		FileOutputStream part = new FileOutputStream(cut);
		// These four bytes are only a zip local-header signature with no content, so the file
		// looks like a download cut short.
		part.write(new byte[] { 'P', 'K', 3, 4 });
		part.close();
		choose(grid, 4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Success means the stale zip is gone and a skin4 directory exists, so the skin
				// was downloaded again and unpacked.
				return !cut.exists() && SkinManager.getInstance().skinDirectoryDidExist("skin4");
			}
		});
		// Home still shows the old picture while the skin screen lives.
		assertFalse(homePicture(home).contains("skin2"));
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After the destroy, Home shows skin 2's picture. Skin 3 failed, and skin 4 was only
		// downloaded, never chosen again.
		assertTrue(homePicture(home).endsWith("/dahehuizhifu/skin2/home_skin_head_4.png"));
	}
}
