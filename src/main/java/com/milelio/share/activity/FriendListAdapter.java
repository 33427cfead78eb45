/*
 * Backs the friend picker: each row shows a screen name and a check box, and number is the budget
 * of characters still free in the post. Ticking a friend spends the weibo length of "@name" and
 * unticking gives it back. Friends named in the earlier selection string are ticked and charged
 * again as rows arrive through setDatalist or addDatalist. The FriendBeen objects hold the tick
 * state, so the caller reads the choice back through getDatalist.
 */
package com.milelio.share.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.milelio.share.R;
import com.milelio.share.logic.FriendBeen;

import java.util.Arrays;
import java.util.List;

/**
 * 好友列表：勾选一个好友要占用"@名字"的字数，剩余字数不够时不能再选
 */
public class FriendListAdapter extends BaseAdapter
{
	private List<FriendBeen> datalist;
	private Context context;
	/** 还可以输入的字数 */
	private int number;
	/** 已选的好友，形如 "@a@b" */
	private List<String> selected;

	public FriendListAdapter(List<FriendBeen> datalist, Context context, int number, String friend)
	{
		this.datalist = datalist;
		this.context = context;
		this.number = number;
		// Splitting "@a@b" gives ["", "a", "b"]; the fixed-size list is only ever read with
		// contains.
		selected = Arrays.asList((friend == null ? "" : friend).split("@"));
	}

	public void clear()
	{
		datalist.clear();
	}

	public void setDatalist(List<FriendBeen> datalist)
	{
		this.datalist = datalist;
		markSelected(datalist);
	}

	public void addDatalist(List<FriendBeen> datalist)
	{
		this.datalist.addAll(datalist);
		markSelected(datalist);
	}

	public List<FriendBeen> getDatalist()
	{
		return datalist;
	}

	/** 上次选过的好友再次出现时保持选中，并占用字数 */
	private void markSelected(List<FriendBeen> list)
	{
		for (FriendBeen item : list)
		{
			// Items already ticked are skipped, so a friend is never charged twice.
			if (item.getName() != null && !item.isIs_select() && selected.contains(item.getName()))
			{
				item.setIs_select(true);
				number -= ShareActvity.calculateWeiboLength("@" + item.getName());
			}
		}
	}

	@Override
	public int getCount()
	{
		return datalist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datalist.get(position);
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
			convertView = View.inflate(context, R.layout.getfriendlist, null);
		final FriendBeen item = datalist.get(position);
		((TextView) convertView.findViewById(R.id.screen_name)).setText(item.getScreen_name());
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		checkBox.setChecked(item.isIs_select());
		checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cost of one mention, cast to int; the same figure is added back on untick.
				int len = (int) ShareActvity.calculateWeiboLength("@" + item.getName());
				if (item.isIs_select())
				{
					item.setIs_select(false);
					number += len;
				}
				else if (len > number)
				{
					// The box has already toggled itself, so it is set back off: with number 3 and
					// len 5, nothing is charged.
					checkBox.setChecked(false);
					Toast.makeText(context, "字数超出限制，不能再选", Toast.LENGTH_SHORT).show();
				}
				else
				{
					item.setIs_select(true);
					number -= len;
				}
			}
		});
		return convertView;
	}
}
