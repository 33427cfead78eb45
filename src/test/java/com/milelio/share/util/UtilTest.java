/*
 * Tests Util.compareTimedifference, which reads a Weibo's saved access token, expires_in seconds
 * and authorize time and reports whether the sign-in is still valid, for both Weibos and after
 * Sina is unbound.
 */
package com.milelio.share.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.milelio.share.activity.ShareActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/** A Weibo sign-in holds for expires_in seconds from its time; once past, it reads expired and stays so. */
	@Test
	public void aSignInExpiresAfterItsSeconds() {
		Context ctx = RuntimeEnvironment.getApplication();
		for (String weibo : new String[] { "sina", "tengxun" }) {
			// Nothing is saved yet for this Weibo, so the check reads invalid.
			assertFalse(Util.compareTimedifference(ctx, weibo));
			Util.saveData(weibo + "_access_token", ctx, "token");
			Util.saveData(weibo + "_expires_in", ctx, "7200");
			Util.saveData(weibo + "_authorize_time", ctx, System.currentTimeMillis() + "");
			assertTrue(Util.compareTimedifference(ctx, weibo));
			// 7201000 ms is 7201 s, one second past the 7200 s lifetime.
			Util.saveData(weibo + "_authorize_time", ctx, System.currentTimeMillis() - 7201000 + "");
			assertFalse(Util.compareTimedifference(ctx, weibo));
			// Both values read back empty: an expired check clears them, and a null read would
			// have joined as the text null instead.
			assertEquals("", Util.readData(weibo + "_access_token", ctx) + Util.readData(weibo + "_expires_in", ctx));
			// asked again (the sign-in it led to was cancelled)
			assertFalse(Util.compareTimedifference(ctx, weibo));
		}
	}

	/** Unbinding Sina in the Weibo editor leaves it as an expiry does: the check reads expired. */
	@Test
	public void anUnboundSinaSignInReadsExpired() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActvity.class).putExtra("message", "好活动")
				.putExtra("flag", "sina").putExtra("filePath", "").putExtra("html_addr", "");
		ShareActvity editor = Robolectric.buildActivity(ShareActvity.class, intent).setup().get();
		Util.saveData("sina_access_token", editor, "token");
		Util.saveData("sina_expires_in", editor, "7200");
		Util.saveData("sina_authorize_time", editor, System.currentTimeMillis() + "");
		assertTrue(Util.compareTimedifference(editor, "sina"));
		// unBindWeibo must make the same check fail as an expiry does.
		SinaShareUtil.getInstance(editor).unBindWeibo();
		assertFalse(Util.compareTimedifference(editor, "sina"));
	}
}
