/*
 * Sends one picture request through Request.sendPicRequest and checks what its Handler is sent.
 * Each test installs a handler that copies every message into a list, fires the request, waits
 * with waitFor until a message arrives, and then checks the message code and payload. The
 * System.nanoTime() part of each URL keeps an earlier run's cache from answering.
 */
package com.seltenix.hzf.service;

import static com.seltenix.hzf.AppRun.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.util.WillPayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	/** A picture the server does not have: the handler hears the failure with its status, no picture, and nothing is cached. */
	@Test
	public void aMissingPictureIsReportedAndNotCached() throws Exception {
		AppRun.home();
		final List<Message> heard = new ArrayList<Message>();
		String url = "http://dataapi.example/img/gone" + System.nanoTime() + ".gif";
		Request request = new Request();
		request.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message because the looper recycles the one
				// passed to handleMessage once it returns. Keeping msg itself could let its fields
				// change before the asserts read them.
				heard.add(Message.obtain(msg));
			}
		});
		request.sendPicRequest(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		// 302 is the code the handler is expected to get for a failed picture, and arg1 carries
		// the HTTP status.
		assertEquals(302, heard.get(0).what);
		assertEquals(404, heard.get(0).arg1);
		// The path is built the same way as ImageManagerTest's cacheFile, so it points at the file
		// a successful download would have written.
		assertFalse(new File(Constant.SD_PATH + Constant.IMG_PATH + WillPayUtil.getImgFileName(url)).exists());
	}

	/** No network reported active (as while the device changes networks): a picture is asked for directly, with no proxy, and comes. */
	@Test
	public void aPictureIsAskedForWithNoActiveNetwork() throws Exception {
		AppRun.home();
		// the screen that requests go through
		ConnectivityManager cm = (ConnectivityManager) Common.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo now returns null, the value Android gives when no default network
		// is up. The request code therefore cannot read a network type from it.
		shadowOf(cm).setActiveNetworkInfo(null);
		final List<Message> heard = new ArrayList<Message>();
		Request request = new Request();
		request.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		request.sendPicRequest("http://dataapi.example/img/offline" + System.nanoTime() + "_43a047.png");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		// 301 is the code expected for a delivered picture, where the test above expects 302 for a
		// failure.
		assertEquals(301, heard.get(0).what);
		assertNotNull(heard.get(0).obj);
	}
}
