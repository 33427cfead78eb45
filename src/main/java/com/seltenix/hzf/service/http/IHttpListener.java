package com.seltenix.hzf.service.http;

/**
 * Http下载进度
 */
public interface IHttpListener {
	/**
	 * 开始下载
	 */
	public void startDownloadCallback();
	/**
	 * 下载进度回调函数
	 * @param dataLen 当前下载的长度
	 * @param fileLen 总长度
	 */
	public void onProgressChanged(long dataLen, long fileLen);
	/**
	 * 下载错误函数
	 * @param code 错误号
	 * @param exception 错误描述
	 */
	public void onError(int code, String exception);
	/**
	 * 成功下载
	 */
	public void successDownloadCallback();
	/**
	 * 取消下载
	 */
	public void canceledCallback();
	/**
	 * 下载暂停
	 */
	public void pausedCallback();
}
