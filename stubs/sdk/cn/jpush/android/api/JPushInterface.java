package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push SDK: keeps the switch state, receives nothing.
 */
public class JPushInterface {
	private static final String TAG = "JPush";
	private static boolean debugMode;
	private static boolean inited;
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
		log("init " + context.getPackageName());
	}

	public static void stopPush(Context context) {
		stopped = true;
		log("stopPush");
	}

	public static void resumePush(Context context) {
		stopped = false;
		log("resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg + (inited ? "" : " (not inited)"));
		}
	}
}
