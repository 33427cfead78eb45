/*
 * Stores skin 2 as the chosen skin, deletes that skin's folder and clears the SkinManager
 * singleton, then launches the app again. On the new Home, each skin image view is compared with
 * the matching picture under skin0 in the assets, and the stored skin must be back to 0.
 */
package com.seltenix.hzf.activity;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.TestWillPayApplication;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.setting.SkinManager;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Native pictures: a file that is not there decodes to nothing, as on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/** The chosen downloaded skin's folder is gone at the next start: the built-in skin shows and becomes the chosen one. */
	@Test
	public void aSkinWithoutItsPicturesFallsBackToTheBuiltInOne() throws Exception {
		HomeActivity home = home();
		SharedPreferencesHelper.getInstance(home).StoreSkin(2);
		// The folder path comes from SkinManager itself, so the test deletes exactly the folder
		// the app would read.
		FileHelper.delFolder(SkinManager.getInstance().pathForSkinDirectory("skin2/"));
		// a new process: no skin picture is held in memory
		TestWillPayApplication.reset(SkinManager.class, "instance");
		launch();
		home = next(HomeActivity.class);
		// names and views are paired by index: the first view must show the first asset, the
		// second view the second.
		String[] names = { "home_skin_head_4", "home_skin_4" };
		int[] views = { R.id.skin_img_up, R.id.skin_img_down };
		for (int i = 0; i < 2; i++) {
			// The cast requires the view's drawable to be a BitmapDrawable; any other drawable
			// fails the test with a ClassCastException.
			Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(views[i])).getDrawable()).getBitmap();
			Bitmap builtIn = BitmapFactory.decodeStream(home.getAssets().open("skin0/" + names[i] + ".png"));
			// Each bitmap is sampled at its own centre, so the check still holds when the shown
			// picture was scaled to a size different from the asset's.
			assertEquals(builtIn.getPixel(builtIn.getWidth() / 2, builtIn.getHeight() / 2),
					shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}
		assertEquals(0, SharedPreferencesHelper.getInstance(home).getSkin());
	}
}
