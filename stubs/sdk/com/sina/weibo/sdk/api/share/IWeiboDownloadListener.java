// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): told when the user declines to get the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
