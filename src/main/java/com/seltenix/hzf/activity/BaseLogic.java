/*
 * Base for screen logic that posts the shared map as a request on a background task and hands the
 * reply to the resultdata hook, with a progress dialog managed by showPd and dismissPd.
 */
package com.seltenix.hzf.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.common.ProgressDialogUtil;
import com.seltenix.hzf.service.http.HttpUrlPost;
import com.seltenix.hzf.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseLogic {
	protected ProgressDialog pd;
	public Map<String,Object> map = new HashMap<String, Object>();
	
	protected void showPd(Context ctx){
		try {
			// The dialog is created once per show cycle; dismissPd clears it so the next show
			// builds one for the new context.
			if(pd == null){
				pd = ProgressDialogUtil.showProgressDialog(ctx);
			}
			pd.show();
		} catch (Exception e) {
		}
	}
	protected void dismissPd(){
		if(pd != null){
			pd.dismiss();
		}
		pd = null;
	}
	
	private Context ctx;
	public void getdata(Context context) {
		ctx = context;

		if (NetworkUtil.isNetworkConnected(context)) {
			new Getdata().execute();
		} else {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
			dismissPd();
		}

	};

	class Getdata extends AsyncTask<String, String, String> {
		private int resultCode;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// On success the progress dialog is left up, so a resultdata override must dismiss it;
			// a null result, from an exception in the post, dismisses it here.
			if (result != null) {
				resultdata(result);
			} else {
				Toast.makeText(ctx, "网络请求超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				dismissPd();
			}
		}

		protected String doInBackground(String... params) {
			String resultjson = null;
			try {
				resultjson = HttpUrlPost.httpPost(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultjson;
		}

	}

	public void resultdata(String result) {

	}
}
