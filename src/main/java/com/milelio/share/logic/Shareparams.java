/*
 * Public fields grouped by channel, with no defaults, so any field left unset stays null.
 */
package com.milelio.share.logic;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 一次分享的各渠道内容：短信、邮件、微博、微信
 */
public class Shareparams
{
	public String sms_body;
	public String sms_phone;

	public String email_title;
	public String email_message;
	public File email_file;

	public String weibo_message;
	public String weibo_url;
	public File weibo_file;

	public String weixin_message;
	public String weixin_title;
	public String weixin_url;
	/**
	 * Unlike the email and weibo attachments, which are files, the icon is a bitmap.
	 */
	public Bitmap weixin_icon;
}
