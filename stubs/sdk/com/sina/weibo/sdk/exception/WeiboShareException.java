// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sharing is not possible (no Weibo app).
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
	private static final long serialVersionUID = 1L;

	public WeiboShareException(String message) {
		super(message);
	}
}
