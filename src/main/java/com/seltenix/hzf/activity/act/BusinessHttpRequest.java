/*
 * Fetches the details of one business. setParams supplies a Bundle holding business_id, setHandler
 * supplies the receiver, and getdata fills the request map and hands off to BaseLogic. resultdata
 * posts the raw response to the current handler as message 0, and parseData turns it into a
 * BusinessInfo. One shared instance serves every caller, so the handler and params are whatever
 * was set last.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHttpRequest extends BaseLogic{

	/**
	 * Created eagerly and returned by getInstance.
	 */
	private static BusinessHttpRequest request = new BusinessHttpRequest();
	
	private Handler handler;
	private Bundle bundle;

	public static BusinessHttpRequest getInstance() {
		return request;
	}

	public void request(Context ctx) {
		
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}

	/**
	 * A screen that is going away lets go of its handler, unless another screen has set its own since.
	 */
	public void removeHandler(Handler handler){
		if(this.handler == handler){
			this.handler = null;
		}
	}
	
	public void setParams(Bundle bundle){
		this.bundle = bundle;
	}
	
	@Override
	public void getdata(Context ctx) {
		// Written to the shared static field before super.getdata runs.
		Common.interfaceUrl = "http://dataapi.example/service/API/business.do?";
		// Cleared so that keys from an earlier call don't carry over.
		map.clear();
		map.put("method","queryBusinessInfo");
		// setParams must come first, since the id is read from business_id in that Bundle.
		map.put("id", bundle.getString("business_id"));
		super.getdata(ctx);
	}
	
	public BusinessInfo parseData(String data) {
		BusinessInfo info = null;
		try {
			JSONObject jO = new JSONObject(data);
			// Any result code other than 1000 gives null.
			if(jO.getInt("resultCode") == 1000){
				info = new BusinessInfo();
				// Fields come from the nested result object; a missing key throws a JSONException,
				// which is caught below, and info is returned with only the fields set before it.
				jO = jO.getJSONObject("result");
				info.setBusinessName(jO.getString("business_name"));
				info.setAddress(jO.getString("address"));
				info.setTel(jO.getString("tel"));
				info.setPraiseTotal(jO.getInt("praise_total"));
				info.setIntroduce(jO.getString("introduce"));
				info.setMoney(jO.getString("money"));;
				info.setBusinessId(jO.getInt("business_id"));
				info.setLng(jO.getDouble("lng"));
				info.setKindId(jO.getInt("kind_id"));
				info.setKindName(jO.getString("kind_name"));
				info.setLat(jO.getDouble("lat"));
				info.setFavoriteFlag(jO.getInt("favorite_flag"));
				info.setDesc(jO.getString("business_desc"));
				// imageList is optional; each entry's big_image URL is appended in order.
				if(jO.has("imageList")){
					JSONArray jA = jO.getJSONArray("imageList");
					
					for(int i=0;i<jA.length();i++)
					{
						JSONObject adJO = jA.getJSONObject(i);
						info.getImageUrl().add(adJO.getString("big_image"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	@Override
	public void resultdata(String result) {
		if(null != handler){
			// The raw string is sent as obj of a what=0 message; nothing is sent while no handler
			// is set.
			handler.sendMessage(handler.obtainMessage(0, result));
		}
		super.resultdata(result);
	}
}
