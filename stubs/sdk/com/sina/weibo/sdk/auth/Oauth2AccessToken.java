// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): an access token and when it expires.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private long expiresTime;

	/** expiresIn: lifetime in seconds from now */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn) && !"0".equals(expiresIn)) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}
}
