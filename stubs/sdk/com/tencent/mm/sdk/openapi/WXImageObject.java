// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a picture message.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}

	public boolean checkArgs() {
		return imageData != null && imageData.length > 0 && imageData.length <= 10 * 1024 * 1024;
	}
}
