// Stand-in for the Sina Weibo client code the share module carried: calls the open API on a background
// thread and reports the body.
package com.milelio.share.sina;

import android.content.Context;
import android.os.AsyncTask;

import com.milelio.share.tt.AsyncTengXunWeiboRunner;
import com.weibo.sdk.android.WeiboParameters;

public class AsyncSinaWeiboRunner extends AsyncTask<Void, Void, String> {

	public interface RequestListener {
		void onComplete(String response);

		void onError(Exception e);
	}

	private final String url;
	private final WeiboParameters params;
	private final String httpMethod;
	private final RequestListener listener;
	private Exception error;

	/**
	 * The context and flag arguments are not used in this stub.
	 */
	public AsyncSinaWeiboRunner(Context context, String url, WeiboParameters params, String httpMethod,
			RequestListener listener, String flag) {
		this.url = url;
		this.params = params;
		this.httpMethod = httpMethod;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... args) {
		try {
			return AsyncTengXunWeiboRunner.openUrl(url, httpMethod, params, null);
		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (error != null) {
			listener.onError(error);
		} else {
			listener.onComplete(result);
		}
	}
}
