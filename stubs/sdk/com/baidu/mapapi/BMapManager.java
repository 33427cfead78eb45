package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map engine manager: keeps the engine state, checks no key online.
 */
public class BMapManager {
	private String key;
	private boolean started;

	public BMapManager(Context context) {
	}

	/**
	 * An empty key is refused.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		// The listener is never called in this stub, unlike Baidu's manager, which reports key
		// checks to it.
		if (key == null || key.length() == 0) {
			return false;
		}
		this.key = key;
		return true;
	}

	public boolean start() {
		if (key == null) {
			return false;
		}
		started = true;
		return true;
	}

	public boolean stop() {
		boolean wasStarted = started;
		started = false;
		return wasStarted;
	}

	public void destroy() {
		stop();
		key = null;
	}
}
