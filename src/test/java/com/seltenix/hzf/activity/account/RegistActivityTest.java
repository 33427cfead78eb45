/*
 * Covers registration by email and by phone, and login by a texted code, through RegistActivity,
 * VerCodeActivity and LoginActivity. The static helpers are shared with other tests. newPhone
 * gives an unused number, login opens the login screen from home, and askCode and code drive the
 * two steps of the phone flow. registered and registerByPhone finish that flow and return the
 * account home. Each refusal table pairs an input with the exact toast expected for it.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.view.View;

import com.seltenix.hzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	/** A phone number nobody has registered (this part's numbers start 1451). */
	static String newPhone() {
		// The microseconds from nanoTime are taken modulo 10000000 and 10000000 is added, keeping
		// eight digits. substring(1) then drops the leading 1, leaving seven digits with their
		// leading zeros. For example, 42 becomes 10000042, then 0000042, giving 14510000042. The
		// value repeats every ten seconds of clock time.
		return "1451" + String.valueOf(System.nanoTime() / 1000 % 10000000 + 10000000).substring(1);
	}

	/** The login screen Home's centre opens while nobody is logged in. */
	static LoginActivity login() throws Exception {
		column(home(), 4);
		return next(LoginActivity.class);
	}

	/** On the code screen: code, password twice, send. */
	static void code(VerCodeActivity screen, String code, String password, String again) {
		type(screen, R.id.vercodeEt, code);
		type(screen, R.id.password, password);
		type(screen, R.id.confirm_password, again);
		// The same register button acts as the bind or login button, depending on the mode the
		// code screen was opened in.
		tap(screen, R.id.register);
	}

	/** On the registration screen: asks a code for this phone; the code screen it opens. */
	static VerCodeActivity askCode(RegistActivity regist, String phone) {
		type(regist, R.id.phone_et, phone);
		tap(regist, R.id.getVercodeBt);
		return next(VerCodeActivity.class);
	}

	/** On the code screen: the texted code and password abc12345 twice register the phone; the account home it opens. */
	static AccountHomeActivity registered(RegistActivity regist, VerCodeActivity screen, String phone) throws Exception {
		// sms reads the code texted to this phone. The account home must open, and both
		// registration screens must finish.
		code(screen, sms(phone), "abc12345", "abc12345");
		AccountHomeActivity account = next(AccountHomeActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
		assertTrue(screen.isFinishing());
		return account;
	}

	/** From login: registers the phone (password abc12345); the account home it opens. */
	static AccountHomeActivity registerByPhone(LoginActivity login, String phone) throws Exception {
		tap(login, R.id.register);
		RegistActivity regist = next(RegistActivity.class);
		return registered(regist, askCode(regist, phone), phone);
	}

	@Test
	public void registerByEmail() throws Exception {
		LoginActivity login = login();
		tap(login, R.id.register);
		// Opening registration closes the login screen.
		assertTrue(login.isFinishing());
		RegistActivity regist = next(RegistActivity.class);
		// Switching to email shows the email form and hides the phone form.
		tap(regist, R.id.email_register);
		assertEquals(View.VISIBLE, regist.findViewById(R.id.eamil_registerview).getVisibility());
		assertEquals(View.GONE, regist.findViewById(R.id.phone_registerview).getVisibility());
		// The rows probe the password length at both ends: 5 and 33 characters are refused, so 6
		// to 32 pass. An address without a domain ending, ab@example, is refused as malformed.
		String[][] refused = { { "", "abc123", "邮箱不能为空！" }, { "ab@example.com", "", "密码不能为空！" },
				{ "ab@example", "abc123", "邮箱格式不正确！" }, { "ab@example.com", "abc12", "密码必须在6到32位之间！" },
				{ "ab@example.com", "123456789012345678901234567890123", "密码必须在6到32位之间！" } };
		for (String[] r : refused) {
			// Cleared on each round so that a toast left from the previous row can't match.
			ShadowToast.reset();
			type(regist, R.id.emailEt, r[0]);
			type(regist, R.id.screatEt, r[1]);
			tap(regist, R.id.emailregistBt);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		type(regist, R.id.emailEt, "test@example.com");
		type(regist, R.id.screatEt, "abc123");
		tap(regist, R.id.emailregistBt);
		waitForToast("该邮箱已注册");
		assertNull(RegistLogic.getRegistLogic().getUserInfo());

		// nanoTime makes the address new on each run. The password field still holds abc123 from
		// before, so it is not retyped.
		String email = "acct" + System.nanoTime() + "@example.com";
		type(regist, R.id.emailEt, email);
		tap(regist, R.id.emailregistBt);
		AccountHomeActivity account = next(AccountHomeActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
		assertEquals(email, text(account, R.id.account));
		assertEquals(email, RegistLogic.getRegistLogic().getUserInfo().getEmail());
	}

	@Test
	public void registerByPhoneWithTheTextedCode() throws Exception {
		LoginActivity login = login();
		tap(login, R.id.register);
		RegistActivity regist = next(RegistActivity.class);
		// The phone number is checked before any request: empty, then ten digits, then a known
		// number that the server refuses.
		tap(regist, R.id.getVercodeBt);
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.phone_et, "1380000000");
		tap(regist, R.id.getVercodeBt);
		assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.phone_et, "13800000001");
		tap(regist, R.id.getVercodeBt);
		waitForToast("该手机号已注册");

		String phone = newPhone();
		VerCodeActivity screen = askCode(regist, phone);
		assertEquals("您的手机号是：" + phone, text(screen, R.id.phoneTv));
		// The real code is used in the refusal rows so that only the field under test is wrong.
		String code = sms(phone);
		String[][] refused = { { "", "abc123", "abc123", "请输入验证码" }, { code, "", "", "请输入密码" },
				{ code, "abc12", "abc12", "密码必须在6到32位之间！" }, { code, "abc123", "abc124", "两次输入的密码不一致" },
				{ code, "123456789012345678901234567890123", "123456789012345678901234567890123", "密码必须在6到32位之间！" } };
		for (String[] r : refused) {
			ShadowToast.reset();
			code(screen, r[0], r[1], r[2]);
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}
		// A code that fails the server's check is refused only after the request is sent.
		code(screen, "x", "abc123", "abc123");
		waitForToast("验证码错误");
		AccountHomeActivity account = registered(regist, screen, phone);
		assertEquals(phone, text(account, R.id.account));
		assertEquals(phone, RegistLogic.getRegistLogic().getUserInfo().getPhone());
	}

	/** The login screen's phone row: an unknown phone is refused; a known one logs in with the texted code. */
	@Test
	public void phoneLoginByCode() throws Exception {
		LoginActivity login = login();
		type(login, R.id.phone_et, newPhone());
		// An unregistered phone is refused before any code screen opens.
		tapForToast(login, R.id.getVercodeBt, "该手机号未注册");
		type(login, R.id.phone_et, "13800000001");
		tap(login, R.id.getVercodeBt);
		VerCodeActivity screen = next(VerCodeActivity.class);
		assertEquals("登录", text(screen, R.id.register));
		// For a login, the password fields stay empty.
		code(screen, sms("13800000001"), "", "");
		AccountHomeActivity account = next(AccountHomeActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(screen.isFinishing());
		assertEquals("13800000001", text(account, R.id.account));
	}
}
