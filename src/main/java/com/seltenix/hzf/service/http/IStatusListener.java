package com.seltenix.hzf.service.http;

/**
 * Http状态监听器
 */
public interface IStatusListener {

	/**
	 * 请求连接回调处理
	 * @param code 连接错误号
	 * @param exception 错误提示
	 */
	public void onConnError(int code, String exception);
	/**
	 * 超时处理
	 * @param code 错误号
	 * @param info 错误提示
	 */
	public void onTimeOut(int code, String info);
}
