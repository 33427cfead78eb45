// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): receives the Weibo app's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
