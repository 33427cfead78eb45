package com.seltenix.hzf.activity.logic;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.milelio.share.ui.IpAlert;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.wxapi.WXEntryActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareLogicTest {
	/** An activity's detail: the six choices; SMS and e-mail carry its texts; WeChat, absent then present. */
	@Test
	public void activityIsSharedBySmsMailAndWeixin() throws Exception {
		ActivitiesDetailActivity detail = poster(pages(groups(home()), 3), 0);
		GridView grid = menu(detail, R.id.share);
		String[] labels = { "新浪微博", "腾讯微博", "微信好友", "微信朋友圈", "短信", "邮件" };
		assertEquals(labels.length, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText());
		}
		pick(grid, 4);
		Intent sms = nextIntent();
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertTrue(sms.getStringExtra("sms_body").matches("“星河通”又有新活动啦，快来看看：周末满100减30，活动时间2014\\.01\\.01-.*"
				+ "参与卡种大贺会支付卡。http://www.example.com/act/11"));

		pick(menu(detail, R.id.share), 5);
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("星河通生活指南", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("活动标题:周末满100减30"));
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// back closes the menu
		menu(detail, R.id.share);
		Dialog shown = ShadowDialog.getLatestDialog();
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isShowing());
		assertFalse(IpAlert.showFlag);

		pick(menu(detail, R.id.share), 2);
		assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
		installed("com.tencent.mm");
		pick(menu(detail, R.id.share), 3);
		Intent reply = nextIntent(), sent = nextIntent(); // the latest comes first
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(1, sent.getIntExtra("scene", 0));
		assertEquals("周末满100减30", sent.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("2014\\.01\\.01-.*大贺会支付卡"));
		assertEquals("http://www.example.com/act/11", sent.getStringExtra("webpageUrl"));
		assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
		assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
		assertTrue(start(WXEntryActivity.class, reply).isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** A shop's detail: the SMS carries its name, address and phone. */
	@Test
	public void shopIsSharedWithItsNameAddressAndPhone() throws Exception {
		home();
		pick(menu(shop("105"), R.id.share), 4);
		assertEquals("我在“星河通”发现：新街口店，可以刷星河通消费啦，快来看看吧！商户地址：汉中路89号，电话：025-84701005",
				nextIntent().getStringExtra("sms_body"));
	}
}
