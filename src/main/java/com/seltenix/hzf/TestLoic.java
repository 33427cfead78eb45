/*
 * Singleton that sends two kinds of request through TestRequest, each reporting to the caller's
 * Handler; getLoveInfo also shows a loading dialog linked to the returned connection.
 */
package com.seltenix.hzf;

import android.app.Activity;
import android.os.Handler;

import com.seltenix.hzf.common.LoadingDialog;
import com.seltenix.hzf.service.http.ConnectionTask;

public class TestLoic {
	private LoadingDialog dialog;
	private static TestLoic instance ;
	private TestLoic()
	{	
	}
	public static TestLoic getInstance()
	{
		if(instance==null){
			instance = new TestLoic();
		}
		return instance;
	}
	public void create(String mid,String date,String competence,String shareIds,Handler handler){
		TestRequest request = new TestRequest();
		request.setHandler(handler);
		request.getJSONResponse(mid,date,competence,shareIds);
	}
	
	public void getLoveInfo(Activity act, String id,Handler handler) {
		TestRequest request = new TestRequest();
		request.setHandler(handler);
		ConnectionTask conn = request.getJSONResponse(id);
		// Building the dialog through initLoadingDialog dismisses any one still showing, so only
		// one loading dialog is on screen at a time.
		initLoadingDialog(act);
		dialog.show();
		dialog.setConn(conn);
	}
	public void initLoadingDialog(Activity act) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new LoadingDialog(act,R.style.CustomProgressDialog);
	}
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
