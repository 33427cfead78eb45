/*
 * Sends add-favourite and delete-favourite requests through BaseLogic and reports each result to
 * one shared handler. Every send stores the reply code in what, refills the inherited request map
 * and calls getdata. resultdata turns the reply into 1 or 0, and a failed request also gives 0
 * through dismissPd. what and the map live in a single instance, so only one request may be in
 * flight at a time.
 */
package com.seltenix.hzf.request;

import android.content.Context;
import android.os.Handler;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏 / 取消收藏（type 1 商户，2 活动）。handler收到what 0 收藏、1 取消收藏，obj为Integer：1 成功，0 失败
 */
public class CollectHttpRequest extends BaseLogic {
	private static CollectHttpRequest request = new CollectHttpRequest();
	private Handler handler;
	/** 当前请求回复时的what */
	private int what;

	public static CollectHttpRequest getInstance() {
		return request;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void collect(Context ctx, int objectId, int type) {
		// This overload sends no id: collect(ctx, 42, 1) posts type "1" and object_id "42".
		send(ctx, 0, "addFavorite", null, type + "", objectId + "");
	}

	public void discollect(Context ctx, int objectId, int type) {
		send(ctx, 1, "deleteFavorite", null, type + "", objectId + "");
	}

	/**
	 * 按收藏id取消收藏
	 */
	public void discollect(Context ctx, String collectId, String type, String objectId) {
		send(ctx, 1, "deleteFavorite", collectId, type, objectId);
	}

	private void send(Context ctx, int what, String method, String collectId, String type, String objectId) {
		this.what = what;
		// Sets the shared interfaceUrl that getdata sends to, so it must be set before getdata is
		// called.
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/favorite.do?";
		// map is inherited and reused between calls, so it is cleared first to drop an id left
		// over from an earlier delete.
		map.clear();
		map.put("method", method);
		if (collectId != null) {
			map.put("id", collectId);
		}
		map.put("type", type);
		map.put("object_id", objectId);
		getdata(ctx);
	}

	@Override
	public void resultdata(String result) {
		int status = 0;
		try {
			// Only resultCode 1000 counts as success; any other code, a missing field or text that
			// does not parse gives 0.
			if (new JSONObject(result).getInt("resultCode") == 1000) {
				status = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reply(status);
	}

	/**
	 * BaseLogic只在请求失败（无网络、无回复）时关闭等待框，界面也要得到失败的结果
	 */
	@Override
	protected void dismissPd() {
		super.dismissPd();
		reply(0);
	}

	private void reply(int status) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, status));
		}
	}
}
