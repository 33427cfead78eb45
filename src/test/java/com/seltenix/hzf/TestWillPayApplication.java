/*
 * Test application that marks external storage as mounted, gives the connectivity service an
 * active, connected Wi-Fi network, and clears static singleton fields before the real startup
 * runs, so each test's application builds those singletons anew.
 */
package com.seltenix.hzf;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's device has no storage mounted and an unconnected network; a phone has both. Set them before the
 * application starts (Robolectric picks this class for WillPayApplication).
 */
public class TestWillPayApplication extends WillPayApplication {
	@Override
	public void onCreate() {
		// All of this has to happen before super.onCreate, which runs last, so that startup sees
		// the prepared device.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A phone has one application per process; each test has its own (fresh preferences and device), so the
		// app's singletons that keep the first context they were given start again too, and no share menu
		// of an earlier test's window is up.
		reset(com.seltenix.hzf.helper.SharedPreferencesHelper.class, "helper");
		reset(com.milelio.share.weixin.ThirdAppManager.class, "instance");
		reset(com.milelio.share.util.SinaShareUtil.class, "instance");
		com.milelio.share.ui.IpAlert.showFlag = false;
		super.onCreate();
	}

	/** Lets go of the singleton held in this static field, as a new process starts without it. */
	public static void reset(Class<?> singleton, String field) {
		// getDeclaredField searches only the named class and not its superclasses, and the field
		// must be static because set is given a null target; a missing name or an instance field
		// throws, and the failure is rethrown as an AssertionError.
		try {
			java.lang.reflect.Field f = singleton.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
