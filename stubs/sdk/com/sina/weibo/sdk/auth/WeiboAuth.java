// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in without the web page; it completes at once
// with a token made from the app key, the redirect address and the time.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {
	/** lifetime of a token in seconds */
	private static final String EXPIRES_IN = "2592000";
	private final String appKey;
	private final String redirectUrl;

	/**
	 * Context and scope are ignored in this stub, unlike the Sina SDK, which uses them to show the
	 * sign-in page and to request those permissions.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public void anthorize(WeiboAuthListener listener) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(redirectUrl)) {
			listener.onWeiboException(new WeiboException("invalid app key or redirect url"));
			return;
		}
		String uid = String.valueOf((appKey + redirectUrl).hashCode() & 0x7fffffff);
		Bundle values = new Bundle();
		values.putString("access_token", "2.00" + uid + Long.toHexString(System.currentTimeMillis()));
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", uid);
		values.putString("userName", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)));
		listener.onComplete(values);
	}
}
