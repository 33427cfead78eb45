/*
 * Shows a spinning loading image while a request runs. When the user cancels the dialog, it calls
 * cancelConnect on the ConnectionTask given through setConn.
 */
package com.seltenix.hzf.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.service.http.ConnectionTask;

/**
 * 加载框，用户按返回键取消时同时放弃连接
 */
public class LoadingDialog extends Dialog {

	private ConnectionTask conn;

	public LoadingDialog(Activity act, int theme) {
		super(act, theme);
		// The content is set in the constructor so that findViewById in onStart can find the
		// loading image.
		setContentView(R.layout.loading);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With no task set, cancelling only closes the dialog.
				if (conn != null) {
					conn.cancelConnect();
				}
			}
		});
	}

	public void setConn(ConnectionTask conn) {
		this.conn = conn;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView loading = (ImageView) findViewById(R.id.loading);
		// onStart runs on every show, so the animation starts again each time the dialog appears.
		loading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
	}
}
