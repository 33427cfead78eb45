/*
 * Reads and writes app settings in one private SharedPreferences file through a lazily created
 * singleton. Each store method opens an editor, puts one key and commits it synchronously. Each
 * getter returns a fixed default when the key was never written, so callers see false, 0 or "1.0"
 * on first run.
 */
package com.seltenix.hzf.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存储工具类
 */
public class SharedPreferencesHelper {

	private static SharedPreferencesHelper helper = null;
	private SharedPreferences sharedPreferences = null;

	private Context ctx;

	/**
	 * Only the first caller's Context is used; later contexts are ignored because the instance
	 * already exists.
	 */
	public static synchronized SharedPreferencesHelper getInstance(Context ctx) {
		if (helper == null) {
			helper = new SharedPreferencesHelper(ctx);
		}
		return helper;
	}

	private SharedPreferencesHelper(Context ctx) {

		// MODE_PRIVATE keeps the file readable only by this app.
		sharedPreferences = ctx.getSharedPreferences(
				"WillPaySharePreference", Context.MODE_PRIVATE);

		this.ctx = ctx;
	}

	private static final String ISOPENSERVICE = "isOpenService";

	public void StoreOpenService(boolean isOpen) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISOPENSERVICE, isOpen);
		// commit writes before returning; its success flag is discarded.
		editor.commit();
	}
	/**
	 * 判断是否开启服务
	 */
	public boolean getOpenService() {

		return sharedPreferences.getBoolean(ISOPENSERVICE, false);
	}

	private static final String SKIN_ID = "skinId";

	public void StoreSkin(int themeId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(SKIN_ID, themeId);
		editor.commit();
	}

	public int getSkin() {
		// 0 until StoreSkin has run.
		return sharedPreferences.getInt(SKIN_ID, 0);
	}
	
	public float getLat(){
		// Both coordinates default to 0 when never stored.
		return sharedPreferences.getFloat("lat",0);
	}
	
	public float getLng(){
		return sharedPreferences.getFloat("lng",0);
	}
	
	public void storeLat(float lat){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat("lat", lat);
		editor.commit();
	}
	
	public void storeLng(float lng){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat("lng", lng);
		editor.commit();
	}
	
	
	/**
	 * 存储版本号
	 * @param version
	 */
	public void storeVersion(String version) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("version", version);
		editor.commit();
	}
	/**
	 * 存储当前选择城市类型
	 * @param type
	 */
	public void storeSelectCityType(int type){
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("selectType", type);
		editor.commit();
	}
	/**
	 * 获取最近一次选择的城市类型
	 */
	public int getLastSelectCityType() {
		
		return sharedPreferences.getInt("selectType", 0);
		
	}
	/** 存储城市选择标志*/
	public void storeCitySelected() {
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only true is written and no method here clears it, so the flag stays set.
		editor.putBoolean("isCitySelected", true);
		editor.commit();
	}
	/** 
	 * 获取是否选过城市的标志
	 * @return true:选过 false：没选过
	 */
	public boolean getLastCitySelected() {
		return sharedPreferences.getBoolean("isCitySelected",false);
	}
	/**
	 * 存储帮助画面显示过了
	 */
	public void setHelpStatus(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// Same one-way pattern, stored under the generic key status.
		editor.putBoolean("status", true);
		editor.commit();
	}
	/**
	 * 判断帮助画面是否显示过
	 */
	public boolean getHelpStatus() {
		return sharedPreferences.getBoolean("status", false);
		
	}
	/**
	 * 获取上次存储的版本号
	 */
	public String getLastVersion() {
		// Before storeVersion runs, this reports "1.0".
		return sharedPreferences.getString("version", "1.0");
	}
}
