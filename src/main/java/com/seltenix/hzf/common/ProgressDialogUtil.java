/*
 * Builds a progress dialog for the given context through Util.createProgressDialog.
 */
package com.seltenix.hzf.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.milelio.share.util.Util;

public class ProgressDialogUtil {

	/**
	 * 创建“处理中...”的等待框，由调用者show
	 */
	public static ProgressDialog showProgressDialog(Context context) {
		return Util.createProgressDialog(context);
	}
}
