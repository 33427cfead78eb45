/*
 * Robolectric tests that drive the Weibo share editor from the app's own screens: the activity
 * groups' share menu opens the editor for one Weibo, and the tests sign in, count characters
 * against the 140 limit, send, and mention friends picked in GetFriendList. The helpers build on
 * AppRun and wait on the backend and on toasts rather than on fixed delays.
 */
package com.milelio.share.activity;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.milelio.share.R;
import com.seltenix.hzf.activity.huodong.HuodongActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActvityTest {
	/** The activity groups' share menu, then this Weibo: the editor it opens. */
	static ActivityController<ShareActvity> editor(HuodongActivity groups, int weibo) {
		// Menu choice 0 leads to the Sina editor and 1 to the Tencent one, as the tests below use
		// them.
		pick(menu(groups, com.seltenix.hzf.R.id.share), weibo);
		Intent intent = nextIntent();
		assertEquals(ShareActvity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShareActvity.class, intent).setup();
	}

	/** doAite opens the picker; its friends are loaded page by page up to the end. */
	static GetFriendList friends(ShareActvity editor, int... pages) {
		editor.doAite();
		final GetFriendList picker = next(GetFriendList.class);
		// For each expected count in turn: wait until the list holds it, ask for the next page,
		// then let the picker's 0.5 s delay pass; with 20, 40, 45, the load after 45 rows brings
		// the all-fetched toast.
		for (final int rows : pages) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(picker).getCount() == rows;
				}
			});
			picker.onLoadMore();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		waitForToast("好友获取完毕！");
		return picker;
	}

	static FriendListAdapter rows(GetFriendList picker) {
		// The list wraps its adapter with header and footer rows, so friend rows are read from the
		// wrapped FriendListAdapter.
		return (FriendListAdapter) ((HeaderViewListAdapter) ((ListView) picker.findViewById(R.id.friend_list)).getAdapter())
				.getWrappedAdapter();
	}

	static void check(GetFriendList picker, int row) {
		rows(picker).getView(row, null, null).findViewById(R.id.checkBox).performClick();
	}

	@Test
	public void sinaEditorCountsSignsInSendsAndMentionsFriends() throws Exception {
		HuodongActivity groups = groups(home());
		ActivityController<ShareActvity> c = editor(groups, 0);
		ShareActvity editor = c.get();
		EditText input = (EditText) editor.findViewById(R.id.input);
		assertEquals("星河通又有新活动啦~快来看看吧！http://xinghe.example/act", input.getText().toString());
		assertEquals("您还可以输入112个字符!", text(editor, R.id.size));
		assertEquals(View.GONE, editor.findViewById(R.id.id_share_weibo_account_name).getVisibility());
		// friends cannot be listed before signing in
		editor.doAite();
		next(GetFriendList.class);
		waitForToast("获取好友失败");
		// typing past 140 takes back what does not fit
		for (int i = 0; i < 120; i++) {
			input.getText().insert(input.getSelectionStart(), "好");
		}
		// From 112 left, 120 inserts leave 0: the eight that do not fit are not kept.
		assertEquals("您还可以输入0个字符!", text(editor, R.id.size));

		input.setText("");
		tapForToast(editor, R.id.send, "分享内容不能为空");
		// without the Weibo app: signed in, but nothing can be sent
		input.setText("好活动");
		// The send ends on a download-cancelled toast; the account name only shows after the pause
		// and resume below.
		tapForToast(editor, R.id.send, "下载被取消");
		c.pause().resume();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.id_share_weibo_account_name).getVisibility());
		assertTrue(text(editor, R.id.id_share_weibo_account_name).startsWith("微博用户"));
		installed("com.sina.weibo");
		tap(editor, R.id.send);
		// The next started intent is delivered back to the editor as a new intent, which completes
		// the share.
		c.newIntent(nextIntent());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// the picker may use what is left of the 140 characters: 3, enough for "@王静" only
		for (int i = 0; i < 134; i++) {
			input.getText().insert(input.getSelectionStart(), "好");
		}
		assertEquals("您还可以输入3个字符!", text(editor, R.id.size));
		GetFriendList picker = friends(editor, 20, 40, 45);
		check(picker, 0);
		check(picker, 1);
		// The first friend's three-character mention uses all 3 remaining characters, so checking
		// a second is refused.
		assertEquals("字数超出限制，不能再选", ShadowToast.getTextOfLatestToast());
		tap(picker, R.id.back);
		// The picker's result is fed to the editor as its activity result, as returning from the
		// picker would do.
		shadowOf(editor).receiveResult(new Intent(editor, GetFriendList.class), Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		assertEquals("@王静", text(editor, R.id.friendname));
		assertEquals("您还可以输入0个字符!", text(editor, R.id.size));
	}

	@Test
	public void tencentEditorSignsInPostsAndListsIdols() throws Exception {
		HuodongActivity groups = groups(home());
		ActivityController<ShareActvity> c = editor(groups, 1);
		// The first Tencent send posts, and the editor closes on success.
		tapForToast(c.get(), R.id.send, "分享成功");
		assertTrue(c.get().isFinishing());
		c.destroy();

		// A fresh editor shows the signed-in account, whose name begins with tx_.
		c = editor(groups, 1);
		assertTrue(text(c.get(), R.id.id_share_weibo_account_name).startsWith("tx_"));
		GetFriendList picker = friends(c.get(), 30, 60, 65);
		check(picker, 0);
		tap(picker, R.id.back);
		// The picked friend comes back as an @ mention in the friendlist extra.
		assertEquals("@liuyang10", shadowOf(picker).getResultIntent().getStringExtra("friendlist"));
	}
}
