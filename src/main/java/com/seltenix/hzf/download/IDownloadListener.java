/*
 * Callbacks a download reports through: result, progress counts and cancellation.
 */
package com.seltenix.hzf.download;

public interface IDownloadListener {
	public void onDownloadFinished (boolean success, DownloadInfo info);
	public void onDownloadProgress (int current, long total, DownloadInfo info);
	public void onCancel ();
}
