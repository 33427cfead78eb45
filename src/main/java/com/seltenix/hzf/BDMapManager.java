/*
 * Holds one shared map engine and one location client, reached through the lazily created
 * singleton. The engine is initialised with the authorisation key and a general listener that
 * turns some network and permission error codes into toasts; start, stop and destroy do nothing
 * until it exists. requestLocation configures and starts the client, and the inner listener takes
 * the first non-null fix, stops and discards the client, then passes the fix to the caller's
 * callback.
 */
package com.seltenix.hzf;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BDMapManager {
	private static BDMapManager instance = null;
	private Context mContext = null;
	private BMapManager mBMapManager = null;

	// 授权Key
	private String strKey = "YOUR_BAIDU_MAP_KEY";

	// 定位
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private GetLocationListener getLocationListener = null;

	private BDMapManager() {
	}
	
	public static BDMapManager getInstance() {
		if (instance == null)
			instance = new BDMapManager();
		return instance;
	}

	public void initEngineManager(Context context) {
		mContext = context;
		// An existing engine is reused, but init runs again on every call to this method.
		if (mBMapManager == null)
			mBMapManager = new BMapManager(mContext);

		if (!mBMapManager.init(strKey, new MyGeneralListener()))
			Toast.makeText(mContext, "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
	}

	public BMapManager getBMapManager(Context context) {
		if (mBMapManager == null)
			initEngineManager(context);

		return mBMapManager;
	}

	public void startEngine() {
		if (mBMapManager != null)
			mBMapManager.start();
	}

	public void stopEngine() {
		if (mBMapManager != null)
			mBMapManager.stop();
	}

	public void destroyEngine() {
		if (mBMapManager != null)
			mBMapManager.destroy();
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	private class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Only codes 2 and 3 produce a toast; other codes are ignored.
			if (iError == 2) {
				Toast.makeText(mContext, "您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(mContext, "输入正确的检索条件！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(mContext,
						"请在 DemoApplication.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 定位接口
	 */
	public void requestLocation(Context context, GetLocationListener getLocationListener) {
		// Only the latest caller's callback is kept, so a result for an earlier pending request
		// goes to the newer listener.
		this.getLocationListener = getLocationListener;
		// Created once and reused until stopLocation sets it back to null after a fix.
		if (mLocClient == null) {
			mLocClient = new LocationClient(context);
			mLocClient.setAK(strKey);
		}
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPoiNumber(10);
		option.disableCache(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 停止接收位置信息
	 */
	private void stopLocation() {
		// Acts only on a running client, so the reference is cleared only after the client has
		// been started.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient = null;
		}
	}
	
	/**
	 * 定位监听，收到位置后停止定位并回调给调用者
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Stopping first ends the repeating requests set by the 1000 scan span, so a request
			// stops after its first usable fix.
			stopLocation();
			if (getLocationListener != null) {
				getLocationListener.onReceiveLocation(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 获取定位的回调接口
	 */
	public static interface GetLocationListener {
		/**
		 * 接收坐标
		 */
		public void onReceiveLocation(BDLocation location);
	}
}
