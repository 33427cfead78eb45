/*
 * Singleton front for collect and discollect requests, forwarding each to CollectHttpRequest and
 * returning a fixed code rather than the request's outcome.
 */
package com.seltenix.hzf.manager;

import android.content.Context;

import com.seltenix.hzf.common.CollectStatus;
import com.seltenix.hzf.request.CollectHttpRequest;

public class CollectManager {

	private static CollectManager instance;

	private CollectHttpRequest request;

	private CollectStatus status;

	public static synchronized CollectManager getInstance() {

		if (instance == null) {
			instance = new CollectManager();
		}

		return instance;
	}

	private CollectManager() {

		request = CollectHttpRequest.getInstance();
	}

	public CollectStatus getCollectStatus() {

		return status;

	}

	public int collect(Context context,int objectId,int type) {
		
		this.request.collect(context, objectId, type);
		// 1 is returned whatever the request does.
		return 1;
	}

	public int discollect(Context context,int objectId,int type) {
		this.request.discollect(context, objectId, type);
		return 1;
	}
	
	public int discollect(Context context,String collectId,int type,String objectId) {
		
		// Appending "" turns type into text, e.g. 2 becomes "2"; a null collectId becomes "null".
		this.request.discollect(context, collectId+"", type+"", objectId);
		
		// This overload returns 0, unlike the other two.
		return 0;
	}

}
