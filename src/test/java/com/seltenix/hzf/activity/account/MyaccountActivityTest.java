/*
 * Covers the account profile screen MyaccountActivity: editing the nickname, real name and sex,
 * changing the login password and logging out. It also covers binding a phone through
 * InputPhoneActivity and VerCodeActivity. Each test registers a fresh account, then checks what
 * the screen shows and which toasts carry the server's answers. It uses LoginActivityTest.restart
 * to check that saved changes come back after a restart. woman and password are small helpers
 * reused by these steps.
 */
package com.seltenix.hzf.activity.account;

import static com.seltenix.hzf.AppRun.*;
import static com.seltenix.hzf.activity.account.RegistActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyaccountActivityTest {
	/**
	 * Sex is read from the women ImageView: true only when its drawable was created from
	 * R.drawable.selected.
	 */
	static boolean woman(MyaccountActivity my) {
		return shadowOf(((ImageView) my.findViewById(R.id.women)).getDrawable()).getCreatedFromResId() == R.drawable.selected;
	}

	/** The password dialog of my account: old, new, again, sure. */
	static void password(MyaccountActivity my, String old, String password, String again) {
		tap(my, R.id.changeScreat);
		// Each call reopens the dialog through changeScreat, then fills old, new and again in that
		// order.
		fill(new int[] { R.id.oldscreat, R.id.newscreat, R.id.surescreat }, old, password, again);
	}

	@Test
	public void editProfileChangePasswordAndLogOut() throws Exception {
		column(home(), 4);
		String email = register(nextIntent());
		ActivityController<AccountHomeActivity> home = Robolectric.buildActivity(AccountHomeActivity.class, nextIntent()).setup();
		tap(home.get(), R.id.edit);
		MyaccountActivity my = next(MyaccountActivity.class);
		// For an email account, both the user name and the contact field show the email, and the
		// contact label is the email label.
		assertEquals(email, text(my, R.id.et_username));
		assertEquals("邮    箱：", text(my, R.id.tv_phone));
		assertEquals(email, text(my, R.id.et_phone));
		assertFalse(woman(my));
		// Fields stay read-only until edit mode. The edit button then turns into the done button,
		// and a second tap saves.
		assertFalse(my.findViewById(R.id.et_nick).isFocusable());
		tap(my, R.id.edit);
		assertEquals("完成", text(my, R.id.edit));
		type(my, R.id.et_nick, "阿账");
		type(my, R.id.et_realname, "张三");
		tap(my, R.id.women);
		tap(my, R.id.edit);
		waitForToast("修改成功");
		assertTrue(my.isFinishing());
		// The account home is cycled from pause back to resume so that it redraws with the new
		// nickname.
		home.pause().stop().restart().start().resume();
		assertEquals("阿账", text(home.get(), R.id.account));

		// the edits are kept after a restart
		column(LoginActivityTest.restart(), 4);
		tap(next(AccountHomeActivity.class), R.id.edit);
		my = next(MyaccountActivity.class);
		assertEquals("张三", text(my, R.id.et_realname));
		assertTrue(woman(my));
		password(my, "share123", "", "");
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		// An incomplete form only shows a toast, and the dialog stays open for another try.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		password(my, "share123", "new12345", "new12346");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		password(my, "wrong123", "new12345", "new12345");
		waitForToast("原密码错误");
		password(my, "share123", "new12345", "new12345");
		waitForToast("修改成功");

		tap(my, R.id.cancel);
		assertEquals("注销登录", ShadowToast.getTextOfLatestToast());
		// Logging out clears the user held by RegistLogic and returns to HomeActivity.
		assertNull(RegistLogic.getRegistLogic().getUserInfo());
		assertEquals(HomeActivity.class.getName(), opened());
		// nor is the user restored after a restart
		column(LoginActivityTest.restart(), 4);
		signIn(next(LoginActivity.class), email, "new12345");
		assertEquals("阿账", text(next(AccountHomeActivity.class), R.id.account));
		// The women choice made earlier is stored as sex 0.
		assertEquals(0, RegistLogic.getRegistLogic().getUserInfo().getSex());
	}

	@Test
	public void bindAPhoneWithTheTextedCode() throws Exception {
		String phone = newPhone();
		tap(registerByPhone(login(), phone), R.id.edit);
		ActivityController<MyaccountActivity> c = Robolectric.buildActivity(MyaccountActivity.class, nextIntent()).setup();
		MyaccountActivity my = c.get();
		assertEquals(phone, text(my, R.id.et_phone));
		// The phone of a phone account can't be typed into. In edit mode a tap on it opens
		// InputPhoneActivity instead.
		assertFalse(my.findViewById(R.id.et_phone).isEnabled());
		tap(my, R.id.edit);
		tap(my, R.id.et_phone);
		// The profile is paused and stopped as if covered by the phone screens. It is resumed at
		// the end to pick up the bound number.
		c.pause().stop();
		InputPhoneActivity input = next(InputPhoneActivity.class);
		String[][] refused = { { "", "请填写手机号" }, { "1451000000", "手机号格式不正确 " } };
		// Each refused input is checked locally and must produce exactly its toast text.
		for (String[] r : refused) {
			type(input, R.id.phone_et, r[0]);
			tap(input, R.id.getVercodeBt);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		type(input, R.id.phone_et, "13800000001");
		tap(input, R.id.getVercodeBt);
		// 13800000001 already belongs to another account, so the server refuses the binding.
		waitForToast("该手机号已被其他账号绑定");
		String other = newPhone();
		type(input, R.id.phone_et, other);
		tap(input, R.id.getVercodeBt);
		VerCodeActivity screen = next(VerCodeActivity.class);
		assertEquals("绑定", text(screen, R.id.register));
		// In bind mode the code screen hides the password field, so only the code is typed.
		assertEquals(View.GONE, screen.findViewById(R.id.password).getVisibility());
		code(screen, sms(other), "", "");
		waitForToast("绑定成功");
		assertTrue(screen.isFinishing());
		assertTrue(input.isFinishing());
		c.restart().start().resume();
		assertEquals(other, text(my, R.id.et_phone));
		// the bound phone is kept after a restart
		column(LoginActivityTest.restart(), 4);
		tap(next(AccountHomeActivity.class), R.id.edit);
		assertEquals(other, text(next(MyaccountActivity.class), R.id.et_phone));
	}
}
