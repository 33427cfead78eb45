package com.seltenix.hzf.util;

import android.widget.Toast;

import com.seltenix.hzf.WillPayApplication;

/**
 * @ClassName: ToastUtil
 * @Description: Toast提示工具类（单例模式）
 */

public class ToastUtil {

	private static ToastUtil instance;

	private Toast toast;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized ToastUtil getInstance() {

		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showShort(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * 统一的Toast提示
	 * 
	 * @param msg
	 *            提示信息
	 * @param durtion
	 *            显示时长
	 */
	private synchronized void show(String msg, int durtion) {

		// One Toast is reused, so a new message replaces the text of the one showing instead of
		// queuing behind it.
		if (toast == null) {

			toast = Toast.makeText(WillPayApplication.mDemoApp, msg, durtion);

		} else {
			toast.setText(msg);
			toast.setDuration(durtion);
		}

		toast.show();
	}

}
