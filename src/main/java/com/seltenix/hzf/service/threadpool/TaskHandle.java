/*
 * Defines the handle a caller keeps for a pooled task: six integer states from 0 to 5 trace its
 * life, and the handle reads that state, reaches the task object and cancels it.
 */
package com.seltenix.hzf.service.threadpool;

public interface TaskHandle {

	/**
	 * 初始状态
	 */
	public static final int TASK_STATE_INITIALIZE = 0;

	/**
	 * 等待状态
	 */
	public static final int TASK_STATE_WAITING = 1;

	/**
	 * 运行状态
	 */
	public static final int TASK_STATE_RUNNING = 2;

	/**
	 * 完成状态
	 */
	public static final int TASK_STATE_FINISHED = 3;

	/**
	 * 完成取消
	 */
	public static final int TASK_STATE_CANCEL = 4;

	/**
	 * 运行取消
	 */
	public static final int TASK_STATE_CANCELRUNNING = 5;

	/**
	 * 任务取消
	 */
	boolean cancel();

	/**
	 * 获取任务对象
	 * 
	 * @return
	 */
	TaskObject getTaskObject();

	/**
	 * 获取当前的任务状态
	 * 
	 * @return
	 */
	int getState();
}
