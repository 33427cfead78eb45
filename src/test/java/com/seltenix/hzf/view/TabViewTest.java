/*
 * Walks the six-button menu of SettingActivity, reached through column(home, 3). Opening the menu
 * must show the alpha layer and buttons b1 to b6. bt2 then shows the search bar on the same
 * screen, and bt3 and bt6 start LoginActivity and HuodongActivity without finishing it. bt1 and
 * bt5 start their screens and finish this one. The screen helpers all come from AppRun.
 */
package com.seltenix.hzf.view;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import android.view.View;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.act.BrandListActivity;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.activity.huodong.HuodongActivity;
import com.seltenix.hzf.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabViewTest {
	/** The menu button fans out six buttons; search, login and activities keep the screen, the others replace it
	 * (nearby shops: HomeActivityTest, with its city check). */
	@Test
	public void menuButtonsOpenTheirParts() throws Exception {
		HomeActivity home = home();
		column(home, 3);
		SettingActivity s = next(SettingActivity.class);
		tap(s, R.id.mainbtn);
		assertEquals(View.VISIBLE, s.findViewById(R.id.alpha).getVisibility());
		int[] items = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6 };
		for (int id : items) {
			assertEquals(View.VISIBLE, s.findViewById(id).getVisibility());
		}
		tap(s, R.id.bt2);
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_rl).getVisibility());
		tap(s, R.id.mainbtn);
		tap(s, R.id.bt3);
		assertEquals(LoginActivity.class.getName(), opened());
		tap(s, R.id.mainbtn);
		tap(s, R.id.bt6);
		assertEquals(HuodongActivity.class.getName(), opened());
		// Neither login nor activities finished the menu's screen.
		assertFalse(s.isFinishing());

		int[] buttons = { R.id.bt1, R.id.bt5 };
		Class<?>[] parts = { SettingActivity.class, BrandListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh SettingActivity is started for each of these buttons because each one
			// finishes the screen it was tapped on.
			s = start(SettingActivity.class);
			tap(s, R.id.mainbtn);
			tap(s, buttons[i]);
			assertEquals(parts[i].getName(), opened());
			assertTrue(s.isFinishing());
		}
	}
}
