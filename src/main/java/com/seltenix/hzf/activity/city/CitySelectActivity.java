/*
 * Shows the open cities with a letter index and lets the user pick one, or take the city found by
 * location. During creation it registers handler with CityLogic and requests the city list. The
 * reply arrives on handler, is parsed, and is passed to initcity, which groups cities by the first
 * letter of their English name and fills the adapter and the IndexView. Tapping the located-city
 * text loads that city's base data with basehandler as receiver. On success basehandler stores the
 * choice in Common and in saved data, then starts HomeActivity on the first run or returns result
 * 100. A floating letter view is added to the window in initView and removed in onDestroy.
 */
package com.seltenix.hzf.activity.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.IndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView btn_back;
	public ListView lv;
	public TextView showLetter;
	List<CityItem> citys;
	List<CityItem> cityItems;
	HomeCityAdapter cityAdapter;
	
	private WindowManager windowManager;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The letter view was added directly to the WindowManager, so it must be removed here or
		// it outlives the activity. Clearing the handler stops CityLogic from posting results to
		// this screen.
		showLetter.setVisibility(View.INVISIBLE);
		windowManager.removeView(showLetter);
		CityLogic.getActLogic().setHandler(null);
		btn_back = null;
		lv = null;
	}

	/**
	 * Receives the raw city-list text that CityLogic.resultdata sends as obj. Base-data success
	 * and failure messages carry no obj, so this handler ignores them.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				CityLogic.getActLogic().setHandler(handler);
				citys = CityLogic.getActLogic().getQueryCityList(msg.obj.toString());
				initcity();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_city_select);
		super.onCreate(savedInstanceState);
		btn_back = (ImageView) findViewById(R.id.back);
		// When no city has been chosen yet, baidumap is called at once and back is hidden, so the
		// screen can only be left by picking a city.
		if(!Common.isCitySelected){
			baidumap();
			btn_back.setVisibility(View.GONE);
		}else{
			btn_back.setVisibility(View.VISIBLE);
		}
		initView();
	}
	
    public void initView(){
    	((TextView) findViewById(R.id.title_info)).setText(R.string.home_city_title);
    	
    	btn_back.setOnClickListener(this); 
    	
    	selectedCity = (TextView) findViewById(R.id.home_city_selectedtext);
    	gpsCity = (TextView) findViewById(R.id.home_city_gpstext);
    	
    	CityLogic.getActLogic().setHandler(handler);
    	// Messages reach handler through this thread's message queue, so handleMessage runs only
    	// after initView returns and lv, assigned below, is ready by then.
    	CityLogic.getActLogic().getAllPlaces(this);
    	
    	//初始化选择城市名称
    	Common.settingcityname = Util.readData("settingcityname", this);
    	// A missing or empty saved name falls back to the default string, which is stored in
    	// Common but not shown in selectedCity.
    	if(Common.settingcityname != null && !Common.settingcityname.equals("")){
    		selectedCity.setText(Common.settingcityname);
    	}
    	else
    	{
    		Common.settingcityname = getString(R.string.home_city_default);
    	}
    	//初始化GPS定位城市
    	Common.GPScityname = Util.readData("GPScityname", this);
    	if(Common.GPScityname != null && !Common.GPScityname.equals("")){
    		gpsCity.setText(Common.GPScityname);
    	}
    	else
    	{
    		gpsCity.setText("正在定位，请稍候...");
    		baidumap();
    	}
    	gpsCity.setOnClickListener(this); 
    	
    	// The popup letter view is neither focusable nor touchable, so it never takes touches
    	// meant for the list; it starts out invisible.
    	showLetter = (TextView) LayoutInflater.from(this).inflate(R.layout.popup_char, null);
    	showLetter.setVisibility(View.INVISIBLE);
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
    			WindowManager.LayoutParams.WRAP_CONTENT,
    			WindowManager.LayoutParams.WRAP_CONTENT, 
    			WindowManager.LayoutParams.TYPE_APPLICATION,
    			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
    			PixelFormat.TRANSLUCENT);
    	windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	windowManager.addView(showLetter, lp);
    	
    	
    	lv = (ListView)findViewById(R.id.home_hotcity_list);
    }
    
  
    	
    /**
     * Example: cities whose English names are beijing, baoding and chengdu give headList [B, C],
     * indexList [{B,0},{C,2}] and headflag [0,2], the positions where a new letter starts.
     */
    private void initcity(){
    	cityItems = new ArrayList<CityItem>();
    	cityItems.clear();
    	cityItems.addAll(citys);
    	HashMap<String, String> map = new HashMap<String, String>();
		List<String> headList = new ArrayList<String>();
		List<HashMap<String, Object>> indexList = new ArrayList<HashMap<String, Object>>();
		ArrayList<Integer> headflag = new ArrayList<Integer>();
		int default_pos = -1;
		for(int i = 0; i< cityItems.size(); i++){
			// endsWith lets a saved name that carries extra leading text still match a listed
			// name. If several cities match, the last one wins; -1 means no row is highlighted.
			if(Common.settingcityname.endsWith(cityItems.get(i).name)){
				default_pos = i;
			}
			
			// Only the first character is used. Lowercase ASCII letters are shifted by 32 to
			// uppercase, and any other character is kept as it is.
			char head = cityItems.get(i).english_name.charAt(0);
			//判断如果是小写字母的话，转换成大写
			if(head >= 'a' && head <= 'z')
				head = (char)(head - 32);
			if(!headList.contains(String.valueOf(head))){
				headList.add(String.valueOf(head));
				HashMap<String, Object> mapIndex = new HashMap<String, Object>();
				mapIndex.put("letter", head);
				mapIndex.put("position", i);
				indexList.add(mapIndex);
				
				headflag.add(i);
			}
			// Maps each English name to its index letter; duplicate English names simply overwrite
			// the entry with the same letter.
			map.put(cityItems.get(i).english_name, head+"");
		}
		
		cityAdapter = new HomeCityAdapter(this, cityItems, map, selectedCity, default_pos, headflag);
    	lv.setAdapter(cityAdapter);
    	// The index bar is shown only once it has letters, since its layout divides by their count.
    	IndexView indexView = (IndexView) findViewById(R.id.indexview);
    	indexView.setHeadList(headList);
    	indexView.setMapList(indexList);
    	indexView.setVisibility(headList.isEmpty() ? View.GONE : View.VISIBLE);
    	
    	
    	cityAdapter.notifyDataSetChanged();
		cityAdapter.notifyDataSetInvalidated();
		
    }
    
    @Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
			case R.id.back:
				// Leaving through back reports RESULT_CANCELED, so the caller keeps its current
				// city.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.home_city_gpstext:{
				// Until a located city name has been saved or received, tapping only shows a
				// toast.
				if(Common.GPScityname == null || "".equals(Common.GPScityname)){
					Toast.makeText(this, "GPS未定位到城市，请稍候", Toast.LENGTH_SHORT).show();
				}else{
					Common.cityname = Common.GPScityname;
					selectedCity.setText(Common.GPScityname);
					Common.settingcityname = Common.GPScityname;
					// Base-data replies for the located city go to basehandler rather than to the
					// list handler, because that handler ignores messages without obj.
					CityLogic.getActLogic().setHandler(basehandler);
					CityLogic.getActLogic().getBaseData(this, Common.GPScityname);
				}
			}
				break;
		}
	}
	
	private Handler basehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				Toast.makeText(CitySelectActivity.this, "初始化数据失败", Toast.LENGTH_SHORT).show();
			}else{
				//保存城市信息
				String cityName = Common.GPScityname;
				Common.settingcityname = cityName;
				Common.cityname = cityName;
				if(Common.cityname.equals(Common.GPScityname)){
					SharedPreferencesHelper.getInstance(CitySelectActivity.this).storeSelectCityType(1);
				}else{
					SharedPreferencesHelper.getInstance(CitySelectActivity.this).storeSelectCityType(2);
				}
				
				//判断是否第一次启动
				if(!Common.isCitySelected){
					Common.isCitySelected = true;
					SharedPreferencesHelper.getInstance(CitySelectActivity.this).storeCitySelected();
					Intent intent = new Intent(CitySelectActivity.this,HomeActivity.class);
					startActivity(intent);
				} else{
					setResult(100);
				}
				// The chosen name is saved under both keys, so the next initView reads it back as
				// settingcityname.
				Util.saveData("settingcityname", CitySelectActivity.this, cityName);
				Util.saveData("cityname", CitySelectActivity.this, cityName);
				
				finish();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 rebuilds the list from the cities already parsed, without fetching them
		// again.
		if(10 == requestCode){
			initcity();
		}
	}
}
