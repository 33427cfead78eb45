/*
 * Adapts a list of RoadItem to rows of the textview layout, each showing an area name. The name is
 * red when it equals ClassifyManager's special area and black otherwise. Unless setFrom is given
 * ROAD, the name also gets a row background, with a distinct one on the last row. Views are reused
 * through a holder kept in the row's tag.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenix.hzf.R;

import java.util.ArrayList;
import java.util.List;

public class RoadAdapter extends BaseAdapter {

	/**
	 * Replaced by the list passed to the constructor, and that same list object is read on every
	 * call.
	 */
	private List<RoadItem> RoadList = new ArrayList<RoadItem>();
	private Context context;

	public static final int ROAD = 1;

	/**
	 * Defaults to 0, so the background branch in getView runs unless ROAD was set.
	 */
	private int from;

	public RoadAdapter(Context context, List<RoadItem> list) {
		this.context = context;
		this.RoadList = list;
	}

	@Override
	public int getCount() {
		return RoadList.size();
	}

	@Override
	public Object getItem(int position) {
		return RoadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * 适配器布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.textview, null);
			holder = new ViewHodler();
			holder.roadName = (TextView) convertView.findViewById(R.id.city_name);
			holder.all = (RelativeLayout) convertView.findViewById(R.id.all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Background and colour are set on every bind, because a reused row keeps what an earlier
		// position set.
		holder.all.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.right_bg));

		holder.roadName.setText(RoadList.get(position).getBuz_area_name());
		if (ClassifyManager.getInstance().getAreaBySpecial().equals(RoadList.get(position).getBuz_area_name())) {
			holder.roadName.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.roadName.setTextColor(context.getResources().getColor(R.color.black));
		}

		if (from != ROAD) {
			if (position == RoadList.size() - 1) {
				holder.roadName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_));
			} else {
				holder.roadName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select));
			}
		}

		return convertView;
	}

	class ViewHodler {
		TextView roadName;
		RelativeLayout all;
	}
}
