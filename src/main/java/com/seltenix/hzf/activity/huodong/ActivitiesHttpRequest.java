/*
 * Singleton that asks the server for the activities of one group and hands the raw reply to
 * whichever handler was set last. Callers set the handler and the params, call getdata, then pass
 * the reply string to parseData. The bundle must hold group_id before getdata runs, and setting
 * the handler to null drops late replies.
 */
package com.seltenix.hzf.activity.huodong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesHttpRequest extends BaseLogic {
	
	private Handler handler;
	private Bundle bundle;
	private static ActivitiesHttpRequest request = new ActivitiesHttpRequest();
	
	public static ActivitiesHttpRequest getInstance() {
		return request;
	}
	
	public void request(Context ctx) {
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setParams(Bundle bundle) {
		this.bundle = bundle;
	}
	
	@Override
	public void getdata(Context ctx) {
		// Shows the progress dialog that resultdata dismisses, and replaces the shared interface
		// URL and request map before the base class sends.
		showPd(ctx);
		Common.interfaceUrl = "https://dataapi.example/paysvc/API/" + Constant.HUODONG;
		map.clear();
		map.put("method", "queryActivityInfo");
		map.put("group_id", bundle.getInt("group_id")+"");
		super.getdata(ctx);
	}
	public List<ActivitiesInfo> parseData(String result) {
		List<ActivitiesInfo> activitiesInfos = new ArrayList<ActivitiesInfo>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int resultCode = jsonObject.getInt("resultCode");
			// Only result code 1000 yields entries. Any other code, or a JSONException, returns
			// the list as filled so far.
			if (resultCode == 1000) {
				JSONArray jA = jsonObject.getJSONArray("result");
				for (int j = 0; j < jA.length(); j++) {
					ActivitiesInfo info = new ActivitiesInfo();
					JSONObject jO = jA.getJSONObject(j);
					info.setContent(jO.getString("content"));
					info.setImage(jO.getString("small_image"));
					info.setAttention(jO.getString("attention"));
					info.setTel(jO.getString("tel"));
					info.setBankName(jO.getString("bank_name"));
					info.setActivityId(jO.getInt("activity_id"));
					info.setStartTime(jO.getLong("start_time"));
					info.setEndTime(jO.getLong("end_time"));
					info.setWebsite(jO.getString("website"));
					info.setTitle(jO.getString("title"));
					activitiesInfos.add(info);
				}
				return activitiesInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return activitiesInfos;
	}
	@Override
	public void resultdata(String result) {
		dismissPd();
		if (handler!=null) {
			// Posts what 1 with the raw string to the handler's queue.
			handler.sendMessage(handler.obtainMessage(1,result));
		}
		super.resultdata(result);
	}
}
