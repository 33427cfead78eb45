/*
 * Worker thread that repeatedly takes a task from TaskQueue, runs it and keeps the queue's idle
 * count in step, raising it while waiting and lowering it while a task runs. It leaves when the
 * pool exceeds its maximum, no task is returned, or it is interrupted, then deregisters itself.
 */
package com.seltenix.hzf.service.threadpool;

public class TaskThread extends Thread {
	private TaskQueue taskQueue = null;
	private boolean isTerminate = false;

	protected TaskThread(TaskQueue taskQueue) {
		super();
		this.taskQueue = taskQueue;
	}

	@Override
	public void run() {
		taskQueue.increaseIdleCount();
		while (true) {
			try {
				if (taskQueue.getThreadCount() > taskQueue.getMaxThreadCount()) {
					break;
				}
				TaskHandleImpl task = taskQueue.obtainTask(TaskThread.this);
				if (task == null) {
					break;
				} else {
					taskQueue.decreaseIdleCount();
				}
				try {
					TaskObject taskObj = task.getTaskObject();
					if (taskObj != null) {
						taskObj.runTask();
						// The state becomes finished before cancel, so cancel only removes the
						// handle from the queue and clears its object.
						task.setState(TaskHandle.TASK_STATE_FINISHED);
						taskQueue.increaseIdleCount();
						taskObj.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
						task.cancel();
					}
				} catch (InterruptedException e) {
					// An interrupt without the terminate flag abandons just the current task; the
					// thread counts itself idle and fetches again.
					if (isTerminate()) {
						break;
					} else {
						taskQueue.increaseIdleCount();
					}
				} catch (RuntimeException e) {
					task.setState(TaskHandle.TASK_STATE_FINISHED);
					taskQueue.increaseIdleCount();
					task.cancel();
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		taskQueue.decreaseIdleCount();
		taskQueue.deleteThread(TaskThread.this);
	}

	public void setTerminate(boolean isTerminate) {
		// Setter and getter lock the same thread object, so a flag set from another thread is seen
		// by run.
		synchronized (TaskThread.this) {
			this.isTerminate = isTerminate;
		}
	}

	synchronized public boolean isTerminate() {
		return isTerminate;
	}

}
