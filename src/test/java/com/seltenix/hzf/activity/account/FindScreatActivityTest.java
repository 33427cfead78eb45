/*
 * Walks the forgotten-password flow end to end. A fresh phone number is registered, the user goes
 * back through Home to the login screen and asks for a code on FindScreatActivity. The number is
 * checked locally first, then against the server, before SetNewScreatActivity opens. The new
 * password is refused locally when a field is empty or the two entries differ, is accepted with
 * the code sent again, and finally works for sign-in while another password is refused.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static com.seltenix.hzf.activity.account.RegistActivityTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindScreatActivityTest {
	/**
	 * Fills the code, password and confirmation fields, then taps the confirm button, so every
	 * attempt submits all three fields.
	 */
	static void reset(SetNewScreatActivity screen, String code, String password, String again) {
		type(screen, R.id.vercode, code);
		type(screen, R.id.screatcode, password);
		type(screen, R.id.screatcodeagain, again);
		tap(screen, R.id.sure);
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
		String phone = newPhone();
		tap(registerByPhone(login(), phone), R.id.edit);
		tap(next(MyaccountActivity.class), R.id.cancel);
		column(next(HomeActivity.class), 4);
		LoginActivity login = next(LoginActivity.class);
		tap(login, R.id.forgetscreat);
		// The forgotten-password link first shows an alert; its positive button is what opens
		// FindScreatActivity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FindScreatActivity find = next(FindScreatActivity.class);
		tap(find, R.id.getvercodeBt);
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits, which fails the local format check before anything is sent.
		type(find, R.id.phone_edittext, "1451000000");
		tap(find, R.id.getvercodeBt);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// A fresh number passes the format check but is not registered on the server.
		type(find, R.id.phone_edittext, newPhone());
		tap(find, R.id.getvercodeBt);
		waitForToast("该手机号未注册");
		type(find, R.id.phone_edittext, phone);
		tap(find, R.id.getvercodeBt);
		SetNewScreatActivity set = next(SetNewScreatActivity.class);
		// The code screen takes the place of FindScreatActivity, which finishes.
		assertTrue(find.isFinishing());
		assertEquals("验证码短信已发送到手机" + phone, text(set, R.id.phoneTv));

		String first = sms(phone);
		reset(set, first, "", "new12345");
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		reset(set, first, "new12345", "new12346");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// After the resend, sms is read again, so the attempt that succeeds uses the newest code
		// rather than first.
		tap(set, R.id.resend);
		waitForToast("验证码已重新发送");
		reset(set, sms(phone), "new12345", "new12345");
		waitForToast("密码重置成功");
		assertTrue(set.isFinishing());

		// The LoginActivity opened earlier is still used here; the set-password screen finished on
		// top of it.
		signIn(login, phone, "abc12345");
		waitForToast("用户名或密码错误");
		signIn(login, phone, "new12345");
		assertEquals(phone, text(next(AccountHomeActivity.class), R.id.account));
	}
}
