/*
 * Lists area names and marks the row whose position equals ActListActivity.areasindex with red
 * text and a visible red marker. The last row uses separate background drawables, so each row
 * takes one of four backgrounds, chosen by whether it is selected and whether it is last.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.hzf.R;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter{

	private Context context;
	
	private List<AreaItem> areaList = new ArrayList<AreaItem>();

	public BusinessAdapter(Context context,List<AreaItem> areaList) {
		this.context = context;
		// Holds the caller's list itself, so sizes and names are read from it live.
		this.areaList = areaList;
	}
	
	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed: every row gives null here and 0 as its id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHodler viewHolder;
		if(convertView == null){
			convertView=View.inflate(context, R.layout.textview, null);
			viewHolder = new ViewHodler();
			viewHolder.cityName=(TextView)convertView.findViewById(R.id.city_name);
			convertView.setTag(viewHolder);
			viewHolder.red=(ImageView)convertView.findViewById(R.id.red);
		}else{
			viewHolder = (ViewHodler) convertView.getTag();
		}
		viewHolder.cityName.setText(areaList.get(position).getArea_name());
		// The selection is read from a static field at each bind, so the highlight moves only when
		// the list redraws.
		if(ActListActivity.areasindex==position){
			viewHolder.cityName.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.red.setVisibility(View.VISIBLE);
			// With 4 areas, position 3 is last and gets the click_ or uclick_ background.
			if(position==areaList.size()-1){
				viewHolder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.click_));
			}else{
			viewHolder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.click));
			}
		}else{
			viewHolder.cityName.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.red.setVisibility(View.GONE);
			if(position==areaList.size()-1){
				viewHolder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uclick_));
			}else{
				viewHolder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uclick));
			}
		}
		return convertView;
	}
	
	class ViewHodler{
		TextView cityName;
		ImageView red;
	}

}
