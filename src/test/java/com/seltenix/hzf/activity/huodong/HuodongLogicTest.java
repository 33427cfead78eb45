/*
 * Checks that the activity groups parsed from the server's list reflect a favourite the user has
 * just collected, and that an error reply parses to no groups. A single Handler stores each
 * message's obj in the shared `reply` field, and reply() waits for it. Both CollectHttpRequest and
 * HuodongLogic are pointed at that one handler, so each request's reply must be read before the
 * next request starts. Otherwise a late message could be taken for the wrong request.
 */
package com.seltenix.hzf.activity.huodong;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Message;

import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.request.CollectHttpRequest;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuodongLogicTest {
	/**
	 * The last message object the handler delivered; null means no reply is waiting.
	 */
	private Object reply;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			reply = msg.obj;
		}
	};

	/**
	 * Blocks until the handler has stored a reply, then returns it and resets the field so the
	 * next call waits for a new message.
	 */
	private Object reply() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply != null;
			}
		});
		Object r = reply;
		// Without this reset, the group-list call below would return the collect reply at once
		// instead of waiting for its own.
		reply = null;
		return r;
	}

	/** The groups of a user who collected group 2 carry its favourite flag and record; a failure reply gives no group. */
	@Test
	public void groupsCarryTheUsersFavouritesAndFailuresGiveNone() throws Exception {
		HomeActivity home = home();
		column(home, 4);
		register(nextIntent());
		CollectHttpRequest.getInstance().setHandler(handler);
		CollectHttpRequest.getInstance().collect(home, 2, 2);
		assertEquals(1, reply());

		HuodongLogic logic = HuodongLogic.getHuodongLogic();
		logic.setHandler(handler);
		logic.getHuodongList(home);
		// parseData receives the raw reply string; the request itself only delivers it through the
		// handler.
		List<ActivitiesGroupInfo> groups = logic.parseData((String) reply());
		assertEquals(3, groups.size());
		assertEquals(1, groups.get(0).getGroupId());
		assertEquals(0, groups.get(0).getFavoriteFlag());
		assertEquals(0, groups.get(0).getFavoriteId());
		assertTrue(groups.get(0).getImage().startsWith("http"));
		assertEquals(2, groups.get(1).getGroupId());
		assertEquals(1, groups.get(1).getFavoriteFlag());
		assertTrue(groups.get(1).getFavoriteId() > 0);
		// getActivitiesGroupInfo takes a list index: index 1 returns the very object parsed as the
		// second group (id 2), not a copy.
		assertSame(groups.get(1), logic.getActivitiesGroupInfo(1));

		assertTrue(logic.parseData("{\"resultCode\":1001,\"errorMsg\":\"请选择城市\"}").isEmpty());
		// After the failed parse, index 0 has no group, so the lookup returns null rather than the
		// first group from the earlier parse.
		assertNull(logic.getActivitiesGroupInfo(0));
	}
}
