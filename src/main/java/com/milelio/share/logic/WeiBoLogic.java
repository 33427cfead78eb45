/*
 * Process-wide singleton that turns callbacks from the Sina and Tencent request runners and the
 * Tencent auth flow into Handler messages. Only the most recently registered Handler receives
 * them. setContext must run before a Tencent auth completes, because the tokens are saved through
 * that context.
 */
package com.milelio.share.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.milelio.share.exception.WeiboAuthError;
import com.milelio.share.sina.AsyncSinaWeiboRunner;
import com.milelio.share.tt.AsyncTengXunWeiboRunner;
import com.milelio.share.tt.WeiboException;
import com.milelio.share.tt.listener.TengXunAuthListener;
import com.milelio.share.util.Util;

/**
 * 把微博请求和授权的回调转成消息发给最后注册的界面：1 授权完成（obj 2 为腾讯），2 新浪返回的数据，3 腾讯返回的数据，4 失败
 */
public class WeiBoLogic
{
	private static WeiBoLogic instance;
	private Handler handler;
	private Context context;

	public static WeiBoLogic getInstance()
	{
		if (instance == null)
			instance = new WeiBoLogic();
		return instance;
	}

	private WeiBoLogic()
	{
	}

	public void registerHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setContext(Context context)
	{
		// The application context is kept so the singleton never holds an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Messages are dropped while no handler is registered.
	 */
	private void send(int what, Object obj)
	{
		// 回调可能来自后台线程
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public AsyncSinaWeiboRunner.RequestListener sina_send_listener = new AsyncSinaWeiboRunner.RequestListener()
	{
		@Override
		public void onComplete(String response)
		{
			send(2, response);
		}

		@Override
		public void onError(Exception e)
		{
			Util.LOG("=================>sina onError", e.getMessage());
			send(4, e);
		}
	};

	public AsyncTengXunWeiboRunner.RequestListener tt_send_listener = new AsyncTengXunWeiboRunner.RequestListener()
	{
		@Override
		public void onComplete(String response)
		{
			send(3, response);
		}

		@Override
		public void onError(WeiboException e)
		{
			Util.LOG("=================>tengxun onError", e.getMessage());
			send(4, e);
		}
	};

	public TengXunAuthListener tengxun_listener = new TengXunAuthListener()
	{
		@Override
		public void onAuthComplete(Bundle values)
		{
			// Each value is stored as a string under its own key; getString gives null for a key
			// the bundle lacks.
			Util.saveData("tengxun_access_token", context, values.getString("access_token"));
			Util.saveData("tengxun_expires_in", context, values.getString("expires_in"));
			Util.saveData("tengxun_openid", context, values.getString("openid"));
			Util.saveData("tengxun_username", context, values.getString("name"));
			// 毫秒，Util.compareTimedifference 以此计算是否过期
			Util.saveData("tengxun_authorize_time", context, System.currentTimeMillis() + "");
			// what 1 with obj 2 marks a Tencent authorisation as done.
			send(1, 2);
		}

		@Override
		public void onAuthError(WeiboAuthError e)
		{
			Util.LOG("=================>tengxun onAuthError", e.getMessage());
			send(4, e);
		}

		@Override
		public void onAuthCancel(Bundle values)
		{
			// Cancelling only logs and sends no message, so the screen gets no reply for this
			// attempt.
			Util.LOG("=================>tengxun onAuthCancel", values);
		}

		@Override
		public void onAuthCancelLogin()
		{
			Util.LOG("=================>tengxun onAuthCancelLogin", "onAuthCancelLogin");
		}
	};
}
