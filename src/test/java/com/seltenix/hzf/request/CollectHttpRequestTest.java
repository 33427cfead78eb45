/*
 * Checks that collect and un-collect requests always answer their handler, even when the server
 * refuses them or no network is present. Each message is recorded as "what:obj", and reply()
 * returns them in arrival order. what 0 marks a collect reply and what 1 an un-collect reply.
 */
package com.seltenix.hzf.request;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.seltenix.hzf.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectHttpRequestTest {
	/**
	 * Replies in arrival order. The handler appends to the list, and reply() removes from the
	 * front.
	 */
	private final List<String> replies = new ArrayList<String>();

	/** The reply the caller hears next: "what:result" (the result must be an Integer). */
	private String reply() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !replies.isEmpty();
			}
		});
		return replies.remove(0);
	}

	/** A refused or unsent collect / un-collect still answers its caller: what 0 / 1 with result 0. */
	@Test
	public void failedRequestsStillAnswerWithZero() throws Exception {
		HomeActivity home = home();
		CollectHttpRequest request = CollectHttpRequest.getInstance();
		request.setHandler(new Handler() {
			public void handleMessage(Message msg) {
				// The cast makes a non-Integer result fail inside the handler, in which case no
				// reply is queued and reply() keeps waiting.
				replies.add(msg.what + ":" + (Integer) msg.obj);
			}
		});
		// the server refuses: no such shop, no such favourite
		request.collect(home, 99999, 1);
		assertEquals("0:0", reply());
		request.discollect(home, 99999, 2);
		assertEquals("1:0", reply());
		// no network: nothing is sent
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		request.discollect(home, "2", "2", "1");
		assertEquals("1:0", reply());
	}
}
