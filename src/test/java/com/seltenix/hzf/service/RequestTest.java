package com.seltenix.hzf.service;

import static com.seltenix.hzf.AppRun.waitFor;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.seltenix.hzf.AppRun;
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
				heard.add(Message.obtain(msg));
			}
		});
		request.sendPicRequest(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		assertEquals(302, heard.get(0).what);
		assertEquals(404, heard.get(0).arg1);
		assertFalse(new File(Constant.SD_PATH + Constant.IMG_PATH + WillPayUtil.getImgFileName(url)).exists());
	}
}
