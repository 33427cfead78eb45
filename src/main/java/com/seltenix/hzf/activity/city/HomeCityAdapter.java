/*
 * Feeds the city list to the ListView, giving the selected row a highlighted background and the
 * last row a bottom-style background. Tapping a name records its position, registers this
 * adapter's handler with CityLogic and requests that city's base data. The handler then marks the
 * tapped view and saves the city in Common, in preferences and in saved data. After starting
 * HomeActivity on the first run, it finishes the hosting activity. context must be a
 * CitySelectActivity, because the handler casts it to call setResult and finish.
 */
package com.seltenix.hzf.activity.city;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCityAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<CityItem> cityList;
	private Context context;
	private Map<String, String> map = new HashMap<String, String>();
	private ArrayList<Integer> headflag;
	/*记录用户上次退出app时默认选择城市*/
	private int pos_select = -1;
	private View selectView;
	private TextView citySelected;
	
	/**
	 * default_pos is the row highlighted at the start; -1 highlights none.
	 */
	public HomeCityAdapter(Context context,List<CityItem> cityList,Map<String, String> map,TextView citySelect,int default_pos,ArrayList<Integer> flags) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.cityList = cityList;
		this.map = map;
		citySelected = citySelect;
		this.pos_select = default_pos;
		this.headflag = flags;
	}

	@Override
	public int getCount() {
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the city's name string, not the CityItem.
		return cityList != null ? cityList.get(position).name : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row is inflated only when none is offered for reuse, so the click listener is
		// attached once per inflated view.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.home_city_item,null);
			holder = new ViewHolder();  
			holder.nameTextView = (TextView) convertView.findViewById(R.id.home_city_name);
			holder.nameTextView.setOnClickListener(nameListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(cityList.get(position).name);
		
		// The last row gets the bottom drawable, and each style has a selected variant; for
		// example, with 5 cities and pos_select 4, row 4 gets more_list_bottom_select.
		if(position == pos_select){
			holder.nameTextView.setBackgroundResource(position == this.getCount()-1 ? R.drawable.more_list_bottom_select : R.drawable.more_list_body_select);
		}else{
			holder.nameTextView.setBackgroundResource(position == this.getCount()-1 ? R.drawable.more_list_bottom : R.drawable.more_list_hbody);
		}
		// Recycled views show different rows over time, so the position is refreshed on every
		// bind; the click listener reads the current row from this tag.
		holder.position = position;
		holder.nameTextView.setTag(holder);
		return convertView;
	}
	
	
	
	public View.OnClickListener nameListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder)v.getTag();
			// The tapped position and view are kept for the handler, which runs only after the
			// base-data reply arrives.
			pos_select = holder.position;
			selectView = v;
			
			CityLogic.getActLogic().setHandler(handler);
			CityLogic.getActLogic().getBaseData(context, cityList.get(pos_select).name);
			
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				Toast.makeText(context, "初始化数据失败", Toast.LENGTH_SHORT).show();
			}else{
				// The highlight is applied directly to the tapped view rather than by rebinding
				// the list.
				selectView.setBackgroundResource(pos_select == HomeCityAdapter.this.getCount()-1 ? R.drawable.more_list_bottom_select : R.drawable.more_list_body_select);
				//保存城市信息
				String cityName = cityList.get(pos_select).name;
				citySelected.setText(cityName);
				Common.settingcityname = cityName;
				Common.cityname = cityName;
				// Stores type 1 when the chosen city is the located city and type 2 otherwise.
				if(Common.cityname.equals(Common.GPScityname)){
					SharedPreferencesHelper.getInstance(context).storeSelectCityType(1);
				}else{
					SharedPreferencesHelper.getInstance(context).storeSelectCityType(2);
				}
				//判断是否第一次启动
				if(!Common.isCitySelected){
					Common.isCitySelected = true;
					SharedPreferencesHelper.getInstance(context).storeCitySelected();
					Intent intent = new Intent(context,HomeActivity.class);
					context.startActivity(intent);
				} else{
					((CitySelectActivity)context).setResult(100);
				}
				Util.saveData("settingcityname", context, cityName);
				Util.saveData("cityname", context, cityName);
				((CitySelectActivity)context).finish();
			}
		}
	};
	
	
	public final class ViewHolder {
		public TextView nameTextView;
		public int position;
	}
	
}
