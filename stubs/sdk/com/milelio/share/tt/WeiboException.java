// Stand-in for the Tencent Weibo client code the share module carried: a failed API call.
package com.milelio.share.tt;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
