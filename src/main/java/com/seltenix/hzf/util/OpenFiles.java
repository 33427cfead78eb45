/*
 * Hands a URL to Util.startbro, and turns a phone number into a tel: URI opened with ACTION_DIAL,
 * which shows the dialler without placing the call.
 */
package com.seltenix.hzf.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenFiles {

	/**
	 * 用浏览器打开网址
	 */
	public static void openWebsite(Context context, String url) {
		Util.startbro(context, url);
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
}
