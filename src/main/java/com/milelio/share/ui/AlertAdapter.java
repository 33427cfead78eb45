/*
 * Supplies the share menu's six cells, pairing each icon with its label by position. Both arrays
 * must keep the same order and length, because getView indexes ICONS with the position while
 * getCount counts names.
 */
package com.milelio.share.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.share.R;

/**
 * 分享菜单的六个格子，顺序与 Util.sendShare 的位置一致：新浪微博、腾讯微博、微信好友、微信朋友圈、短信、邮件
 */
public class AlertAdapter extends BaseAdapter
{
	/**
	 * Indexed in step with names; a cell added to one array needs a matching entry in the other.
	 */
	private static final int[] ICONS = { R.drawable.sina, R.drawable.tt, R.drawable.weixin,
			R.drawable.weixinpengyouquan, R.drawable.sms, R.drawable.email };
	private Context context;
	private String[] names;

	public AlertAdapter(Context context)
	{
		this.context = context;
		// Labels are read from resources once, when the adapter is built; the moments cell uses
		// fixed text.
		names = new String[] { context.getString(R.string.share_sina), context.getString(R.string.share_tt),
				context.getString(R.string.share_weixin), "微信朋友圈", context.getString(R.string.share_sms),
				context.getString(R.string.share_mail) };
	}

	@Override
	public int getCount()
	{
		return names.length;
	}

	@Override
	public Object getItem(int position)
	{
		return names[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = View.inflate(context, R.layout.alert_dialog_menu_list_layout, null);
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.textView1)).setText(names[position]);
		return convertView;
	}
}
