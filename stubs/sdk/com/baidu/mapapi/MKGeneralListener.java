package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's general event listener.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
