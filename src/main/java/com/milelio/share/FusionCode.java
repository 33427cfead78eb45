package com.milelio.share;

import android.app.Activity;

/**
 * 分享模块的公共数据
 */
public class FusionCode
{
	/** 当前的分享界面，分享结果的提示显示在它上面 */
	public static Activity currentActivity;

	/** 列表上拉、下拉后延迟请求的毫秒数 */
	public static final int delayMillis = 500;
}
