package com.seltenix.hzf.request;

import static com.seltenix.hzf.AppRun.waitFor;
import static com.seltenix.hzf.AppRun.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.R;
import com.seltenix.hzf.manager.CollectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectHttpRequestTest {
	private final List<String> replies = new ArrayList<String>();

	private void waitForReplies(final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replies.size() == count;
			}
		});
	}

	@Test
	public void aRefusedOrUnsentCollectRepliesFailure() throws Exception {
		Activity home = AppRun.home();
		CollectHttpRequest.getInstance().setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.what + ":" + (Integer) msg.obj);
			}
		});
		// logged out: the server refuses both
		CollectManager.getInstance().collect(home, 105, 1);
		waitForReplies(1);
		CollectManager.getInstance().discollect(home, "1", 2, "1");
		waitForReplies(2);
		assertEquals("[0:0, 1:0]", replies.toString());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		CollectManager.getInstance().collect(home, 105, 1);
		waitForToast(home.getString(R.string.network_error));
		waitForReplies(3);
		assertEquals("0:0", replies.get(2));
	}
}
