/*
 * Singleton that requests the activity list through BaseLogic and parses the JSON reply into
 * ActivitiesGroupInfo objects. getHuodongList sets the shared Common.interfaceUrl and request map
 * before calling BaseLogic.getdata. The reply reaches resultdata, which posts it as message 1 to
 * the registered handler. The last parsed list is kept for getActivitiesGroupInfo.
 */
package com.seltenix.hzf.activity.huodong;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongLogic extends BaseLogic {
	private int resultCode;
	private Activity activity;
	private static HuodongLogic huodongLogic;
	private Handler handler;
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	/**
	 * Created on first call and shared after that, so a handler set by one screen stays until it
	 * is replaced or cleared.
	 */
	public static HuodongLogic getHuodongLogic() {
		if (huodongLogic == null) {
			huodongLogic = new HuodongLogic();
		}
		return huodongLogic;
	}

	private HuodongLogic() {
	};

	List<ActivitiesGroupInfo> activitiesGroupInfos = null;

	@Override
	public void getdata(Context context) {
		// Runs the base request with an empty parameter map against this URL.
		Common.interfaceUrl = "https://dataapi.payapp.example/service/API/login.do?";
		map.clear();
		super.getdata(context);
	}

	public void getHuodongList(Context context) {
		showPd(context);
		Common.interfaceUrl = "https://dataapi.payapp.example/service/API/"
				+ Constant.HUODONG;
		// The map is cleared first so parameters from an earlier request are not sent.
		map.clear();
		map.put("method", Constant.queryActivityList);
		super.getdata(context);
	}

	@Override
	public void resultdata(String str) {
		Log.d("TAG", "返回str : " + str);
		dismissPd();
		// With no handler registered the reply is dropped, though the progress dialog is still
		// dismissed.
		if(handler != null){
			handler.sendMessage(handler.obtainMessage(1, str));
		}
		super.resultdata(str);
	}

	public ActivitiesGroupInfo getActivitiesGroupInfo(int position) {
		// Null before the first parseData call, and for a position outside the list.
		if (activitiesGroupInfos == null || position >= activitiesGroupInfos.size()) {
			return null;
		}
		return activitiesGroupInfos.get(position);
	}

	/**
	 * Replaces the stored list on every call. Keys missing from an entry leave that field at the
	 * ActivitiesGroupInfo default, and entries parsed before a JSONException stay in the returned
	 * list.
	 */
	public List<ActivitiesGroupInfo> parseData(String string) {
		activitiesGroupInfos = new ArrayList<ActivitiesGroupInfo>();
		try {
			final JSONObject jO = new JSONObject(string);

			if (jO.getInt("resultCode") == 1000) {
				JSONArray jA = jO.getJSONArray("result");
				for (int j = 0; j < jA.length(); j++) {
					ActivitiesGroupInfo activitiesGroupInfo = new ActivitiesGroupInfo();
					JSONObject activitiesObj = jA.getJSONObject(j);
					if (activitiesObj.has("image")) {
						activitiesGroupInfo.setImage(activitiesObj
								.getString("image"));
					}

					if (activitiesObj.has("group_id")) {
						activitiesGroupInfo.setGroupId(activitiesObj
								.getInt("group_id"));
					}

					if (activitiesObj.has("favorite_flag")) {
						activitiesGroupInfo.setFavoriteFlag(activitiesObj
								.getInt("favorite_flag"));
					}

					if (activitiesObj.has("favorite_id")) {
						activitiesGroupInfo.setFavoriteId(activitiesObj
								.getInt("favorite_id"));
					}

					activitiesGroupInfos.add(activitiesGroupInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitiesGroupInfos;
	}
    
}
