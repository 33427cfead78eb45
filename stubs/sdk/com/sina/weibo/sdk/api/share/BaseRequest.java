// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): a request to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
