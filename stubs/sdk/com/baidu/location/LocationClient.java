package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client: start() hands the registered listeners one fix, posted to
 * the main looper. The device's fix is set with setDeviceLocation (null: no fix).
 */
public class LocationClient {
	private static BDLocation deviceLocation = new BDLocation(32.06, 118.79, "南京市");

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private String ak;
	private boolean started;

	public static void setDeviceLocation(BDLocation location) {
		deviceLocation = location;
	}

	/**
	 * The context is ignored in this stub, unlike Baidu's client, which uses it to reach its
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void setAK(String ak) {
		this.ak = ak;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		final BDLocation location = deviceLocation;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (!started) {
						break;
					}
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
