/*
 * Exercises the settings screen: the version check and update, the push switch and the rows that
 * open other screens. settings() and marked() are also used by other setting tests. marked() must
 * be called before anything that depends on the version check's reply. The update test ends the
 * process and launches the app again, so the second half checks state restored from storage, not
 * from memory.
 */
package com.seltenix.hzf.activity.setting;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.util.Util;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/** Home's fourth column opens the settings. */
	static SettingActivity settings() throws Exception {
		HomeActivity home = home();
		column(home, 3);
		return next(SettingActivity.class);
	}

	/** Waits for the version check's reply to mark a newer version. */
	static void marked(final SettingActivity s) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.findViewById(R.id.version_img).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Returns the drawable resource id the view's background was created from, so the switch state
	 * can be compared with R.drawable.on and R.drawable.off.
	 */
	static int background(SettingActivity s, int id) {
		return shadowOf(s.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** A newer version is marked; 更新 opens its address and ends the app; at the next start it is the latest. */
	@Test
	public void versionRowOffersTheNewerVersionOnce() throws Exception {
		SettingActivity s = settings();
		assertEquals("当前版本:1.0", text(s, R.id.version));
		marked(s);
		tap(s, R.id.version_layout);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认更新版本？", shadowOf(d).getMessage().toString());
		// Confirming the update opens the download address with ACTION_VIEW and then kills the
		// app's own process.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent view = nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/download/WillPay-2.1.apk", view.getDataString());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// A new launch follows the kill. At this start the app counts as up to date, so the
		// version image stays invisible and tapping the row only toasts.
		launch();
		HomeActivity home = next(HomeActivity.class);
		column(home, 3);
		s = next(SettingActivity.class);
		answered();
		assertEquals(View.INVISIBLE, s.findViewById(R.id.version_img).getVisibility());
		tap(s, R.id.version_layout);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** The switch and its row both toggle push; the choice is stored and shown again next time. */
	@Test
	public void pushSwitchIsRemembered() throws Exception {
		SettingActivity s = settings();
		assertEquals(R.drawable.on, background(s, R.id.push_btn));
		tap(s, R.id.push_btn);
		assertEquals(R.drawable.off, background(s, R.id.push_btn));
		// The choice is stored as the string "0" or "1" under "isopenservice", and a new screen
		// reads its initial state from there.
		assertEquals("0", Util.readData("isopenservice", s));
		s = start(SettingActivity.class);
		assertEquals(R.drawable.off, background(s, R.id.push_btn));
		// Tapping the row toggles push the same way the switch does.
		tap(s, R.id.push_layout);
		assertEquals(R.drawable.on, background(s, R.id.push_btn));
		assertEquals("1", Util.readData("isopenservice", s));
	}

	/** Feedback offers the e-mail programs, about shows the app's text, recommend shares the app (here by SMS). */
	@Test
	public void rowsOpenFeedbackAboutAndSharing() throws Exception {
		SettingActivity s = settings();
		tap(s, R.id.advise_layout);
		// Feedback goes through a chooser wrapping an ACTION_SEND e-mail to the feedback address.
		Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("会支付", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		tap(s, R.id.aboutus_layout);
		AboutusActivity about = next(AboutusActivity.class);
		assertTrue(text(about, R.id.about).startsWith("大贺会支付\n\n大贺会支付是一款"));

		// Position 4 of the share menu is SMS, which carries the app's download address.
		pick(menu(s, R.id.recommend_layout), 4);
		assertEquals("我正在使用“星河通”客户端，你也试试哈：http：//www.xinghe.example/app/", nextIntent().getStringExtra("sms_body"));
	}
}
