/*
 * onPause logs milliseconds since the latest onResume of any context, through one shared
 * timestamp, only in debug mode.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK: logs page sessions locally, sends nothing.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;
	private static boolean durationTrack = true;
	private static long resumeTime;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		durationTrack = track;
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig " + context.getPackageName());
	}

	public static void onResume(Context context) {
		resumeTime = System.currentTimeMillis();
		if (durationTrack) {
			log("onResume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (durationTrack) {
			log("onPause " + context.getClass().getSimpleName() + " "
					+ (System.currentTimeMillis() - resumeTime) + "ms");
		}
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg);
		}
	}
}
