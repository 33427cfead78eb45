/*
 * Passes a skin-change broadcast to one listener. Other actions, or no listener set, are ignored,
 * and each setChangeSkinListener call replaces the previous listener.
 */
package com.seltenix.hzf.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltenix.hzf.util.Constant;

/**
 * 接收换肤广播"ACTION_CHAGNE_SKIN"
 */
public class SkinChangeBrocast extends BroadcastReceiver {

	public interface OnChangeSkinListener {
		public void onChange();
	}

	private OnChangeSkinListener listener;

	public void setChangeSkinListener(OnChangeSkinListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Constant.ACTION_CHAGNE_SKIN.equals(intent.getAction()) && listener != null) {
			listener.onChange();
		}
	}
}
