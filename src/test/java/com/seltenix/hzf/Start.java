/*
 * Walks the app through every screen it opens by itself, under Robolectric with native graphics.
 * run launches the first screen, then settle advances the main looper in 100 ms steps until that
 * screen starts another activity or 5 s of real time pass. show then prints the screen's visible
 * texts and any new toasts, and writes a PNG of its decor view. The next screen is started from
 * the intent settle caught, and the loop ends at the first screen that opens nothing. The toasts
 * field carries over from screen to screen, so each toast is printed once.
 */
package com.seltenix.hzf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: starts the app from its launcher and follows every screen it opens on its own, printing
 * each one's texts and toasts and saving a picture of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Index of the first toast not yet printed; the application's shown-toast list is read from
	 * this index on, so a toast shown while screen n settled is printed under screen n.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		Activity screen = AppRun.launch();
		// n numbers the screens from 1 and starts each picture's file name, so the pictures sort
		// in the order the screens opened.
		for (int n = 1; screen != null; n++) {
			// settle comes before show so the screen has loaded and been laid out before it is
			// read and drawn.
			Intent next = settle();
			show(n, screen);
			// The class named in the caught intent is loaded and passed to AppRun.start together
			// with that intent.
			screen = next == null ? null
					: AppRun.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	/** Lets the screen load (the backend answers on other threads) until it opens another or stays for 5 s. */
	private Intent settle() throws InterruptedException {
		// The deadline is wall-clock time; the 20 ms sleep gives the backend's threads real time
		// to post their answers before the looper is idled again.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity takes the intent off the queue, so the same start is never
			// returned twice.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private void show(int n, Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + n + " " + screen.getClass().getName());
		texts(root);
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("   toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		// The screens.dir system property must be set; new File(null) throws NullPointerException.
		File dir = new File(System.getProperty("screens.dir"));
		dir.mkdirs();
		File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
		// createBitmap throws on zero width or height, so the decor view must already have been
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + png);
	}

	private static void texts(View view) {
		// Depth-first in child order; hidden, zero-width or empty text views print nothing, and
		// buttons and edit fields print as TextViews do.
		if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
