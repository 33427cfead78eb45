/*
 * Static state for the whole process, read and written by every screen and logic class with no
 * locking: the current activity, the next request url, device and channel ids, location, city
 * choice, skin, push switch, screen metrics and first-entry flags.
 */
package com.seltenix.hzf.common;

import android.app.Activity;

/**
 * 全局运行状态，各界面直接读写
 */
public class Common {
	/** 当前显示的界面（BaseActivity.onCreate） */
	public static Activity currentActivity;
	/** 下一个请求的接口地址（各Logic在getdata前设置） */
	public static String interfaceUrl;

	/** 设备唯一标识，作为mac上传 */
	public static String The_only_software_ID;
	/** 渠道号，来自raw/channel */
	public static String channel;
	public static String engine_version;
	public static String change_version;

	// 定位坐标
	public static double latitude;
	/**
	 * latitude and longitude are both 0.0 until a location is stored.
	 */
	public static double longitude;

	/** 当前城市 */
	public static String cityname;
	/** GPS定位城市 */
	public static String GPScityname;
	/** 用户选择的城市 */
	public static String settingcityname;
	public static boolean isCitySelected = false;

	public static int skin_ID = 0;
	/** 消息推送开关 "1"开 "0"关 */
	public static String isopenservice;

	// 屏幕参数
	public static int Screen_width;
	public static int Screen_height;
	public static float density;

	public static boolean isFirstEntryByNear = true;
	public static boolean isFirstEntryBySpecial = true;
}
