/*
 * Robolectric tests drive the activity screens: HuodongActivity's group pager,
 * ActivitiesDetailActivity and the favourites in MyActivitiesFavorites. groups() and poster() open
 * the group screen and a page's detail. Collecting needs a user, which register() supplies from
 * the login intent. slowNetwork() and leave() hold replies back until a screen has been left. The
 * collect state set in one screen must show in the others, and results are passed back with
 * receiveResult.
 */
package com.seltenix.hzf.activity.huodong;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.CountDownLatch;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.account.AccountHomeActivity;
import com.seltenix.hzf.activity.account.MyActivitiesFavorites;
import com.seltenix.hzf.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuodongActivityTest {
	/**
	 * Returns the resource id a view's background or foreground drawable came from. The group
	 * screen's save icon uses the foreground; the detail's collect icon uses the background.
	 */
	static int icon(ImageView v, boolean background) {
		return shadowOf(background ? v.getBackground() : v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailShowsEachActivityCallsAndBrowsesAndClosesWhenExpired() throws Exception {
		// Group 1's detail on page 0 shows its text, times, card kind, notes and phone. Its own
		// pager holds 2 activities, and each page fills the same fields.
		HuodongActivity hd = groups(home());
		ViewPager pager = (ViewPager) hd.findViewById(R.id.hd_viewpager);
		ActivitiesDetailActivity detail = poster(pager, 0);
		assertEquals("周末满100减30", text(detail, R.id.introduction));
		assertTrue(text(detail, R.id.time).startsWith("活动时间：2014.01.01-"));
		assertEquals("参与卡种：大贺会支付卡", text(detail, R.id.card_kind));
		assertEquals("注意事项：每卡每日限一次", text(detail, R.id.attention));
		assertEquals("025-88886666", text(detail, R.id.tel));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		// The phone opens a tel: intent at once, while the website first asks, and only the
		// positive button opens it.
		tap(detail, R.id.tel);
		assertEquals("tel:025-88886666", nextIntent().getData().toString());
		tap(detail, R.id.net_address);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://www.example.com/act/11", nextIntent().getData().toString());

		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		assertFalse("周末满100减30".equals(text(detail, R.id.introduction)));
		// The second dot of layout_circle_images takes the selected drawable once page 1 is shown.
		assertEquals(R.drawable.dot_selected,
				shadowOf(((android.view.ViewGroup) ((android.view.ViewGroup) detail.findViewById(R.id.layout_circle_images))
						.getChildAt(1)).getChildAt(0).getBackground()).getCreatedFromResId());

		// The group on page 2 has neither phone nor website, so it shows placeholders, and tapping
		// the phone only shows a toast.
		detail = poster(pager, 2);
		assertEquals("暂无电话", text(detail, R.id.tel));
		assertEquals("暂无网址", text(detail, R.id.net_address));
		tap(detail, R.id.tel_rl);
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());

		// an ad names a group by id; group 4 has only expired activities
		Bundle b = new Bundle();
		b.putInt("group_id", 4);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class);
		intent.putExtra("activities", b);
		// Started directly, as an ad does with a group id. Because every activity of group 4 has
		// expired, the screen shows a toast and finishes.
		final ActivitiesDetailActivity expired = start(ActivitiesDetailActivity.class, intent);
		waitForToast("活动已过期");
		assertTrue(expired.isFinishing());
	}

	/** On a slow network the user leaves before the server answers (the groups, a collect, a group's detail), or touches
	 * the detail's phone and website before it has arrived: nothing happens, and the late replies find no screen. */
	@Test
	public void earlyTouchesAndLeavingBeforeTheRepliesDoNothing() throws Exception {
		HomeActivity home = home();
		CountDownLatch slow = slowNetwork();
		column(home, 1);
		// The groups screen is left before its first reply; then a second one loads normally for
		// the collect step.
		leave(next(HuodongActivity.class), slow);
		HuodongActivity hd = groups(home);
		tap(hd, R.id.save);
		register(nextIntent());
		slow = slowNetwork();
		// The collect is sent on a slow reply, and the screen is left before it comes.
		hd.findViewById(R.id.save).performClick();
		leave(hd, slow);
		ViewPager pager = (ViewPager) groups(home).findViewById(R.id.hd_viewpager);
		slow = slowNetwork();
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		ActivitiesDetailActivity detail = next(ActivitiesDetailActivity.class);
		// The detail's data has not arrived, so the phone and website taps start nothing; only the
		// loading dialog shows.
		detail.findViewById(R.id.tel_rl).performClick();
		detail.findViewById(R.id.net_address).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		leave(detail, slow);
	}

	/** A new user collects the shown groups (the login it needs: LoginActivityTest); a group's detail knows and changes it;
	 * my favourite activities list them newest first, drop one un-collected in its detail, and delete the last. */
	@Test
	public void collectedGroupsAreListedAndDroppedInMyFavouriteActivities() throws Exception {
		HomeActivity home = home();
		HuodongActivity hd = groups(home);
		ViewPager pager = (ViewPager) hd.findViewById(R.id.hd_viewpager);
		ImageView save = (ImageView) hd.findViewById(R.id.save);
		tap(hd, R.id.save);
		register(nextIntent());
		// groups 1 and 2 (pages 0 and 1)
		tapForToast(hd, R.id.save, "收藏成功");
		// hd_save2 marks a collected group and hd_save1 one that is not. Page 1 (group 2) is not
		// collected yet, so it shows hd_save1.
		assertEquals(R.drawable.hd_save2, icon(save, false));
		pager.setCurrentItem(1, false);
		assertEquals(R.drawable.hd_save1, icon(save, false));
		// back from another screen, the icon is still that of the page shown
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(hd);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(hd);
		assertEquals(R.drawable.hd_save1, icon(save, false));
		tapForToast(hd, R.id.save, "收藏成功");
		ActivitiesDetailActivity detail = poster(pager, 1);
		Bundle b = detail.getIntent().getBundleExtra("activities");
		assertEquals(2, b.getInt("group_id"));
		// The detail's bundle carries the group id and the pager position it was opened from.
		assertEquals(1, b.getInt("position"));
		ImageView collect = (ImageView) detail.findViewById(R.id.collect);
		assertEquals(R.drawable.hd_save2, icon(collect, true));
		tapForToast(detail, R.id.collect, "取消收藏成功");
		assertEquals(R.drawable.hd_save1, icon(collect, true));
		// The collect state is drawn as the background, so the foreground stays empty.
		assertNull(collect.getDrawable());
		tapForToast(detail, R.id.collect, "收藏成功");

		column(home, 4);
		AccountHomeActivity account = next(AccountHomeActivity.class);
		tap(account, R.id.activities_collect);
		MyActivitiesFavorites favourites = next(MyActivitiesFavorites.class);
		pager = pages(favourites, 2);
		// newest first: group 2 (collected again), then group 1; un-collecting group 2 in its detail drops its page
		detail = poster(pager, 0);
		assertEquals(2, detail.getIntent().getBundleExtra("activities").getInt("group_id"));
		tapForToast(detail, R.id.collect, "取消收藏成功");
		// The detail's result is handed back to the favourites screen by hand. It drops the
		// un-collected group 2, leaving one page, group 1.
		shadowOf(favourites).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, poster(pager, 0).getIntent().getBundleExtra("activities").getInt("group_id"));
		// the delete button removes the last one and the screen closes
		tapForToast(favourites, R.id.save, "删除收藏成功");
		assertTrue(favourites.isFinishing());
	}
}
