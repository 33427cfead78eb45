/*
 * Holds storage paths and the parts of request urls. Each interface file name ends in "?" so that
 * query parameters can follow it directly. The method names are plain strings sent with a request.
 */
package com.seltenix.hzf.common;

import android.net.Uri;
import android.os.Environment;

/**
 * 路径、接口文件和接口方法名
 */
public class Constant {
	/** 应用版本，启动时设置 */
	public static String VERSION;
	/** SD卡是否存在，MainLogic检测 */
	public static boolean sdCardIsExist = true;

	/**
	 * Read only once, when the class loads, so a later change to external storage is not picked
	 * up.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
	/** 图片缓存目录 */
	public static final String IMG_PATH = "/dahehuizhifu/images/";
	/** 无SD卡时的图片缓存目录 */
	public static final String IMG_APP_PATH = "/data/data/com.seltenix.hzf/temp/";
	/**
	 * Content URI of the preferred APN row in the Android telephony provider.
	 */
	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	// 接口文件
	public static final String START = "start.do?";
	/**
	 * Like START, every interface file name keeps its trailing "?", so no separator needs to be
	 * added before the parameters.
	 */
	public static final String BUSINESS = "business.do?";
	public static final String SYSTEM = "system.do?";
	public static final String AD = "ad.do?";
	public static final String skinList = "skin.do?";
	public static final String HUODONG = "activity.do?";
	public static final String PLUG = "plug.do?";
	public static final String CARD = "card.do?";

	// 接口方法
	public static final String getBaseData = "getBaseData";
	public static final String updatePushFlag = "updatePushFlag";
	public static final String collectDeviceToken = "collectDeviceToken";
	public static final String queryBusinessList = "queryBusinessList";
	public static final String skinList_method = "querySkinList";
	public static final String queryBuzFavoriteList = "queryBuzFavoriteList";
	public static final String qureyPraiseList = "qureyPraiseList";
	public static final String praise = "praise";
	public static final String queryGroupActivityList = "queryGroupActivityList";
	public static final String queryActivityList = "queryActivityList";
	public static final String queryCardList = "queryCardList";
	public static final String queryBalance = "queryBalance";
	public static final String addCard = "addCard";
	public static final String deleteCard = "deleteCard";
}
