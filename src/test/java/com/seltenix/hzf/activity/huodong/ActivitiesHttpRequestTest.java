/*
 * A Robolectric test calls ActivitiesHttpRequest, the singleton that fetches one activity group.
 * It sets the handler and the group_id bundle first, starts getdata with a Home activity, and
 * waits until the handler has stored the reply. It then parses the raw reply and checks the
 * fields, including the epoch times kept as long. A failing resultCode must parse to an empty
 * list.
 */
package com.seltenix.hzf.activity.huodong;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesHttpRequestTest {
	/**
	 * Written by the handler on the main looper and polled by waitFor's condition.
	 */
	private String reply;

	/** Group 1's activities keep their text, picture and times (epoch seconds, past int's range); a failure gives none. */
	@Test
	public void activitiesKeepTheirFieldsAndTimesAndFailuresGiveNone() throws Exception {
		ActivitiesHttpRequest request = ActivitiesHttpRequest.getInstance();
		request.setHandler(new Handler() {
			public void handleMessage(Message msg) {
				// The handler only accepts message 1, whose obj is the raw reply string.
				assertEquals(1, msg.what);
				reply = (String) msg.obj;
			}
		});
		Bundle b = new Bundle();
		b.putInt("group_id", 1);
		request.setParams(b);
		request.getdata(home());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply != null;
			}
		});
		List<ActivitiesInfo> list = request.parseData(reply);
		assertEquals(2, list.size());
		ActivitiesInfo a = list.get(0);
		assertEquals("活动期间每周六、周日在指定商户刷大贺会支付卡消费满100元立减30元。", a.getContent());
		assertTrue(a.getImage().startsWith("http"));
		assertEquals(1388534400L, a.getStartTime());
		// 4102444800 is above Integer.MAX_VALUE, 2147483647, so an end time only survives as a
		// long.
		assertEquals(4102444800L, a.getEndTime());
		assertEquals("新用户首单立减10元", list.get(1).getTitle());
		// Fields missing from an activity come back as empty strings.
		assertEquals("", list.get(1).getAttention());
		assertEquals("", list.get(1).getWebsite());

		assertTrue(request.parseData("{\"resultCode\":1001,\"errorMsg\":\"活动不存在\"}").isEmpty());
	}
}
