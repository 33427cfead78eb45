/*
 * Request subclass with two entry points, each posting a body built by a createDESData overload
 * through the inherited sendPostRequest.
 */
package com.seltenix.hzf;

import com.seltenix.hzf.service.Request;
import com.seltenix.hzf.service.http.ConnectionTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TestRequest extends Request {
	private String createDESData(String mid,String date,String competence,String shareIds) {
		JSONObject json_attr = new JSONObject();
		try {
			json_attr.put("share_user", shareIds);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return "";
	}
	private String createDESData(String id) {
		JSONObject json_attr = new JSONObject();
		try {
			json_attr.put("module_id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return "";
	}
	
	public ConnectionTask getJSONResponse(String id) {
		ConnectionTask task = null;
		// Any exception from building or sending is swallowed, leaving the task null for the
		// caller to handle.
		try {
			task = sendPostRequest(createDESData(id));
		} catch (Exception e) {
		}
		return task;
	}
	
	public void getJSONResponse(String mid,String date,String competence,String shareIds) {
		// Same as the single-id form, but the task is discarded and failures are silent.
		try {
			sendPostRequest(createDESData(mid,date,competence,shareIds));
		} catch (Exception e) {
		}
	}
}
