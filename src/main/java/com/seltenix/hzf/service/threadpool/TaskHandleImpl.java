/*
 * Holds one task's state, its TaskObject and, while it runs, the TaskThread executing it. The
 * queue and thread advance the state through setState, and cancel picks its action from the
 * current state.
 */
package com.seltenix.hzf.service.threadpool;

public class TaskHandleImpl implements TaskHandle {
	private TaskQueue taskQueue = null;

	private TaskObject taskObject = null;

	private TaskThread taskThread = null;

	private int state = TaskHandle.TASK_STATE_INITIALIZE;

	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	@Override
	public boolean cancel() {
		// Stays false in the initial state, where no case matches, and in the finished state; for
		// a waiting task it is whatever removeTask reports.
		boolean ret = false;

		if (taskQueue != null) {
			switch (state) {
			case TASK_STATE_WAITING:
				ret = taskQueue.removeTask(this);
				taskObject.onCancelTask();
				break;
			case TASK_STATE_RUNNING:
				taskQueue.terminateTaskRunning(taskThread, this);
				taskObject.onCancelTask();
				ret = true;
				break;
			case TASK_STATE_FINISHED:
				// 任务完成
				taskQueue.removeTask(this);
				break;
			case TASK_STATE_CANCEL:
				taskQueue.removeTask(this);
				ret = true;
				break;
			case TASK_STATE_CANCELRUNNING:
				taskQueue.removeTask(this);
				ret = true;
				break;
			}

			// Clearing the object after any cancel makes later getTaskObject calls return null,
			// which TaskThread checks before running a task.
			taskObject = null;
		}
		return ret;
	}

	@Override
	public TaskObject getTaskObject() {
		return taskObject;
	}

	protected TaskThread getTaskThread() {
		return taskThread;
	}

	protected void setTaskThread(TaskThread taskThread) {
		this.taskThread = taskThread;
	}

	protected void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}
}
