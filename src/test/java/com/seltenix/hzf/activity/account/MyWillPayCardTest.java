/*
 * Drives the prepaid-card screen MyWillPayCard end to end under Robolectric. An email account is
 * registered and the card list is opened from the account home. Cards are then added, queried for
 * a balance, given a new password and deleted, all through each row's operation menu. The static
 * helpers wrap the menu steps: oper opens a row's menu and picks an item, while balance and
 * password pick items 0 and 1 and fill the dialog's fields. Server replies come after the taps, so
 * each check waits through waitFor on list or view state.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenix.hzf.R;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWillPayCardTest {
	/**
	 * Condition handed to waitFor: the adapter holds exactly count rows, so a list that grows past
	 * count never matches.
	 */
	static void waitForRows(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/**
	 * The empty state is read from the background resource of the R.id.all view. It is true only
	 * while that background was created from R.drawable.no_paycard.
	 */
	static boolean noCards(MyWillPayCard screen) {
		View all = screen.findViewById(R.id.all);
		return shadowOf(all.getBackground()).getCreatedFromResId() == R.drawable.no_paycard;
	}

	/** The row's operation menu, then the item of R.array.oper. */
	static void oper(ListView list, int row, int item) {
		// populateItems lays the rows out so that getChildAt returns a view. row is a child index,
		// which equals the adapter position only while the list shows its first row.
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.oper).performClick();
		// The tap leaves the menu as the latest AlertDialog, and the title check makes sure the
		// item is clicked on that menu and not on some other dialog.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("操作选项", shadowOf(menu).getTitle());
		shadowOf(menu).clickOnItem(item);
	}

	static void balance(ListView list, String password) {
		// Item 0 of the menu is the balance query, which asks for the card's password in
		// R.id.screat.
		oper(list, 0, 0);
		fill(new int[] { R.id.screat }, password);
	}

	static final int[] PASSWORDS = { R.id.oldscreat, R.id.newscreat, R.id.surescreat };

	static void password(ListView list, String old, String password, String again) {
		// Item 1 changes the card password. The three strings go into the fields in the order of
		// PASSWORDS: old, new, then again.
		oper(list, 0, 1);
		fill(PASSWORDS, old, password, again);
	}

	/** Opens the screen the app started on a slow network, leaves it with its back button, then lets the replies come. */
	static void leftBeforeTheReply(Class<? extends Activity> screen) {
		// The latch from slowNetwork goes to leave, so replies stay held while the screen opens
		// and goes back.
		CountDownLatch slow = slowNetwork();
		Activity shown = Robolectric.buildActivity(screen, nextIntent()).setup().get();
		tap(shown, R.id.back);
		leave(shown, slow);
	}

	/** Leaving the cards before their list arrives. */
	@Test
	public void leavingBeforeTheListArrives() throws Exception {
		column(home(), 4);
		register(nextIntent());
		tap(next(AccountHomeActivity.class), R.id.mycard);
		leftBeforeTheReply(MyWillPayCard.class);
	}

	@Test
	public void addQueryChangePasswordAndDeleteACard() throws Exception {
		column(home(), 4);
		register(nextIntent());
		tap(next(AccountHomeActivity.class), R.id.mycard);
		final MyWillPayCard screen = next(MyWillPayCard.class);
		ListView list = (ListView) screen.findViewById(R.id.mycard);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return noCards(screen);
			}
		});
		// The wait above only watches the empty background, so the row count is checked on its own
		// here.
		assertEquals(0, list.getAdapter().getCount());

		tap(screen, R.id.addcard);
		AddWillPayCard add = next(AddWillPayCard.class);
		// An empty number is refused on the spot: a toast appears and the add screen stays open.
		tap(add, R.id.add);
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.emailEt, "6223000011119999");
		tap(add, R.id.add);
		// An unknown number still closes the add screen at once. The refusal arrives later, as a
		// toast over the card list.
		assertTrue(add.isFinishing());
		waitForToast("卡号不存在");
		tap(screen, R.id.addcard);
		add = next(AddWillPayCard.class);
		type(add, R.id.emailEt, "6223000011110003");
		tap(add, R.id.add);
		waitForRows(list, 1);
		assertFalse(noCards(screen));
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("6223000011110003", ((TextView) row.findViewById(R.id.card)).getText().toString());
		// A newly added card shows no balance. The money view becomes visible only after a
		// successful balance query.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.money).getVisibility());

		// The balance password is checked locally first: empty input, then five digits against the
		// six-digit rule. 000000 passes those checks and is refused by the server.
		balance(list, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(new int[] { R.id.screat }, "11111");
		assertEquals("密码必须为6位", ShadowToast.getTextOfLatestToast());
		fill(new int[] { R.id.screat }, "000000");
		waitForToast("密码错误");

		// The password dialog is checked in the same order: incomplete, mismatch, wrong old
		// password from the server, then success changing 111111 to 246810. The balance query
		// below must accept the new password.
		password(list, "111111", "", "");
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		fill(PASSWORDS, "111111", "246810", "246811");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		fill(PASSWORDS, "000000", "246810", "246810");
		waitForToast("原密码错误");
		password(list, "111111", "246810", "246810");
		waitForToast("修改成功");
		balance(list, "246810");
		final TextView money = (TextView) list.getChildAt(0).findViewById(R.id.money);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return money.getVisibility() == View.VISIBLE;
			}
		});
		// The balance text is only set once the reply arrives, which is why the test waits for
		// visibility before reading it.
		assertEquals("余额：￥50.25", money.getText().toString());

		// a long press on the row opens the same menu
		longPress(list, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		// Item 2 is delete, which asks for confirmation before the request goes out.
		shadowOf(menu).clickOnItem(2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认删除？", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// After the deletion the list is empty and the no-card background is back.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(noCards(screen));
	}
}
