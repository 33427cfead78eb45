/*
 * Checks how PayCardLogic handles refusals, without opening a screen. A Handler stores each reply
 * as "what:obj", and reply waits for that text and strips the tag. The parse methods are fed both
 * a real logged-out refusal and built replies with a missing or empty errorMsg.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Message;

import com.seltenix.hzf.activity.home.HomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayCardLogicTest {
	/**
	 * Written by the handler and cleared by reply, so that each call waits for a fresh message.
	 */
	private String reply;

	/** The server's reply to the last request, which must come tagged with this what. */
	private String reply(final int what) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply != null;
			}
		});
		// The tag is dropped with substring(2), which fits only single-digit what values such as
		// the 0 and 2 used here.
		assertTrue(reply.startsWith(what + ":"));
		String r = reply.substring(2);
		reply = null;
		return r;
	}

	/** A refusal gives no card and shows the server's message; one without a message (or an empty one) shows nothing. */
	@Test
	public void failuresGiveNoCardAndShowOnlyTheServersMessage() throws Exception {
		HomeActivity home = home();
		PayCardLogic logic = PayCardLogic.getInstance();
		logic.setHandler(new Handler() {
			public void handleMessage(Message msg) {
				reply = msg.what + ":" + msg.obj;
			}
		});
		// logged out: the server refuses with its message
		logic.getPayCardList(home);
		assertTrue(logic.parseCardList(reply(0)).isEmpty());
		logic.deleteCard(home, "1");
		String refused = reply(2);
		// Reset so that the toast checked next can only come from deleteWillCard.
		ShadowToast.reset();
		assertEquals(0, logic.deleteWillCard(home, refused));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		for (String r : new String[] { "{\"resultCode\":1001}", "{\"resultCode\":1001,\"errorMsg\":\"\"}" }) {
			assertNull(logic.parseAddCard(home, r));
			assertNull(logic.parseQueryMoney(home, r));
			assertEquals(0, logic.parseChangePassword(home, r));
			assertEquals(0, logic.deleteWillCard(home, r));
		}
		// No toast at all: a 1001 reply without a usable message stays silent.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
