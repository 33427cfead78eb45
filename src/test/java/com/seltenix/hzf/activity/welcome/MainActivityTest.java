package com.seltenix.hzf.activity.welcome;

import static com.seltenix.hzf.AppRun.launch;
import static com.seltenix.hzf.AppRun.next;
import static org.junit.Assert.assertEquals;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchOpensCityChoiceThenHome() throws Exception {
		AppRun.home();
		launch();
		next(HomeActivity.class);
		assertEquals("南京市", Common.cityname);
		assertEquals("官方网站", Common.channel);
	}
}
