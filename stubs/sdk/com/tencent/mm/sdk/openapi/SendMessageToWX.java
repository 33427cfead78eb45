// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): sending a message to a chat or to Moments.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		boolean checkArgs() {
			return message != null && message.checkArgs();
		}
	}

	public static class Resp extends BaseResp {
	}
}
