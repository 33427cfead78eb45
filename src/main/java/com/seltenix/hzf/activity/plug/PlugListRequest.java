/*
 * A single shared request that fetches the service list and passes the raw reply to whichever
 * handler was set last.
 */
package com.seltenix.hzf.activity.plug;

import android.content.Context;
import android.os.Handler;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugListRequest extends BaseLogic {
	private static PlugListRequest request = new PlugListRequest();
	private Handler handler;
	
	public static PlugListRequest getInstance() {
		return request;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void getdata(Context ctx) {
		// Shows a progress dialog and points the shared interface url at the plug endpoint. It
		// also resets the shared parameter map, so values from an earlier call are not sent with
		// this one.
		showPd(ctx);
		Common.interfaceUrl = "http://dataapi.example/payapi/API/" + Constant.PLUG;
		map.clear();
		map.put("method", "qureyPlugList");
		super.getdata(ctx);
	}

	/**
	 * Returns an empty list unless resultCode is 1000. If an entry is malformed, the entries
	 * parsed before it are still returned.
	 */
	public List<PlugInfo> parseData(String json) {
		List<PlugInfo> pluginfos = new ArrayList<PlugInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getInt("resultCode") == 1000) {
				JSONArray jA = jsonObject.getJSONArray("result");
				for (int j = 0; j < jA.length(); j++) {
					PlugInfo plugInfo = new PlugInfo();
					JSONObject jO = jA.getJSONObject(j);
					plugInfo.setId(jO.getInt("id"));
					plugInfo.setImage(jO.getString("image"));
					plugInfo.setTitle(jO.getString("title"));
					plugInfo.setUrl(jO.getString("url"));
					pluginfos.add(plugInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pluginfos;
	}
	
	@Override
	public void resultdata(String result) {
		dismissPd();
		if (handler != null) {
			// Message code 1 carries the reply text as its object.
			handler.sendMessage(handler.obtainMessage(1, result));
		}
		super.resultdata(result);
	}
}
