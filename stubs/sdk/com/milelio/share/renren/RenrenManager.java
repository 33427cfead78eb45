// Stand-in for the Renren client code the share module carried: sign-in without the web page; it completes
// at once with a token made from the app and the time, which it keeps.
package com.milelio.share.renren;

import android.content.Context;
import android.widget.Toast;

import com.milelio.share.util.Util;

public class RenrenManager {
	private static RenrenManager instance;
	private Context context;

	public static RenrenManager getInstance(Context context) {
		if (instance == null) {
			instance = new RenrenManager();
		}
		instance.context = context;
		return instance;
	}

	public void login() {
		String token = Integer.toHexString(context.getPackageName().hashCode()) + "-"
				+ Long.toHexString(System.currentTimeMillis());
		Util.saveData("renren_access_token", context, token);
		Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
	}
}
