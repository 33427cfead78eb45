// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the Weibo app counts as installed when the package
// com.sina.weibo is on the device; a post it accepts is answered at once by starting the sending screen
// again with the result (it arrives in onNewIntent).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {

	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final String EXTRA_ERRCODE = "weibo_resp_errcode";
	private static final String EXTRA_ERRMSG = "weibo_resp_errmsg";
	private static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi(context, appKey);
	}

	private static class ShareApi implements IWeiboShareAPI {
		private final Context context;
		private final String appKey;
		private IWeiboDownloadListener downloadListener;
		private boolean registered;

		ShareApi(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		public boolean isWeiboAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			downloadListener = listener;
		}

		public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
			if (!isWeiboAppInstalled()) {
				// the app cannot be fetched here, so the offer to download it ends as declined
				if (showDownloadDialog && downloadListener != null) {
					downloadListener.onCancel();
				}
				throw new WeiboShareException("Weibo app is not installed");
			}
			return true;
		}

		public boolean registerApp() {
			registered = appKey != null && appKey.length() > 0 && isWeiboAppInstalled();
			return registered;
		}

		public boolean sendRequest(BaseRequest request) {
			if (!registered || !(context instanceof Activity)) {
				return false;
			}
			Intent intent = new Intent(context, context.getClass());
			intent.putExtra(EXTRA_TRANSACTION, request.transaction);
			if (request instanceof SendMultiMessageToWeiboRequest && hasContent((SendMultiMessageToWeiboRequest) request)) {
				// Code 0 is set with no user step, unlike the Weibo app, which answers only once
				// the user posts or cancels.
				intent.putExtra(EXTRA_ERRCODE, 0);
			} else {
				intent.putExtra(EXTRA_ERRCODE, 2);
				intent.putExtra(EXTRA_ERRMSG, "empty message");
			}
			context.startActivity(intent);
			return true;
		}

		private boolean hasContent(SendMultiMessageToWeiboRequest request) {
			return request.multiMessage != null
					&& ((request.multiMessage.textObject != null && request.multiMessage.textObject.text != null
							&& request.multiMessage.textObject.text.length() > 0)
					|| (request.multiMessage.imageObject != null && request.multiMessage.imageObject.imageData != null));
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE) || handler == null) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
			response.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
			response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
