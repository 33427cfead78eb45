package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push SDK: logs the calls, receives nothing.
 */
public class JPushInterface {
	private static final String TAG = "JPush";
	private static boolean debugMode;
	private static boolean inited;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only flags init for logging; unlike JPush, no push service starts.
	 */
	public static void init(Context context) {
		inited = true;
		log("init " + context.getPackageName());
	}

	public static void stopPush(Context context) {
		log("stopPush");
	}

	public static void resumePush(Context context) {
		log("resumePush");
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg + (inited ? "" : " (not inited)"));
		}
	}
}
