// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat counts as installed when the package
// com.tencent.mm is on the device; a message it accepts is handed to that package (its fields as extras)
// and answered at once through the app's <package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final String EXTRA_ERRCODE = "wxapi_errcode";

	/**
	 * checkSignature is ignored in this stub, unlike the WeChat SDK, where true makes it verify
	 * the installed WeChat app's signature before use.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context.getApplicationContext(), appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;
		private boolean registered;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		private boolean installed() {
			try {
				context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			this.appId = appId;
			registered = true;
			return true;
		}

		public boolean openWXApp() {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
			if (intent == null) {
				return false;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		public boolean sendReq(BaseReq req) {
			if (!registered || !installed() || req == null || !req.checkArgs()) {
				return false;
			}
			// the message is handed to WeChat, which answers through the app's callback screen
			WXMediaMessage message = ((SendMessageToWX.Req) req).message;
			Intent send = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("scene", ((SendMessageToWX.Req) req).scene).putExtra(Intent.EXTRA_TITLE, message.title)
					.putExtra(Intent.EXTRA_TEXT, message.description).putExtra("thumbData", message.thumbData);
			if (message.mediaObject instanceof WXWebpageObject) {
				send.putExtra("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
			} else if (message.mediaObject instanceof WXTextObject) {
				send.putExtra("text", ((WXTextObject) message.mediaObject).text);
			}
			context.startActivity(send);
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// ERR_OK is sent before WeChat could act, unlike the WeChat SDK, whose answer comes
			// only after the user shares or cancels.
			intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE) || appId == null) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
