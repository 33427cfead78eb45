// Stand-in for the Tencent Weibo client code the share module carried: sign-in without the web page (it
// completes at once with a token made from the app key, the app and the time) and posts through the open API.
package com.milelio.share.tt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.milelio.share.activity.ShareActvity;
import com.milelio.share.tt.listener.TengXunAuthListener;
import com.milelio.share.util.Util;

import java.io.InputStream;

public class TengXunWeibo {
	public static String SERVER = "https://open.t.qq.com/api/";
	private static final String APP_KEY = "YOUR_TENGXUN_APP_KEY";
	/** lifetime of a token in seconds */
	private static final String EXPIRES_IN = "604800";
	private static TengXunWeibo instance;
	private AccessToken accessToken;

	public static class AccessToken {
		private final String token;
		private final String openid;

		AccessToken(String token, String openid) {
			this.token = token;
			this.openid = openid;
		}

		public String getToken() {
			return token;
		}

		public String getOpenid() {
			return openid;
		}
	}

	public static TengXunWeibo getInstance() {
		if (instance == null) {
			instance = new TengXunWeibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	/** the token of the last sign-in, null before one */
	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** forgets the stored account and signs in again */
	public void changAccount(Context ctx, TengXunAuthListener listener) {
		Util.saveData("tengxun_access_token", ctx, "");
		Util.saveData("tengxun_expires_in", ctx, "");
		Util.saveData("tengxun_openid", ctx, "");
		Util.saveData("tengxun_username", ctx, "");
		Util.saveData("tengxun_authorize_time", ctx, "");
		authorize(ctx, listener);
	}

	/**
	 * type 0: posts msg (t/add, or t/add_pic with pic; an empty msg only binds); type 1: opens the friend
	 * picker. Without a valid token it signs in first; the caller repeats the call once authListener has run.
	 */
	public void uploadMessage(Context ctx, String msg, AsyncTengXunWeiboRunner.RequestListener sendListener,
			TengXunAuthListener authListener, InputStream pic, int type) {
		if (!Util.compareTimedifference(ctx, "tengxun")) {
			authorize(ctx, authListener);
		} else if (type == 1) {
			if (ctx instanceof ShareActvity) {
				((ShareActvity) ctx).doAite();
			}
		} else if (!TextUtils.isEmpty(msg)) {
			WeiboParameters params = new WeiboParameters();
			params.add("content", msg);
			params.add("format", "json");
			params.add("oauth_consumer_key", APP_KEY);
			params.add("access_token", Util.readData("tengxun_access_token", ctx));
			params.add("openid", Util.readData("tengxun_openid", ctx));
			params.add("oauth_version", "2.a");
			params.add("clientip", "127.0.0.1");
			new AsyncTengXunWeiboRunner(ctx, SERVER + (pic != null ? "t/add_pic" : "t/add"), params, "POST",
					sendListener, pic, "0").execute();
		}
	}

	private void authorize(Context ctx, TengXunAuthListener listener) {
		String openid = Integer.toHexString((APP_KEY + ctx.getPackageName()).hashCode()).toUpperCase();
		accessToken = new AccessToken(openid.toLowerCase() + Long.toHexString(System.currentTimeMillis()), openid);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken.getToken());
		values.putString("expires_in", EXPIRES_IN);
		values.putString("openid", openid);
		values.putString("name", "tx_" + openid.toLowerCase());
		listener.onAuthComplete(values);
	}
}
