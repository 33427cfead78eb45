/*
 * Uses the real application class without the test subclass's preparation. Startup alone, with no
 * activity launched, must leave a non-cancelable alert that shows the storage tip, consumes the
 * search and menu keys, lets other keys through, and kills the process when its positive button is
 * clicked.
 */
package com.seltenix.hzf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class WillPayApplicationTest {
	/** A device without storage (Robolectric's default, unlike TestWillPayApplication's). */
	@Test
	@Config(application = WillPayApplication.class)
	public void noStorageAsksToInsertOneThenQuits() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String tip = RuntimeEnvironment.getApplication().getString(R.string.dialog_tip_sdcard);
		// The message is compared with the resource string, not with a literal, so it follows the
		// string's current text.
		assertEquals(tip, shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// search and menu keys are swallowed
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// Any other key returns false, meaning the dialog leaves it unconsumed.
		assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the kill is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
