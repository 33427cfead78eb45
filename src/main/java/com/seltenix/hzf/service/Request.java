/*
 * Builds ConnectionTask objects and queues them on the shared TaskQueue, so requests run on its
 * worker threads. The same Request acts as each task's status listener and turns connection errors
 * and timeouts into handler messages. setHandler must be called before sending, because each task
 * takes the handler held at that moment.
 */
package com.seltenix.hzf.service;

import android.os.Handler;

import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.service.http.ConnectionTask;
import com.seltenix.hzf.service.http.IStatusListener;
import com.seltenix.hzf.service.threadpool.TaskQueue;

/**
 * 把请求放入任务队列。结果由ConnectionTask发给handler：300 JSON对象（GET时为文本），301 图片，303 JSON数组；
 * 失败时302，超时304
 */
public class Request implements IStatusListener {
	/**
	 * Values are in milliseconds: 5 s to connect and 10 s to read.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * GET图片，同时写入图片缓存
	 */
	public void sendPicRequest(String url) {
		ConnectionTask task = new ConnectionTask(this, CONNECT_TIMEOUT, READ_TIMEOUT, handler,
				ConnectionTask.CONNECT_TYPE_BITMAP, true);
		task.setHttpUrl(url);
		TaskQueue.getInstance().addTask(task);
	}

	/**
	 * 向当前接口地址POST数据
	 */
	protected ConnectionTask sendPostRequest(String data) throws Exception {
		ConnectionTask task = new ConnectionTask(this, CONNECT_TIMEOUT, READ_TIMEOUT, handler,
				ConnectionTask.CONNECT_TYPE_JSON, false);
		// Reads Common.interfaceUrl at call time, so the caller has to set it just before this
		// call.
		task.setHttpUrl(Common.interfaceUrl);
		task.setDataBuf(data.getBytes("UTF-8"));
		TaskQueue.getInstance().addTask(task);
		return task;
	}

	@Override
	public void onConnError(int code, String exception) {
		if (handler != null) {
			// arg1 carries the error code and obj the message; if no handler is set, the error is
			// dropped.
			handler.sendMessage(handler.obtainMessage(302, code, 0, exception));
		}
	}

	@Override
	public void onTimeOut(int code, String info) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(304, code, 0, info));
		}
	}
}
