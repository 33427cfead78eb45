package com.seltenix.hzf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDMapManagerTest {
	private final List<String> heard = new ArrayList<String>();

	private BDMapManager.GetLocationListener listener(final String name) {
		return new BDMapManager.GetLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				heard.add(name + ":" + location.getCity());
			}
		};
	}

	@Test
	public void onlyTheLatestCallerHearsOneFix() {
		Context ctx = RuntimeEnvironment.getApplication();
		BDMapManager.getInstance().requestLocation(ctx, listener("first"));
		BDMapManager.getInstance().requestLocation(ctx, listener("second"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("[second:南京市]", heard.toString());
		// a later request locates again
		BDMapManager.getInstance().requestLocation(ctx, listener("third"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("[second:南京市, third:南京市]", heard.toString());
	}
}
