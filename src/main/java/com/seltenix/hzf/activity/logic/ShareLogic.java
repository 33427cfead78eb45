/*
 * Builds share payloads for SMS, email, Weibo and WeChat from a store, one activity, an activity
 * group or the app itself, and passes each to Util.sendShare. Every public share method first
 * starts WXEntryActivity and then fills a new Shareparams. The store and activity methods put
 * their info object in a field, because the text builders and getActTime read that field rather
 * than taking a parameter. Those same methods also write the bitmap to a temporary JPEG on
 * external storage, which becomes the email and Weibo attachment. Message text comes from fixed
 * templates in which placeholder tokens are replaced by the info object's getters.
 */
package com.seltenix.hzf.activity.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.BusinessInfo;
import com.seltenix.hzf.activity.huodong.ActivitiesGroupInfo;
import com.seltenix.hzf.activity.huodong.ActivitiesInfo;
import com.seltenix.hzf.wxapi.WXEntryActivity;
import com.milelio.share.logic.Shareparams;
import com.milelio.share.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 分享功能类
 * 
 */
public class ShareLogic
{
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static ShareLogic instance;

	/**
	 * Set by shareStore and read by getShareStoreStr, so it must be assigned before any store text
	 * is built.
	 */
	private BusinessInfo businessInfo;

	private ActivitiesGroupInfo activitiesGroupInfo;

	/**
	 * Set by shareAct and read by getShareActStr and getActTime.
	 */
	private ActivitiesInfo activitiesInfo;

	/**
	 * Static and replaced on every getInstance call, so each share uses the context passed most
	 * recently.
	 */
	private static Context context;

	private ShareLogic()
	{

	}

	/**
	 * Always returns the same instance, but overwrites the context each time, so callers must pass
	 * a usable context on every call.
	 */
	public static ShareLogic getInstance(Context con)
	{
		if (instance == null) instance = new ShareLogic();
		context = con;
		return instance;
	}

	private void startWXEntry()
	{
		context.startActivity(new Intent(context, WXEntryActivity.class));
	}

	/**
	 * 分享商户信息
	 * 
	 * @param businessInfo
	 *            商户信息
	 * @param bitmap
	 *            商户图标位图
	 */
	public void shareStore(BusinessInfo businessInfo, Bitmap bitmap)
	{
		startWXEntry();
		// This assignment must come before the getShareStoreStr calls below, because they read the
		// field and not a parameter.
		this.businessInfo = businessInfo;
		// This is null if the file write failed, and it is then passed unchanged as the email and
		// Weibo attachment.
		File file = createTempFile(bitmap, context);
		Shareparams shareparams = new Shareparams();
		shareparams.sms_body = getShareStoreStr(SMS);
		shareparams.sms_phone = "";
		shareparams.email_title = "星河通生活指南";
		shareparams.email_message = getShareStoreStr(EMAIL);
		shareparams.email_file = file;
		shareparams.weibo_message = getShareStoreStr(WEIBO);
		shareparams.weibo_url = "";
		shareparams.weibo_file = file;
		// WeChat gets the raw address as its message and the name as its title, not templated
		// text.
		shareparams.weixin_message = businessInfo.getAddress();
		shareparams.weixin_title = businessInfo.getBusinessName();
		shareparams.weixin_url = "http://www.xinghe.example/front/search.shtml?method=brandListInType";
		shareparams.weixin_icon = bitmap;

		Util.sendShare(context, shareparams);
	}

	/**
	 * 分享活动信息
	 * 
	 * @param activitiesInfo
	 *            活动信息
	 * @param bitmap
	 *            活动图标位图
	 */
	public void shareAct(ActivitiesInfo activitiesInfo, Bitmap bitmap)
	{
		startWXEntry();
		// This must be assigned before getShareActStr and getActTime run below, since both read
		// this field.
		this.activitiesInfo = activitiesInfo;
		File file = createTempFile(bitmap, context);
		Shareparams shareparams = new Shareparams();
		shareparams.sms_body = getShareActStr(SMS);
		shareparams.sms_phone = "";
		shareparams.email_title = "星河通生活指南";
		shareparams.email_message = getShareActStr(EMAIL);
		shareparams.email_file = file;
		shareparams.weibo_message = getShareActStr(WEIBO);
		shareparams.weibo_url = "";
		shareparams.weibo_file = file;
		// WEIXIN_INFO yields only the time range followed directly by the bank name.
		shareparams.weixin_message = getShareActStr(WEIXIN_INFO);
		shareparams.weixin_title = activitiesInfo.getTitle();
		shareparams.weixin_url = activitiesInfo.getWebsite();
		shareparams.weixin_icon = bitmap;

		Util.sendShare(context, shareparams);
	}

	/**
	 * 分享活动
	 * 
	 * @param activitiesGroupInfo
	 *            活动组信息
	 * @param bitmap
	 *            活动图标
	 */
	public void shareActs(ActivitiesGroupInfo activitiesGroupInfo, Bitmap bitmap)
	{
		startWXEntry();
		this.activitiesGroupInfo = activitiesGroupInfo;
		File file = createTempFile(bitmap, context);
		Shareparams shareparams = new Shareparams();
		// All texts in this method are fixed. The group info passed in is only stored in its field
		// and does not appear in the payload.
		shareparams.sms_body = "星河通又有新活动啦~快来看看吧！http://xinghe.example/act";
		shareparams.sms_phone = "";
		shareparams.email_title = "星河通生活指南";
		shareparams.email_message = "星河通又有新活动啦~快来看看吧！http://xinghe.example/act";
		shareparams.email_file = file;
		shareparams.weibo_message = "星河通又有新活动啦~快来看看吧！http://xinghe.example/act";
		shareparams.weibo_url = "";
		shareparams.weibo_file = file;
		shareparams.weixin_message = "星河通又有新活动啦，快来看看吧！";// 微信内容信息
		shareparams.weixin_title = "星河通";// 微信标题
		shareparams.weixin_url = "http://www.xinghe.example/activities";// 微信详细内容网页
		shareparams.weixin_icon = bitmap;

		Util.sendShare(context, shareparams);
	}

	/**
	 * 分享APP
	 */
	public void shareApp()
	{
		startWXEntry();
		Shareparams shareparams = new Shareparams();
		shareparams.sms_body = "我正在使用“星河通”客户端，你也试试哈：http：//www.xinghe.example/app/";
		shareparams.sms_phone = "";
		shareparams.email_title = "星河通生活指南";
		shareparams.email_message = "我正在使用“星河通”客户端，你也试试哈：http：//www.xinghe.example/app/";
		// No bitmap is written here, so email and Weibo carry no attachment.
		shareparams.email_file = null;
		shareparams.weibo_message = "我正在使用“星河通”客户端，你也试试哈：http：//www.xinghe.example/app/";
		shareparams.weibo_url = "";
		shareparams.weibo_file = null;
		shareparams.weixin_message = "星河通";// 微信内容信息
		shareparams.weixin_title = "推荐一个生活服务应用";// 微信标题
		shareparams.weixin_url = "http://www.xinghe.example/clients/";
		// The WeChat icon is decoded from the same drawable that createTempFile uses as its
		// fallback.
		shareparams.weixin_icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.willpay2);// 微信图标

		Util.sendShare(context, shareparams);
	}

	// //////////////////////////分享文案生成///////////////////////////
	private static final int SMS = 1;
	/**
	 * These codes select a template. A code with no matching case makes the builder return the
	 * empty string.
	 */
	private static final int EMAIL = 2;
	private static final int WEIBO = 3;
	private static final int WEIXIN_INFO = 4;

	/**
	 * 生成分享商户文案
	 * 
	 * @param type
	 *            哪种，短信、邮件、微博
	 */
	private String getShareStoreStr(int type)
	{
		// This stays empty when the type matches no case, such as WEIXIN_INFO, which only
		// getShareActStr handles.
		String returnStr = "";
		switch (type)
		{
			case SMS: {

				String str = "我在“星河通”发现：SMS_STORE_NAME，可以刷星河通消费啦，快来看看吧！" + "商户地址：SMS_STORE_ADDRESS，电话：SMS_STORE_PHONE";
				// Each token is replaced by a getter value. For example, name A, address B and
				// phone C give the text "…发现：A，…商户地址：B，电话：C". String.replace throws a
				// NullPointerException if a getter returns null.
				returnStr = str.replace("SMS_STORE_NAME", businessInfo.getBusinessName());
				returnStr = returnStr.replace("SMS_STORE_ADDRESS", businessInfo.getAddress());
				returnStr = returnStr.replace("SMS_STORE_PHONE", businessInfo.getTel());
				break;
			}
			case EMAIL: {
				String str = "我在“星河通”发现：EMAIL_STORE_NAME，可以刷星河通卡消费啦，快来看看把！商户地址:EMAIL_STORE_ADDRESS，电话:EMAIL_STORE_PHONE。";
				returnStr = str.replace("EMAIL_STORE_NAME", businessInfo.getBusinessName());
				returnStr = returnStr.replace("EMAIL_STORE_ADDRESS", businessInfo.getAddress());
				returnStr = returnStr.replace("EMAIL_STORE_PHONE", businessInfo.getTel());
				break;
			}
			case WEIBO: {
				String str = "我在“星河通”发现：WEIBO_STORE_NAME，可以刷星河通卡消费啦，快来看看把！商户地址:WEIBO_STORE_ADDRESS，电话:WEIBO_STORE_PHONE。";
				returnStr = str.replace("WEIBO_STORE_NAME", businessInfo.getBusinessName());
				returnStr = returnStr.replace("WEIBO_STORE_ADDRESS", businessInfo.getAddress());
				returnStr = returnStr.replace("WEIBO_STORE_PHONE", businessInfo.getTel());
				break;
			}
		}
		return returnStr;
	}

	/**
	 * 生成分享活动文案。
	 * 
	 * @param type
	 *            哪种，短信、邮件、微博、微信
	 */
	private String getShareActStr(int type)
	{
		String str = "";
		switch (type)
		{
			case SMS: {
				str = "“星河通”又有新活动啦，快来看看：SMS_ACT_TITLE，活动时间SMS_ACT_TIME，参与卡种SMS_ACT_TYPE。SMS_ACT_URL";
				str = str.replace("SMS_ACT_TITLE", activitiesInfo.getTitle());
				str = str.replace("SMS_ACT_TIME", getActTime());
				str = str.replace("SMS_ACT_TYPE", activitiesInfo.getBankName());
				str = str.replace("SMS_ACT_URL", activitiesInfo.getWebsite());
				break;
			}
			case EMAIL: {
				str = "Hi，“星河通”又有新活动啦：活动标题:EMAIL_ACT_TITLE，活动时间:EMAIL_ACT_TIME，参与卡种:EMAIL_ACT_TYPE。EMAIL_ACT_URL";
				str = str.replace("EMAIL_ACT_TITLE", activitiesInfo.getTitle());
				str = str.replace("EMAIL_ACT_TIME", getActTime());
				str = str.replace("EMAIL_ACT_TYPE", activitiesInfo.getBankName());
				str = str.replace("EMAIL_ACT_URL", activitiesInfo.getWebsite());
				break;
			}
			case WEIBO: {
				str = "“星河通”又有新活动啦，快来看看：WEIBO_ACT_TITLE，活动时间:WEIBO_ACT_TIME，参与卡种:WEIBO_ACT_TYPE。WEIBO_ACT_URL。";
				str = str.replace("WEIBO_ACT_TITLE", activitiesInfo.getTitle());
				str = str.replace("WEIBO_ACT_TIME", getActTime());
				str = str.replace("WEIBO_ACT_TYPE", activitiesInfo.getBankName());
				str = str.replace("WEIBO_ACT_URL", activitiesInfo.getWebsite());
				break;
			}
			case WEIXIN_INFO: {
				// The two strings are concatenated with no separator. For example, a range "S-E"
				// and a bank "K" give "S-EK".
				str = getActTime() + activitiesInfo.getBankName();
				break;
			}
		}
		return str;
	}

	// ////////////////工具方法///////////////

	private String getActTime()
	{
		// The raw long times are formatted by getStrTime, so the shown format depends on that
		// helper.
		long st = activitiesInfo.getStartTime();
		long et = activitiesInfo.getEndTime();
		String s = com.seltenix.hzf.util.Util.getStrTime(st);
		String e = com.seltenix.hzf.util.Util.getStrTime(et);
		// The start and end are joined with a hyphen. For example, formatted times "S" and "E"
		// give "S-E".
		String str = s + "-" + e;
		com.seltenix.hzf.util.Util.LOG("====================act time", str);
		return str;
	}

	/**
	 * 把位图写入外部存储的临时文件，位图为空时使用默认图标；失败返回null
	 */
	private File createTempFile(Bitmap bitmap, Context context)
	{

		File temp;
		try
		{
			// The file is placed under the external storage root, in an "A_share" folder.
			String p = Environment.getExternalStorageDirectory().getAbsolutePath();

			File f = new File(p + "/A_share");
			if (!f.exists())
			{
				// The result of mkdirs is ignored. If the folder cannot be made, createNewFile
				// below throws, and the catch block handles it.
				f.mkdirs();
			}
			temp = new File(f.getPath() + File.separator + "temp.jpg");
			if (temp.exists())
			{
				// The file name is fixed, so each share overwrites the previous temp image.
				temp.delete();
			}
			if (bitmap == null)
			{
				// A null bitmap is replaced by the default drawable, so a file is still written.
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.willpay2);
			}
			temp.createNewFile();
			OutputStream out = new FileOutputStream(temp);
			// The bitmap is written as JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();

		}
		catch (Exception e)
		{
			// Any exception along the way makes the method return null instead of a partial file
			// reference.
			temp = null;
		}
		return temp;
	}
}
