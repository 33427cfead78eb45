/*
 * Drives the share menu of an activity detail, a shop detail and the settings' recommend row, and
 * checks the intent each channel sends. Each `menu` call opens the share dialog and `pick` taps a
 * grid position. Positions follow the label order checked first: 0 Sina Weibo, 1 Tencent Weibo, 2
 * WeChat friends, 3 WeChat Moments, 4 SMS, 5 e-mail. `nextIntent` returns the most recently
 * started intent first. A WeChat share starts two intents, the message and then a reply to
 * WXEntryActivity, so the message is read second. The last part reproduces Android's window
 * removal by hand, because Robolectric's destroy does not remove a destroyed screen's windows.
 */
package com.seltenix.hzf.activity.logic;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;

import com.milelio.share.ui.IpAlert;
import com.milelio.share.weixin.WeiXinManager;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.activity.setting.SettingActivity;
import com.seltenix.hzf.wxapi.WXEntryActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ShareLogicTest {
	/** An activity's detail: the six choices; SMS and e-mail carry its texts; WeChat, absent then present. */
	@Test
	public void activityIsSharedBySmsMailAndWeixin() throws Exception {
		ActivitiesDetailActivity detail = poster(pages(groups(home()), 3), 0);
		GridView grid = menu(detail, R.id.share);
		// The grid must list exactly these six labels in this order, because every later pick
		// addresses a channel by its position.
		String[] labels = { "新浪微博", "腾讯微博", "微信好友", "微信朋友圈", "短信", "邮件" };
		assertEquals(labels.length, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText());
		}
		pick(grid, 4);
		Intent sms = nextIntent();
		assertEquals(Uri.parse("smsto:"), sms.getData());
		// The `.*` accepts any end date. The escaped dots match literal dots in the start date
		// 2014.01.01.
		assertTrue(sms.getStringExtra("sms_body").matches("“星河通”又有新活动啦，快来看看：周末满100减30，活动时间2014\\.01\\.01-.*"
				+ "参与卡种大贺会支付卡。http://www.example.com/act/11"));

		pick(menu(detail, R.id.share), 5);
		// The e-mail is wrapped in a chooser, so the actual ACTION_SEND intent is read from the
		// chooser's EXTRA_INTENT.
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("星河通生活指南", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("Hi，“星河通”又有新活动啦：活动标题:周末满100减30，活动时间:2014\\.01\\.01-.*"
				+ "，参与卡种:大贺会支付卡。http://www.example.com/act/11"));
		// The activity's picture goes along as an attachment, so the file behind EXTRA_STREAM must
		// exist with some content.
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		pick(menu(detail, R.id.share), 0);
		assertTrue(nextIntent().getStringExtra("message").matches("“星河通”又有新活动啦，快来看看：周末满100减30，"
				+ "活动时间:2014\\.01\\.01-.*，参与卡种:大贺会支付卡。http://www.example.com/act/11。"));

		// back closes the menu
		menu(detail, R.id.share);
		// Only the dialog shown most recently is the share menu just opened, so the test takes it
		// before sending the back key.
		Dialog shown = ShadowDialog.getLatestDialog();
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Dismissal runs through the main looper, so the looper is idled before the dialog and
		// IpAlert.showFlag are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isShowing());
		assertFalse(IpAlert.showFlag);

		// With no WeChat package installed, picking a WeChat channel only shows a toast, and no
		// intent needs to be consumed.
		pick(menu(detail, R.id.share), 2);
		assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
		installed("com.tencent.mm");
		pick(menu(detail, R.id.share), 3);
		// Because the latest intent comes first, the first read is the reply to WXEntryActivity
		// and the second is the message WeChat receives.
		Intent reply = nextIntent(), sent = nextIntent(); // the latest comes first
		assertEquals("com.tencent.mm", sent.getPackage());
		// Scene 1 marks Moments (position 3); the friends card below uses scene 0.
		assertEquals(1, sent.getIntExtra("scene", 0));
		assertEquals("周末满100减30", sent.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("2014\\.01\\.01-.*大贺会支付卡"));
		assertEquals("http://www.example.com/act/11", sent.getStringExtra("webpageUrl"));
		assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
		assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
		// WXEntryActivity, started with the reply, finishes at once and reports success through a
		// toast.
		assertTrue(start(WXEntryActivity.class, reply).isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// a text goes to WeChat as it is given
		new WeiXinManager(detail).sharetxt("周末满100减30");
		// The reply intent is read and discarded so that the next read returns the message itself.
		nextIntent();
		sent = nextIntent();
		assertEquals("周末满100减30", sent.getStringExtra("text"));
		assertEquals("周末满100减30", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A shop's detail: each channel's text carries its name, address and phone; then the app, from the settings. */
	@Test
	public void shopAndAppAreSharedWithTheirTexts() throws Exception {
		HomeActivity home = home();
		ActDetailActivity shop = shop("105");
		pick(menu(shop, R.id.share), 4);
		assertEquals("我在“星河通”发现：新街口店，可以刷星河通消费啦，快来看看吧！商户地址：汉中路89号，电话：025-84701005",
				nextIntent().getStringExtra("sms_body"));
		// Weibo and e-mail share one wording; WeChat friends get a card of name, address and the brands page.
		String text = "我在“星河通”发现：新街口店，可以刷星河通卡消费啦，快来看看把！商户地址:汉中路89号，电话:025-84701005。";
		pick(menu(shop, R.id.share), 1);
		assertEquals(text, nextIntent().getStringExtra("message"));
		pick(menu(shop, R.id.share), 5);
		assertEquals(text, nextIntent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		installed("com.tencent.mm");
		// A WeChat friends card (position 2) carries the shop's name as title, its address as text
		// and the brands page as its link.
		Intent card = weixin(shop, R.id.share, 2);
		assertEquals(0, card.getIntExtra("scene", -1));
		assertEquals("新街口店", card.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("汉中路89号", card.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://www.xinghe.example/front/search.shtml?method=brandListInType", card.getStringExtra("webpageUrl"));

		// The app: the e-mail has no attachment; the WeChat card's thumbnail is the app icon, a JPEG 150 px on its
		// longer side and within WeChat's 32 KB.
		column(home, 3);
		// Home's fourth column (index 3) opens the settings, where the recommend row shares the
		// app itself.
		SettingActivity settings = next(SettingActivity.class);
		pick(menu(settings, R.id.recommend_layout), 5);
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我正在使用“星河通”客户端，你也试试哈：http：//www.xinghe.example/app/", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The app's e-mail carries no attachment, unlike the activity's e-mail above.
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		card = weixin(settings, R.id.recommend_layout, 3);
		assertEquals("推荐一个生活服务应用", card.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("星河通", card.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://www.xinghe.example/clients/", card.getStringExtra("webpageUrl"));
		byte[] thumb = card.getByteArrayExtra("thumbData");
		// 32 * 1024 is a 32768-byte cap. Bytes 0xFF 0xD8 are the JPEG start-of-image marker, so
		// the thumbnail must be a JPEG within that size.
		assertTrue(thumb.length <= 32 * 1024 && thumb[0] == (byte) 0xFF && thumb[1] == (byte) 0xD8);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decoding with an Options object fills in outWidth and outHeight, which are used for the
		// size check.
		BitmapFactory.decodeByteArray(thumb, 0, thumb.length, o);
		// The longer side must be exactly 150 px, whatever the icon's proportions.
		assertEquals(150, Math.max(o.outWidth, o.outHeight));

		// A menu still up when its screen is destroyed (turned, or reclaimed) goes with the screen's windows, and the
		// next screen's menu opens. Android removes a destroyed screen's windows (Robolectric's destroy does not).
		ActivityController<SettingActivity> turned = Robolectric.buildActivity(SettingActivity.class).setup();
		// A second settings screen opens its own menu. That menu is left showing while the screen
		// is torn down.
		GridView left = menu(turned.get(), R.id.recommend_layout);
		turned.pause().stop().destroy();
		// Calls WindowManagerGlobal's closeAll through reflection, with the destroyed screen's
		// token, as Android would do for a destroyed activity's windows.
		ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "closeAll",
				ClassParameter.from(IBinder.class, turned.get().getActivityToken()), ClassParameter.from(String.class, "Activity"),
				ClassParameter.from(String.class, "Destroy"));
		shadowOf(Looper.getMainLooper()).idle();
		// The menu on the live settings screen must be a new grid, not the one left behind by the
		// destroyed screen.
		assertNotSame(left, menu(settings, R.id.recommend_layout));
	}

	/** Picks this WeChat choice of the screen's share menu: the message WeChat receives (its reply is let go). */
	private static Intent weixin(Activity screen, int shareButton, int choice) {
		pick(menu(screen, shareButton), choice);
		nextIntent();
		return nextIntent();
	}
}
