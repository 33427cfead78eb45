/*
 * Runs one download on its own thread: ZIP tasks go to SkinManager.downloadZip, any other type
 * leaves success false, and the result goes first to the constructor's listener, then to the
 * task's own.
 */
package com.seltenix.hzf.download;

import com.seltenix.hzf.activity.setting.SkinManager;
import com.seltenix.hzf.util.FileHelper;

public class DownloadThread extends Thread {
	private DownloadInfo taskinfo;
	private boolean isRunning = true;
	
	public DownloadThread (DownloadInfo item, IDownloadListener listener) {
		this.taskinfo = item;
		this.listener = listener;
	}
	
	public void run() {
		boolean success = false;
		switch (taskinfo.getType()) {
		case ZIP:
			success = SkinManager.getInstance().downloadZip (taskinfo);
			break;
		}
		listener.onDownloadFinished(success, taskinfo);
		taskinfo.getListener().onDownloadFinished(success, taskinfo);
	}
	
	private IDownloadListener listener;
	
	public void cancelTask() {
		isRunning = false;
		this.interrupt();
		// Deletes the zip named from the task index, e.g. index 3 gives skin3.zip.
		FileHelper.deleteFile(SkinManager.getInstance().pathForSkinZip("skin"+taskinfo.getIndex()+".zip"));
	}

	public DownloadInfo getTaskInfo() {
		return taskinfo;
	}
}
