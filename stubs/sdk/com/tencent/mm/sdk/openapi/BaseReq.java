// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a request the app sends to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** false when the request lacks what WeChat needs */
	abstract boolean checkArgs();
}
