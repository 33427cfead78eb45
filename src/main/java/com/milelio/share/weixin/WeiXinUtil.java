/*
 * Helpers for the WeChat share: thumbnail bytes come from Util.bitmapToBytes, and text is cut to a
 * byte budget.
 */
package com.milelio.share.weixin;

import android.graphics.Bitmap;

import com.milelio.share.util.Util;

/**
 * 微信分享用的转换
 */
public class WeiXinUtil
{
	/** 缩略图转成 JPEG 字节（微信限制缩略图不超过32K） */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle)
	{
		return Util.bitmapToBytes(bmp, needRecycle, false, true);
	}

	/** 按 UTF-8 字节数截取，返回不超过 maxBytes 的最长前缀 */
	public static String getMaxLengString(String str, int maxBytes)
	{
		int end = 0;
		int bytes = 0;
		while (end < str.length())
		{
			int cp = str.codePointAt(end);
			// UTF-8 length of the code point. With "a中" and maxBytes 3, only "a" is kept, because
			// 中 needs 3 more bytes.
			int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
			if (bytes + n > maxBytes)
				break;
			bytes += n;
			// Steps over both chars of a surrogate pair, so a pair is never split.
			end += Character.charCount(cp);
		}
		return str.substring(0, end);
	}
}
