// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): receives WeChat's answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
