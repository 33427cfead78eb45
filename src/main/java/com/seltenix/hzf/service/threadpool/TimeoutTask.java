/*
 * Timer callback for a task whose time limit has passed: a running task is stopped and told
 * RESPONSE_TIMEOUT_RUNNING, a waiting one gets RESPONSE_TIMEOUT_ONRUN.
 */
package com.seltenix.hzf.service.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
	private TaskQueue taskQueue = null;
	private TaskHandleImpl taskHandle = null;

	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}

	@Override
	public void run() {
		if (taskHandle != null) {
			if (taskQueue != null && taskHandle != null) {
				// State is read once when the timer fires; a task that finished or was cancelled
				// meanwhile matches no case and is left alone.
				switch (taskHandle.getState()) {
				case TaskHandle.TASK_STATE_RUNNING:
					taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
					taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
					break;
				case TaskHandle.TASK_STATE_WAITING:
					taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
					taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
					break;
				}
			}
		}
	}
}
