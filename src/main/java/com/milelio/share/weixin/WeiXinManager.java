/*
 * A per-instance WeChat share helper that registers its own SDK client under the APP_ID from
 * ThirdAppManager. It offers plain-text, web-page and image sends. The existence check is
 * delegated to Util.isWeixinExist rather than scanning packages.
 */
package com.milelio.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.milelio.share.R;
import com.milelio.share.util.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeiXinManager {
	private IWXAPI api;
	private final static int THUMB_SIZE = 150;

	public WeiXinManager(Context ctx) {
		// Each constructed manager creates and registers its own client, unlike the shared
		// instance in ThirdAppManager.
		api = WXAPIFactory.createWXAPI(ctx, ThirdAppManager.APP_ID, false);

		api.registerApp(ThirdAppManager.APP_ID);
		
	}

	public void openWXApp() {
		api.openWXApp();
	}

	public boolean checkExist(Context ctx) {
		return Util.isWeixinExist(ctx);
		
		
	}

	/**
	 * Sends without checking whether WeChat is installed, and always to a chat session. The same
	 * text fills both the text object and the description.
	 */
	public void sharetxt(String text) {

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);

	}

	/**
	 * Returns false without sending when WeChat is absent. The thumbnail is always the app's
	 * launcher icon, whatever the page, and ispengyou chooses the timeline instead of a chat
	 * session.
	 */
	public boolean shareUrltxt(Context ctx, String title, String content,
			String url, boolean ispengyou) {

		if (checkExist(ctx)) {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			BitmapDrawable dr = (BitmapDrawable) ctx.getResources().getDrawable(
					R.drawable.ic_launcher);
			msg.setThumbImage(dr.getBitmap());
			msg.title = title;
			msg.description = content;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = ispengyou ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);

			return true;
		} else {
			return false;
		}


	}

	public boolean shareImg(Bitmap bmp, Context ctx) {

		if (checkExist(ctx)) {

			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The thumbnail is forced to 150x150, so non-square images are stretched rather than
			// scaled by their longer side.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			// The caller's bitmap is recycled here, so callers must not draw or reuse it after
			// shareImg returns true.
			bmp.recycle();
			msg.thumbData = Util.bitmapToBytes(thumbBmp, true, false, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();

			req.transaction = buildTransaction("img");
			req.message = msg;
			api.sendReq(req);
			
			return true;
		}
		
		return false;
	}


	/**
	 * Uses the same id format as ThirdAppManager: the type prefix plus the current millis, or the
	 * millis alone for a null type.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
