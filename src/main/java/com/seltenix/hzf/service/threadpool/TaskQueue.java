/*
 * A work queue for the whole process with at most five daemon worker threads. addTask appends a
 * handle and starts a thread when waiting work outnumbers free idle threads. Workers block in
 * obtainTask, which hands out the oldest task and marks it running. A task can be removed while it
 * waits or ended while it runs, and an optional Timer timeout ends tasks that outlast it. Every
 * counter and list is guarded by the queue's own monitor.
 */
package com.seltenix.hzf.service.threadpool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;

/**
 * 任务队列：等待的任务按先后交给工作线程执行，线程数不超过最大值
 */
public class TaskQueue {
	private static final int MAX_THREAD_COUNT = 5;

	private static TaskQueue instance;

	private LinkedList<TaskHandleImpl> waitingTasks = new LinkedList<TaskHandleImpl>();
	private HashMap<TaskHandleImpl, TimeoutTask> timeoutTasks = new HashMap<TaskHandleImpl, TimeoutTask>();
	private Timer timer;

	private int threadCount = 0;
	/**
	 * idleCount minus takenCount is the number of idle threads that have not yet claimed a task,
	 * and it is what startThreadIfNeeded compares against.
	 */
	private int idleCount = 0;
	/** 已取到任务、空闲数还未减的线程 */
	private int takenCount = 0;

	private TaskQueue() {
	}

	public static synchronized TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	public TaskHandle addTask(TaskObject taskObject) {
		return addTask(taskObject, 0);
	}

	/**
	 * @param timeout 大于0时，到时仍在等待或运行的任务被终止
	 */
	public synchronized TaskHandle addTask(TaskObject taskObject, long timeout) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		handle.setState(TaskHandle.TASK_STATE_WAITING);
		waitingTasks.add(handle);
		startThreadIfNeeded();
		if (timeout > 0) {
			if (timer == null) {
				// A daemon timer, made on first use, so it never keeps the process alive.
				timer = new Timer(true);
			}
			TimeoutTask timeoutTask = new TimeoutTask(this, handle);
			timeoutTasks.put(handle, timeoutTask);
			timer.schedule(timeoutTask, timeout);
		}
		// Wakes every worker waiting in obtainTask so one of them can take the new task.
		notifyAll();
		return handle;
	}

	/**
	 * 等待的任务多于空闲线程时再开线程
	 */
	private void startThreadIfNeeded() {
		// For example, with 2 tasks waiting and 3 idle threads of which 2 have already taken
		// tasks, 2 > 1, so another thread starts if fewer than five exist.
		if (waitingTasks.size() > idleCount - takenCount && threadCount < MAX_THREAD_COUNT) {
			threadCount++;
			TaskThread thread = new TaskThread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void cancelTimeout(TaskHandleImpl handle) {
		TimeoutTask timeoutTask = timeoutTasks.remove(handle);
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	/**
	 * 从队列中移除任务，返回任务是否还在等待
	 */
	protected synchronized boolean removeTask(TaskHandleImpl handle) {
		// Returns false for a task already handed to a thread; its timeout is cancelled either
		// way.
		boolean waiting = waitingTasks.remove(handle);
		if (waiting) {
			handle.setState(TaskHandle.TASK_STATE_CANCEL);
		}
		cancelTimeout(handle);
		return waiting;
	}

	/**
	 * 终止任务：等待中的（thread为null）直接取消，运行中的结束其线程
	 */
	protected synchronized void terminateTaskRunning(TaskThread thread, TaskHandleImpl handle) {
		cancelTimeout(handle);
		// A null thread means the task was never handed out.
		if (thread == null) {
			waitingTasks.remove(handle);
			handle.setState(TaskHandle.TASK_STATE_CANCEL);
		} else {
			handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
			thread.setTerminate(true);
			// interrupt wakes a worker blocked in wait, and the terminate flag makes obtainTask
			// return null for it.
			thread.interrupt();
		}
	}

	/**
	 * 取下一个任务，队列空时等待；线程已被终止时返回null
	 */
	protected synchronized TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
		// A loop and not an if, because notifyAll wakes several threads and the queue may already
		// be empty again.
		while (waitingTasks.isEmpty() && !thread.isTerminate()) {
			wait();
		}
		if (thread.isTerminate()) {
			return null;
		}
		TaskHandleImpl handle = waitingTasks.removeFirst();
		handle.setState(TaskHandle.TASK_STATE_RUNNING);
		handle.setTaskThread(thread);
		// takenCount keeps this thread from counting as a free idle thread until decreaseIdleCount
		// runs.
		takenCount++;
		return handle;
	}

	protected synchronized void increaseIdleCount() {
		idleCount++;
	}

	protected synchronized void decreaseIdleCount() {
		// Both counters stop at zero instead of going negative.
		if (takenCount > 0) {
			takenCount--;
		}
		if (idleCount > 0) {
			idleCount--;
		}
	}

	protected synchronized int getThreadCount() {
		return threadCount;
	}

	protected int getMaxThreadCount() {
		return MAX_THREAD_COUNT;
	}

	/**
	 * 线程退出；还有任务等待时补开线程
	 */
	protected synchronized void deleteThread(TaskThread thread) {
		threadCount--;
		// Starting a new thread here keeps waiting tasks from being left with no worker when a
		// thread exits.
		startThreadIfNeeded();
	}
}
