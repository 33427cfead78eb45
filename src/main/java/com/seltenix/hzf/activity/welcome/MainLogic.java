/*
 * Runs once from the splash screen and fills the static fields in Common with persisted settings:
 * city names, selection mode, skin and service flag. It also sets the SD card flag, user info and
 * screen metrics. It then derives a device UUID from telephony and Settings identifiers, reads the
 * app version name, and loads the channel name from a raw properties resource. Failures while
 * reading the version or the channel leave those fields unchanged or empty instead of stopping
 * startup.
 */
package com.seltenix.hzf.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.FileHelper;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.util.WillPayUtil;

import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.UUID;

/**
 * 主界面的自己独立逻辑的封装，主要是初始化的系统一些参数
 */
public class MainLogic {

	/**
	 * 初始化系统参数
	 */
	public static void initSystemParams(Activity activity) {
		// 初始化SD卡是否存在的状态
		if (!FileHelper.isExistSD()) {
			// The flag is only ever cleared here; when the card exists it keeps its previous
			// value.
			Constant.sdCardIsExist = false;
		}

		// 初始化用户信息
		RegistLogic.getRegistLogic().initUserInfo(activity);

		// 重新设置城市信息
		Common.cityname = Util.readData("cityname", activity);
		Common.GPScityname = Util.readData("GPScityname", activity);

		// 重新设置城市选择模式
		Common.isCitySelected = SharedPreferencesHelper.getInstance(activity)
				.getLastCitySelected();

		// 重新设置皮肤信息
		Common.skin_ID = SharedPreferencesHelper.getInstance(activity).getSkin();

		// 设置打开服务数据
		Common.isopenservice = Util.readData("isopenservice", activity);

		// 初始化屏幕参数
		WillPayUtil.getMetrics(activity);

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null identifier into the text "null", so the hashCode
		// calls below never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						activity.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash fills the high 64 bits. The device-id hash is shifted into the upper
		// half of the low 64 bits and OR-ed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		Common.The_only_software_ID = deviceUuid.toString();

		// 设置版本号
		try {
			String pkName = activity.getPackageName();
			String versionName = activity.getPackageManager().getPackageInfo(
					pkName, 0).versionName;

			Common.engine_version = versionName;// 版本名
			// String.replace matches the dot literally, not as a regex. Worked example: "1.2.3"
			// becomes "1_2_3".
			Common.change_version = Common.engine_version.replace(".", "_");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 设置渠道号
		Properties prop = new Properties();
		try {
			// When no such raw resource exists, getIdentifier returns 0 and openRawResource
			// throws. The exception is swallowed, so prop stays empty.
			int resId = activity.getResources().getIdentifier("channel", "raw",
					activity.getPackageName());
			prop.load(activity.getResources().openRawResource(resId));
		} catch (Exception e) {
		}
		try {
			// Properties.load reads bytes as ISO-8859-1. Re-encoding them and decoding as UTF-8
			// recovers non-Latin channel names. Without the key the channel is empty.
			Common.channel = new String(prop.getProperty("channel", "").getBytes(
					"ISO-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
