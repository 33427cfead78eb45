/*
 * Queues and runs downloads with at most three threads at once. addDownloadTask gives each
 * DownloadInfo a pool task ID and either starts a DownloadThread or appends it to the waiting
 * list. The pool is each thread's first listener, so onDownloadFinished drops the finished thread
 * by task ID and starts the oldest waiting task. Callers look up and cancel tasks by their
 * download ID instead, across both lists.
 */
package com.seltenix.hzf.download;

import java.util.Vector;

public class ThreadPoolUtil implements IDownloadListener {
	// 线程池中线程数
	private static final int MAXTHREADS = 3;
	// taskID最大值
	private static final int MAXTASKID = 9999;

	/**
	 * Last task ID handed out; see generateTaskID for how it wraps.
	 */
	private int nextTaskID = 0;

	private Vector<DownloadThread> runningTasks = new Vector<DownloadThread>();
	private Vector<DownloadInfo> waitingTasks = new Vector<DownloadInfo>();

	public static ThreadPoolUtil instance;

	public static synchronized ThreadPoolUtil getInstance() {
		if (instance == null)
			instance = new ThreadPoolUtil();
		return instance;
	}

	public void addDownloadTask(DownloadInfo downinfo) {
		downinfo.setTaskID(generateTaskID());
		// With three threads running, a fourth task waits until one of them finishes.
		if (isMaxDownThread()) {
			waitingTasks.add(downinfo);
		} else {
			DownloadThread fileThread = new DownloadThread(downinfo, this);
			runningTasks.add(fileThread);
			fileThread.start();
		}
	}
	
	/**
	 * Only the per-task listener changes; the pool stays each thread's first listener.
	 */
	public void setAllListener(IDownloadListener listener) {
		if(!waitingTasks.isEmpty()) {
			for (DownloadInfo info : waitingTasks) {
				info.setListener(listener);
			}
		}
		if(!runningTasks.isEmpty()) {
			for (DownloadThread thread : runningTasks) {
				thread.getTaskInfo().setListener(listener);
			}
		}
	}
	
	public boolean isExistThreadPool(int downloadId) {
		if(!waitingTasks.isEmpty()) {
			for (DownloadInfo info : waitingTasks) {
				if(info.getDownloadID() == downloadId) {
					return true;
				}
			}
		}
		if(!runningTasks.isEmpty()) {
			for (DownloadThread thread : runningTasks) {
				if(thread.getTaskInfo().getDownloadID() == downloadId) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void cancelTasks() {
		for (DownloadThread thread : runningTasks) {
			thread.cancelTask();
		}
		// Both lists are emptied, so later finish callbacks of these threads find no entry and,
		// with no waiting tasks, start nothing.
		runningTasks.clear();
		waitingTasks.clear();
	}

	/**
	 * Matches the download ID, not the pool's task ID. A waiting task is just dropped; a
	 * running one is removed from the list first, then cancelled.
	 */
	public boolean cancelDownloadTask(int downloadId) {
		DownloadInfo waitingInfo = getExistInfoById(downloadId);
		if (waitingInfo != null) {
			synchronized (waitingTasks) {
				waitingTasks.remove(waitingInfo);
			}
			return true;
		} else {
			DownloadThread thread = getExistThreadById(downloadId);
			if (thread != null) {
				synchronized (runningTasks) {
					// Removed before cancelling, so the thread's later finish callback finds
					// nothing to remove; the freed slot is refilled only when that callback runs.
					runningTasks.remove(thread);
				}
				thread.cancelTask();
				return true;
			} else
				return false;
		}
	}
	
	private DownloadInfo getExistInfoById(int downloadId) {
		if(!waitingTasks.isEmpty()) {
			for (DownloadInfo info : waitingTasks) {
				if(downloadId == info.getDownloadID())
					return info;
			}
		}
		return null;
	}
	
	private DownloadThread getExistThreadById(int downloadId) {
		if (!runningTasks.isEmpty()) {
			for (DownloadThread thread : runningTasks) {
				if(thread != null && thread.getTaskInfo() != null && downloadId == thread.getTaskInfo().getDownloadID())
					return thread;
			}
		}
		return null;
	}

	private boolean isMaxDownThread() {
		if (getDownThreadNumber() >= MAXTHREADS) {
			return true;
		} else {
			return false;
		}
	}

	private int getDownThreadNumber() {
		return runningTasks.size();
	}

	private int generateTaskID() {
		// Pre-increment then wrap: 9998 steps to 9999, which resets to 0, so IDs run 1 to 9998,
		// then 0, 1 and on.
		nextTaskID++;
		if (nextTaskID == MAXTASKID)
			nextTaskID = 0;
		return nextTaskID;
	}

	private void startOneWaitTask() {
		DownloadInfo fileinfo = getOneWaitTask();
		if (fileinfo != null) {
			DownloadThread filethread = new DownloadThread(fileinfo, this);
			synchronized (runningTasks) {
				runningTasks.add(filethread);
			}
			filethread.start();
		}
	}

	private DownloadInfo getOneWaitTask() {
		DownloadInfo fileinfo = null;
		if (!waitingTasks.isEmpty()) {
			// Head of the list, so waiting tasks start first in, first out.
			fileinfo = waitingTasks.get(0);
			synchronized (waitingTasks) {
				waitingTasks.remove(fileinfo);
			}
		}
		return fileinfo;
	}

	private DownloadThread getDownLoadThread(int taskID) {
		if (!runningTasks.isEmpty()) {
			for (DownloadThread thread : runningTasks) {
				if (thread != null && thread.getTaskInfo() != null && thread.getTaskInfo().getTaskID() == taskID)
					return thread;
			}
		}
		return null;
	}

	@Override
	public void onDownloadFinished(boolean success, DownloadInfo info) {
		if (!runningTasks.isEmpty()) {
			DownloadThread filethread = getDownLoadThread(info.getTaskID());
			synchronized (runningTasks) {
				// If no thread matched, remove(null) finds nothing and the list is unchanged.
				runningTasks.remove(filethread);
			}
		}
		// Runs even when nothing was removed, refilling one slot per finished download.
		startOneWaitTask();
	}

	@Override
	public void onDownloadProgress(int current, long total, DownloadInfo info) {
	}

	@Override
	public void onCancel() {
	}
}
