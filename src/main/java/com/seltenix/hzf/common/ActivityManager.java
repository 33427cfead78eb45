/*
 * Keeps one list of open activities for the whole process so they can all be closed together.
 * Callers add and remove activities. finishActivitys finishes every activity not already finishing
 * and then empties the list.
 */
package com.seltenix.hzf.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出时统一关闭
 */
public class ActivityManager {

	private static ActivityManager instance;
	/**
	 * Holds strong references until an activity is removed or the list is cleared; the same
	 * activity can be added twice, and each remove drops only one copy.
	 */
	private List<Activity> activitys = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 关闭所有界面。finish后onDestroy会移除自己，所以遍历副本
	 */
	public void finishActivitys() {
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activitys.clear();
	}
}
