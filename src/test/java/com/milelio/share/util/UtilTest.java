package com.milelio.share.util;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/** A Weibo sign-in holds for expires_in seconds from its time; once past, it reads expired and stays so. */
	@Test
	public void aSignInExpiresAfterItsSeconds() {
		Context ctx = RuntimeEnvironment.getApplication();
		for (String weibo : new String[] { "sina", "tengxun" }) {
			assertFalse(Util.compareTimedifference(ctx, weibo));
			Util.saveData(weibo + "_access_token", ctx, "token");
			Util.saveData(weibo + "_expires_in", ctx, "7200");
			Util.saveData(weibo + "_authorize_time", ctx, System.currentTimeMillis() + "");
			assertTrue(Util.compareTimedifference(ctx, weibo));
			Util.saveData(weibo + "_authorize_time", ctx, System.currentTimeMillis() - 7201000 + "");
			assertFalse(Util.compareTimedifference(ctx, weibo));
			assertEquals("", Util.readData(weibo + "_access_token", ctx) + Util.readData(weibo + "_expires_in", ctx));
			// asked again (the sign-in it led to was cancelled)
			assertFalse(Util.compareTimedifference(ctx, weibo));
		}
	}
}
