/*
 * Shared driver for the Robolectric suites: it starts screens from the intents the app itself
 * fires, taps and touches views, and polls with waitFor, which idles the main looper until a
 * condition holds or 15 s pass. Navigation helpers chain: launch opens the city screen, home picks
 * a city to reach HomeActivity, column touches Home's picture to open brands or activity groups,
 * and menu and pick walk the share dialog. slowNetwork and answered rely on the app's AsyncTasks
 * sharing the serial executor, so one blocking task there holds back every later request.
 */
package com.seltenix.hzf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.milelio.share.ui.IpAlert;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.account.RegistActivity;
import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.act.BrandListActivity;
import com.seltenix.hzf.activity.city.CitySelectActivity;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.activity.huodong.HuodongActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as a person does: starts screens the way the app starts them, waits for the backend's replies. */
public class AppRun {
	/** Idles the main looper until the condition holds (the backend answers on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		// Each round idles the main looper first, so posted callbacks run before the condition is
		// read, then sleeps 20 ms so background threads can reply.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					// fail throws an AssertionError, which is not an Exception, so it passes the
					// catch below unchanged; exceptions from the condition or the sleep are
					// wrapped instead.
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next screen the app started, which must be of this class; it is created and shown. */
	public static <T extends Activity> T next(Class<T> screen) {
		return next(screen, nextIntent());
	}

	/** Waits for the next intent the app starts. */
	public static Intent nextIntent() {
		// A one-slot array carries the intent out of the anonymous Callable.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the oldest started intent off the shadow's queue,
				// so each call sees a new one; null means nothing has started yet.
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Starts the app from its launcher entry, as the home screen does. */
	public static Activity launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher intent names the first screen's class, which is loaded by name and started
		// with that same intent.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** First launch: the located city (南京市) is chosen on the city screen, which opens Home. */
	public static HomeActivity home() throws ClassNotFoundException {
		tap(located(), R.id.home_city_gpstext);
		return next(HomeActivity.class);
	}

	/** First launch: the city in this row of the list (北京市, 南京市, 苏州市) is chosen, which opens Home. */
	public static HomeActivity home(int row) throws ClassNotFoundException {
		// row counts the list's child views from the top, not adapter positions.
		located().lv.getChildAt(row).findViewById(R.id.home_city_name).performClick();
		return next(HomeActivity.class);
	}

	/** The city screen of the first launch, once it has located 南京市 and shows its three cities. */
	private static CitySelectActivity located() throws ClassNotFoundException {
		launch();
		final CitySelectActivity city = next(CitySelectActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold: the located name and all three city rows are laid out before a
				// row can be tapped.
				return "南京市".equals(text(city, R.id.home_city_gpstext)) && city.lv.getChildCount() == 3;
			}
		});
		return city;
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start, post-create and resume and makes the screen visible, so its
		// views have layout.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull(view);
		view.performClick();
		// Idling afterwards runs whatever the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The backend's SMS outbox: the last code sent to this phone, as the person reads it on the phone. */
	public static String sms(String phone) throws Exception {
		// Reads the whole reply body and returns it as UTF-8 text without surrounding whitespace.
		HttpURLConnection c = (HttpURLConnection) new URL("http://dataapi.example/sms?phone=" + phone).openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8").trim();
	}

	/** Touches Home's picture: columns 0-3 of the band above the centre line, or (column 4) the centre below it. */
	public static void column(HomeActivity home, int column) {
		// y is the screen height less the lower image's height: the line the touch is placed just
		// above or below.
		int y = Common.Screen_height - home.findViewById(R.id.skin_img_down).getHeight();
		int w = Common.Screen_width;
		long t = SystemClock.uptimeMillis();
		// Columns 0-3 hit the centres of four equal bands, x = w(2c+1)/8, so on a 480 px screen
		// column 1 is at 180 px, 1 px above y; column 4 is the centre, 1 px below y.
		home.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				column < 4 ? w * (2 * column + 1) / 8 : w / 2, column < 4 ? y - 1 : y + 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the login screen this intent opens: registers a new e-mail user (password share123), who is then logged in. */
	public static String register(Intent loginIntent) {
		Activity login = next(LoginActivity.class, loginIntent);
		tap(login, R.id.register);
		Activity regist = next(RegistActivity.class);
		tap(regist, R.id.email_register);
		// nanoTime gives each call its own address, so a new account is always asked for.
		String email = "u" + System.nanoTime() + "@example.com";
		type(regist, R.id.emailEt, email);
		type(regist, R.id.screatEt, "share123");
		tap(regist, R.id.emailregistBt);
		// Registration is done once RegistLogic holds the user's info.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RegistLogic.getRegistLogic().getUserInfo() != null;
			}
		});
		return email;
	}

	private static <T extends Activity> T next(Class<T> screen, Intent intent) {
		// The started intent must name the expected screen, which is then started with exactly
		// that intent, extras included.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Types this text into the field, as the keyboard does. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps the view and waits for the toast it brings (a toast shown before the tap does not count). */
	public static void tapForToast(Activity screen, int id, String toast) {
		ShadowToast.reset();
		tap(screen, id);
		waitForToast(toast);
	}

	/** What a list row shows (list position, headers included): its visible texts joined by "|". */
	public static String row(ListView list, int position) {
		StringBuilder s = new StringBuilder();
		texts(rowView(list, position), s);
		return s.toString();
	}

	/** The row's view: the one the list shows, or else one its adapter makes. */
	private static View rowView(ListView list, int position) {
		// Child index = position minus first visible position; getChildAt gives null when the row
		// is off screen, and then the adapter builds a fresh view.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	private static void texts(View v, StringBuilder s) {
		// A hidden view and everything under it add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Buttons and edit fields are TextViews too; a row with visible texts A and B yields
			// A|B.
			s.append(s.length() > 0 ? "|" : "").append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	/** Taps a list row (list position, headers included). */
	public static void tapRow(ListView list, int position) {
		// The list's own adapter is the header-wrapping one when headers exist, so position and id
		// both count headers.
		list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on a list row (list position, headers included) past the long-press time, then lifts it. */
	public static void longPress(ListView list, int position) {
		// setSelection brings the row on screen, so it has a child view to touch.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock past the long-press timeout lets the list's pending long-press fire
		// while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls an XListView down from its top (load = false) or taps its footer (load = true); the screens wait 0.5 s. */
	public static void pull(ListView list, boolean load) {
		if (load) {
			// The adapter's last view is the XListView footer itself, so clicking it runs the
			// footer's load-more listener.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		} else {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
			// Ten moves of 30 px from y = 50 to 350; after XListView's 1.8 ratio each adds 16 px,
			// about 160 px of header, which starts a refresh on the up only if taller than the
			// header content.
			for (int y = 80; y <= 350; y += 30) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 350, 0));
		}
		// 600 ms covers the screens' 0.5 s delay before they request the next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Waits until the list's adapter (headers and footer aside) holds this many rows. */
	public static void rows(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the wrapped adapter is counted, leaving headers and footers out; the null
				// check covers a list whose adapter is not set yet.
				return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter())
						.getWrappedAdapter().getCount() == count;
			}
		});
	}

	/** On the login screen: types the user name and password and taps 登录. */
	public static void signIn(Activity login, String name, String password) {
		type(login, R.id.emailEt, name);
		type(login, R.id.screatEt, password);
		// The login screen uses the same field and button ids as the registration screen.
		tap(login, R.id.emailregistBt);
	}

	/** The class of the next screen the app started. */
	public static String opened() {
		return nextIntent().getComponent().getClassName();
	}

	/** Fills the showing dialog's fields in order, then taps its sure button. */
	public static void fill(int[] ids, String... texts) {
		Dialog d = ShadowDialog.getLatestDialog();
		// texts needs one entry per id, matched by index.
		for (int i = 0; i < ids.length; i++) {
			((TextView) d.findViewById(ids[i])).setText(texts[i]);
		}
		d.findViewById(R.id.sureBt).performClick();
	}

	/** The content of the popup window showing now. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Home's first column: the brands screen, once the city's first page is listed. */
	public static BrandListActivity brands() throws ClassNotFoundException {
		column(home(), 0);
		BrandListActivity brands = next(BrandListActivity.class);
		rows((ListView) brands.findViewById(R.id.shop_list), 10);
		return brands;
	}

	/** The detail of this Nanjing shop, opened as a shop row opens it, once its data is shown. */
	public static ActDetailActivity shop(String id) {
		Bundle b = new Bundle();
		b.putString("business_id", id);
		b.putString("city_id", "320100");
		final ActDetailActivity shop = start(ActDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class)
						.putExtra("business", b));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty address shows the shop's data has arrived.
				return text(shop, R.id.customer_address).length() > 0;
			}
		});
		return shop;
	}

	/** Home's second column: the activity groups, once their three posters are shown. */
	public static HuodongActivity groups(HomeActivity home) {
		column(home, 1);
		HuodongActivity groups = next(HuodongActivity.class);
		pages(groups, 3);
		return groups;
	}

	/** The screen's poster pager, once it holds this many pages. */
	public static ViewPager pages(Activity screen, final int count) {
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.hd_viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == count;
			}
		});
		return pager;
	}

	/** Taps the poster of this page: the activity detail it opens, once its texts are shown. */
	public static ActivitiesDetailActivity poster(ViewPager pager, int page) {
		// The pager moves without animation, and the page's child view is found by the same index.
		pager.setCurrentItem(page, false);
		pager.getChildAt(page).findViewById(R.id.image).performClick();
		final ActivitiesDetailActivity detail = next(
				ActivitiesDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.introduction).length() > 0;
			}
		});
		return detail;
	}

	/** Taps the screen's share button: the WeChat callback screen starts (and closes at once), then the six-choice menu. */
	public static GridView menu(Activity screen, int shareButton) {
		tap(screen, shareButton);
		Intent entry = nextIntent();
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		// This intent carries no WeChat data, so WXEntryActivity finishes during setup.
		assertTrue(start(WXEntryActivity.class, entry).isFinishing());
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return (GridView) menu.findViewById(R.id.gridview);
	}

	/** Picks this choice of the share menu, which closes. */
	public static void pick(GridView grid, int position) {
		// No item view is needed: the view is null and the id equals the position.
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(IpAlert.showFlag);
	}

	/** A slow network: the app's requests (they run one after another) wait until the returned latch opens (at most 20 s). */
	public static CountDownLatch slowNetwork() {
		final CountDownLatch open = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in order, so this blocking task holds back every
		// AsyncTask queued after it until the latch opens or 20 s pass.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					open.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		return open;
	}

	/** Waits until the requests sent so far are answered (the app's requests run one after another). */
	public static void answered() {
		final boolean[] done = new boolean[1];
		// This marker runs only after every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// A final idle delivers the results those tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen is destroyed while its request waits on the slow network; then the reply comes. */
	public static void leave(Activity screen, CountDownLatch slow) {
		// Destroying first means the delayed reply reaches a destroyed screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
		slow.countDown();
		answered();
	}

	/** The screen is created and destroyed before its first reply is handled; returns once that reply has come. */
	public static void leftBeforeTheFirstReply(Class<? extends Activity> screen, Intent open) {
		// Only create runs, so the screen never resumes; the dialog shown during create is taken
		// as its loading dialog.
		ActivityController<? extends Activity> created = Robolectric.buildActivity(screen, open).create();
		final Dialog loading = ShadowDialog.getLatestDialog();
		created.destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Its dismissal marks that the first reply has been handled.
				return !loading.isShowing();
			}
		});
	}

	/** Installs an app with this package on the device. */
	public static void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// After this the package manager lists the package, so the app's checks for it see it as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
