/*
 * Lists sort-option labels and colours the currently chosen one red and the rest black. useBy
 * picks which saved choice is compared: ClassifyManager's near-page order for useByNear, its
 * special-page order for useBySpecail; any other value leaves the text colour as it was.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenix.hzf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序Adapter
 */
public class orderAdapter extends BaseAdapter {
	private List<String> list = new ArrayList<String>();
	private Context context;

	static class ViewHodler {
		TextView typeName;
	}

	private int useBy;
	/**
	 * 特色页
	 */
	public static final int useBySpecail = 1;
	/**
	 * 附近页
	 */
	public static final int useByNear = 2;

	public orderAdapter(Context c, List<String> list,int useBy) {
		this.context = c;
		this.list = list;
		this.useBy = useBy;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.textview, null);
			viewHolder = new ViewHodler();
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		// Background, text and colour are all set on every bind, so a recycled row shows the new
		// label with the right colour. For example, with getOrderTypeByNear() returning 1 on the
		// near page, only the second label is red.
		viewHolder.typeName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.click));
		viewHolder.typeName.setText(list.get(position));
		if (useBy == useByNear) {
			if (ClassifyManager.getInstance().getOrderTypeByNear() == position) {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.black));
			}
		} else if (useBy == useBySpecail) {
			if (ClassifyManager.getInstance().getOrderTypeBySpecial() == position) {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.black));
			}
		}

		return convertView;
	}

}
