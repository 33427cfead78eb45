/*
 * App-wide constants: a broadcast action name, a scroll interval, ad-list detail target codes,
 * share-channel codes and share text templates for each channel.
 */
package com.seltenix.hzf.util;

public class Constant {
	public static final String ACTION_CHAGNE_SKIN="ACTION_CHAGNE_SKIN";
	public static final int SCROLL_TIME = 4000;
	/**
	 * Codes 1 to 3 distinguish the three ad-list detail targets named by their suffixes.
	 */
	public final static int TYPE_ADLIST_SKIP_DETAIL_ACT = 1;
	public final static int TYPE_ADLIST_SKIP_DETAIL_SHOP = 2;
	public final static int TYPE_ADLIST_SKIP_DETAIL_BRO = 3;
	/**
	 * Each channel (SMS, EMAIL, WEIBO) has APP, STORE, ACT and ACTS variants, with the same
	 * wording apart from small punctuation changes.
	 */
	public final static String SHARE_SMS_APP="我正在使用“大贺会支付”客户端，你也试试哈：http：//www.payapp.example/app/";
	/**
	 * Upper-case tokens such as SMS_STORE_NAME are literal text; this class performs no
	 * substitution, so they stay in the message unless a sender replaces them.
	 */
	public final static String SHARE_SMS_STORE="我在“大贺会支付”发现：SMS_STORE_NAME，可以刷大贺会支付消费啦，快来看看吧！商户地址：SMS_STORE_ADDRESS，电话：SMS_STORE_PHONE";
	public final static String SHARE_SMS_ACT="“大贺会支付”又有新活动啦，快来看看：SMS_ACT_TITLE，活动时间SMS_ACT_TIME，参与卡种SMS_ACT_TYPE。SMS_ACT_URL";
	public final static String SHARE_SMS_ACTS="大贺会支付又有新活动啦~快来看看吧！http://payapp.example/act";
	public final static String SHARE_EMAIL_APP="我正在使用“大贺会支付”客户端，你也试试哈：http：//www.payapp.example/app/";
	public final static String SHARE_EMAIL_STORE="我在“大贺会支付”发现：EMAIL_STORE_NAME，可以刷大贺会支付卡消费啦，快来看看把！商户地址:EMAIL_STORE_ADDRESS，电话:EMAIL_STORE_PHONE。";
	public final static String SHARE_EMAIL_ACT="Hi，“大贺会支付”又有新活动啦：活动标题:EMAIL_ACT_TITLE，活动时间:EMAIL_ACT_TIME，参与卡种:EMAIL_ACT_TYPE。EMAIL_ACT_URL";
	public final static String SHARE_EMAIL_ACTS="大贺会支付又有新活动啦~快来看看吧！http://payapp.example/act";
	public final static String SHARE_WEIBO_APP="我正在使用“大贺会支付”客户端，你也试试哈：http：//www.payapp.example/app/";
	public final static String SHARE_WEIBO_STORE="我在“大贺会支付”发现：WEIBO_STORE_NAME，可以刷大贺会支付卡消费啦，快来看看把！商户地址:WEIBO_STORE_ADDRESS，电话:WEIBO_STORE_PHONE。";
	public final static String SHARE_WEIBO_ACT="“大贺会支付”又有新活动啦，快来看看：WEIBO_ACT_TITLE，活动时间:WEIBO_ACT_TIME，参与卡种:WEIBO_ACT_TYPE。WEIBO_ACT_URL。";
	public final static String SHARE_WEIBO_ACTS="大贺会支付又有新活动啦~快来看看吧！http://payapp.example/act";
	/**
	 * SHARE_TYPE_WEIXIN has a type code but no template of its own here.
	 */
	public final static int SHARE_TYPE_SMS=1;
	public final static int SHARE_TYPE_EMAIL=2;
	public final static int SHARE_TYPE_WEIBO=3;
	public final static int SHARE_TYPE_WEIXIN=4;
}
