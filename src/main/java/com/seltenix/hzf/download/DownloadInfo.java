/*
 * Describes one download job: its kind, the object and url to fetch, the file to save to, its
 * position on screen and the listener to notify. Every field is a plain value set by the caller,
 * and nothing is checked, so an unset url or dst stays null and an unset index is 0.
 */
package com.seltenix.hzf.download;

/**
 * 一个下载任务
 */
public class DownloadInfo {
	private DownloadType type;
	/** 下载对象的id（如皮肤id） */
	private int downloadID;
	/** 线程池分配的任务id */
	private int taskID;
	private String url;
	/** 保存的文件名 */
	private String dst;
	/** 界面上的位置 */
	private int index;
	private IDownloadListener listener;

	public DownloadType getType() {
		return type;
	}

	public void setType(DownloadType type) {
		this.type = type;
	}

	public int getDownloadID() {
		return downloadID;
	}

	public void setDownloadID(int downloadID) {
		this.downloadID = downloadID;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public IDownloadListener getListener() {
		return listener;
	}

	public void setListener(IDownloadListener listener) {
		this.listener = listener;
	}
}
