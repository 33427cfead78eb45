// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a text message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public boolean checkArgs() {
		return text != null && text.length() > 0 && text.length() <= 10240;
	}
}
