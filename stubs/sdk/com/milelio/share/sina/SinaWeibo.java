// Stand-in for the Sina Weibo client code the share module carried (old SDK): signs in through the Sina
// SDK stand-in's WeiboAuth, keeps the token, then binds or opens the friend picker.
package com.milelio.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.milelio.share.FusionCode;
import com.milelio.share.activity.ShareActvity;
import com.milelio.share.util.SinaShareUtil;
import com.milelio.share.util.Util;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeibo {
	public static String SERVER = "https://api.weibo.com/2/";
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sharedemo.example";
	/** request code of the Weibo app's sign-in screen */
	private static final int SSO_REQUEST = 32973;
	private static SinaWeibo instance;

	public static SinaWeibo getInstance() {
		if (instance == null) {
			instance = new SinaWeibo();
		}
		return instance;
	}

	/** the Weibo app's sign-in screen answers with the token values in its extras */
	public void Result(int requestCode, int resultCode, Intent data) {
		if (requestCode == SSO_REQUEST && resultCode == Activity.RESULT_OK && data != null
				&& data.hasExtra("access_token") && FusionCode.currentActivity != null) {
			save(FusionCode.currentActivity, data.getExtras());
		}
	}

	/** type 4: forgets the stored account and signs in again */
	public void changeAccount(Context ctx, int type) {
		Util.saveData("sina_access_token", ctx, "");
		Util.saveData("sina_expires_in", ctx, "");
		Util.saveData("sina_uid", ctx, "");
		Util.saveData("sina_username", ctx, "");
		Util.saveData("sina_authorize_time", ctx, "");
		authorize(ctx, type);
	}

	/** type 1: bind; type 2: pick friends to mention. Without a valid token it signs in first. */
	public void uploadMessage(Context ctx, String message, int type) {
		if (!Util.compareTimedifference(ctx, "sina")) {
			authorize(ctx, type);
		} else if (type == 1) {
			Toast.makeText(ctx, "已经绑定微博", Toast.LENGTH_SHORT).show();
		} else if (type == 2 && ctx instanceof ShareActvity) {
			((ShareActvity) ctx).doAite();
		}
	}

	private void authorize(final Context ctx, final int type) {
		new WeiboAuth(ctx, APP_KEY, REDIRECT_URL, SinaShareUtil.SCOPE).anthorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				save(ctx, values);
				if (type == 1) {
					Toast.makeText(ctx, "绑定成功", Toast.LENGTH_SHORT).show();
				} else if (type == 2 && ctx instanceof ShareActvity) {
					((ShareActvity) ctx).doAite();
				}
			}

			@Override
			public void onCancel() {
				Util.LOG("SinaWeibo", "authorize cancelled");
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(ctx, "授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void save(Context ctx, Bundle values) {
		Util.saveData("sina_access_token", ctx, values.getString("access_token"));
		Util.saveData("sina_expires_in", ctx, values.getString("expires_in"));
		Util.saveData("sina_uid", ctx, values.getString("uid"));
		Util.saveData("sina_username", ctx, values.getString("userName"));
		// milliseconds: Util.compareTimedifference measures the token's age from it
		Util.saveData("sina_authorize_time", ctx, System.currentTimeMillis() + "");
	}
}
