/*
 * Callback contract for pooled work: runTask does the work on a pool thread, onTaskResponse
 * receives one of the three response codes, and onCancelTask reports cancellation.
 */
package com.seltenix.hzf.service.threadpool;

public interface TaskObject {

	/**
	 * 响应成功
	 */
	public static final int RESPONSE_SUCCESS = 0;

	/**
	 * 等待时间到
	 */
	public static final int RESPONSE_TIMEOUT_ONRUN = 1;

	/**
	 * 运行时间到
	 */
	public static final int RESPONSE_TIMEOUT_RUNNING = 2;

	/**
	 * 运行任务
	 * 
	 * @throws InterruptedException
	 */
	void runTask() throws InterruptedException;

	/**
	 * 任务响应
	 * 
	 * @param response
	 */
	void onTaskResponse(int response);

	/**
	 * 任务被取消
	 */
	void onCancelTask();
}
