/*
 * Simulates a process restart by clearing Common's static fields after a first run, then launches
 * again. The run must come back to Home with the city, skin, versions, channel and device id
 * restored from storage. The skin is stored through SharedPreferencesHelper before the reset, so
 * its return proves it came from storage.
 */
package com.seltenix.hzf.activity.welcome;

import static com.seltenix.hzf.AppRun.*;
import static org.junit.Assert.*;

import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** A first launch goes through the city choice; the next one, in a new process, goes home with what the last run left. */
	@Test
	public void launchOpensCityChoiceThenHomeAndRestoresTheLastRun() throws Exception {
		HomeActivity home = home();
		SharedPreferencesHelper.getInstance(home).StoreSkin(1);
		// The device id is kept to prove the new run reads back the same stored value instead of
		// creating one.
		String device = Common.The_only_software_ID;
		// the process ends: its state is gone
		Common.cityname = Common.GPScityname = Common.channel = Common.engine_version = null;
		Common.change_version = Common.The_only_software_ID = null;
		Common.isCitySelected = false;
		Common.skin_ID = Common.Screen_width = 0;
		launch();
		next(HomeActivity.class);
		assertEquals("南京市", Common.cityname);
		assertEquals("南京市", Common.GPScityname);
		assertEquals(1, Common.skin_ID);
		assertEquals("1.0", Common.engine_version);
		assertEquals("1_0", Common.change_version);
		assertEquals("官方网站", Common.channel);
		assertEquals(device, Common.The_only_software_ID);
		// 36 characters of hex digits and hyphens is the length of a UUID's string form; a width
		// above zero shows the screen was measured again.
		assertTrue(device.matches("[0-9a-f-]{36}") && Common.Screen_width > 0);
	}
}
