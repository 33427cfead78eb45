/*
 * Covers signing in from two entry points. From Home's fourth column, empty fields and
 * out-of-range password lengths are refused before any request. A wrong password keeps login open
 * with no user, and a correct one opens the account home, whose five rows each start their own
 * screen. After restart clears the in-memory user, the account home still opens and the card list
 * still arrives. From an activity list's collect button while logged out, a successful login only
 * finishes, so the list is shown again.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.TestWillPayApplication;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.huodong.HuodongActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/** The app started again in a new process: the user held in memory is gone; Home, once it opens. */
	static HomeActivity restart() throws Exception {
		// Only the static holding RegistLogic is cleared; within one test the application's stored
		// data stays, which is what lets the login survive.
		TestWillPayApplication.reset(RegistLogic.class, "registLogic");
		launch();
		return next(HomeActivity.class);
	}

	/** Home's centre opens login; the refusals come first, then the server's, then the account home. */
	@Test
	public void loginFromHomeRefusesThenOpensAccountHome() throws Exception {
		HomeActivity home = home();
		column(home, 4);
		LoginActivity login = next(LoginActivity.class);
		signIn(login, "", "123456");
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		signIn(login, "test@example.com", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// 5 and 33 characters lie just outside the accepted range, so both ends of it are checked.
		signIn(login, "test@example.com", "12345");
		assertEquals("密码必须在6到32位之间！", ShadowToast.getTextOfLatestToast());
		// Clearing the latest toast shows that the second, identical message comes from the second
		// attempt and not from the first.
		ShadowToast.reset();
		signIn(login, "test@example.com", "123456789012345678901234567890123");
		assertEquals("密码必须在6到32位之间！", ShadowToast.getTextOfLatestToast());
		signIn(login, "test@example.com", "654321");
		waitForToast("用户名或密码错误");
		// A login the server refuses leaves RegistLogic with no user.
		assertNull(RegistLogic.getRegistLogic().getUserInfo());
		assertFalse(login.isFinishing());

		signIn(login, "test@example.com", "123456");
		AccountHomeActivity account = next(AccountHomeActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals("小明", text(account, R.id.account));
		// rows and screens are paired by index, so the two arrays must stay the same length and in
		// the same order.
		int[] rows = { R.id.edit, R.id.mycard, R.id.mygood, R.id.activities_collect, R.id.customer_collect };
		Class<?>[] screens = { MyaccountActivity.class, MyWillPayCard.class, MyGoodActivity.class,
				MyActivitiesFavorites.class, MyShopFavorites.class };
		for (int i = 0; i < rows.length; i++) {
			tap(account, rows[i]);
			assertEquals(screens[i].getName(), opened());
		}

		// Kept after a restart: Home's centre now opens the account home and requests carry u_id.
		home = restart();
		column(home, 4);
		account = next(AccountHomeActivity.class);
		assertEquals("小明", text(account, R.id.account));
		tap(account, R.id.mycard);
		final MyWillPayCard cards = next(MyWillPayCard.class);
		final ListView list = (ListView) cards.findViewById(R.id.mycard);
		// The cards arrive asynchronously, so the adapter is polled until some row holds the
		// expected card number; each item must be a PayCardInfo.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (((PayCardInfo) list.getAdapter().getItem(i)).getCard().equals("6223000011110001")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Opened by a collect button while logged out, login goes back to that screen. */
	@Test
	public void loginFromCollectReturnsToTheCollectingScreen() throws Exception {
		column(home(), 1);
		HuodongActivity groups = next(HuodongActivity.class);
		tap(groups, R.id.save);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		LoginActivity login = next(LoginActivity.class);
		// The from extra marks the collect entry point.
		assertEquals("collect", login.getIntent().getStringExtra("from"));
		signIn(login, "13800000001", "abc123");
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		// No new screen starts: login just finishes, which brings HuodongActivity back.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("13800000001", RegistLogic.getRegistLogic().getUserInfo().getUser_name());
	}
}
