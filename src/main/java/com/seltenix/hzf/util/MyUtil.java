/*
 * Looks up this app's own package info through the package manager and returns its version name.
 */
package com.seltenix.hzf.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyUtil {

	/**
	 * 版本名，取不到时返回""
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
