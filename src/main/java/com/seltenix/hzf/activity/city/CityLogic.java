/*
 * Fetches city data through BaseLogic's request path and turns the JSON replies into model
 * objects. One process-wide instance holds the Context, the Handler that receives results, the
 * flag naming the request in flight, the parsed CityInfo and the kind list. getAllPlaces and
 * getBaseData set flag, Common.interfaceUrl and the inherited parameter map, then call getdata.
 * When the reply comes back, resultdata routes it by flag: base data is parsed here, while the
 * city list text is forwarded to the handler for the caller to parse with getQueryCityList.
 * Because flag is read only when a reply arrives, it reflects the most recently started request.
 */
package com.seltenix.hzf.activity.city;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.activity.act.AreaItem;
import com.seltenix.hzf.activity.act.CityInfo;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLogic extends BaseLogic{

	private static CityLogic cityLogic;
	private Context context_;
	private Handler handler;
	private int flag = 0;  //0为当前定位的城市信息，1为城市列表
	private Activity activity;
	
	private CityInfo cityInfo;
	private List<KindInfo> kinds = new ArrayList<KindInfo>();

	private CityLogic(){
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static CityLogic getActLogic(){
		if(cityLogic==null){
			cityLogic = new CityLogic();
		}
		return cityLogic;
	}
	
	public void setContext(Context ctx){
		context_ = ctx;
	}
	
	public List<KindInfo> getKinds(){
		return kinds;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 获取所有开放城市列表
	 */
	public void getAllPlaces(Context ctx){
		// Setting flag to 1 makes resultdata pass the raw reply to the handler instead of parsing
		// it here.
		flag = 1;
		context_ = ctx;
		Common.interfaceUrl = "http://dataapi.example/API/place.do?";
		// The parameter map is shared across requests, so it is cleared first; otherwise a
		// city_name left by getBaseData would be sent with this query.
		map.clear();
		map.put("method", "queryCityList");
		super.getdata(ctx);
		
	}
	
	/**
	 * 获取城市的基本信息
	 * @param context
	 */
	public void getBaseData(Context context,String currentCity){
		flag = 0;
		context_ = context;
		Common.interfaceUrl = "http://dataapi.example/API/"+Constant.START;
		map.clear();
		map.put("method", Constant.getBaseData);
		map.put("city_name", currentCity);
		super.getdata(context);
	}
	
	
	/**
	 * 解析城市列表
	 */
	public List<CityItem> getQueryCityList(String obj){
		// Returns an empty list rather than null when resultCode is missing or not 1000, or when
		// result is absent. If parsing fails partway, the cities added before the JSONException
		// are still returned.
		List<CityItem> items = new ArrayList<CityItem>();
		
		try {
			JSONObject jsonObject = new JSONObject(obj);
			if(jsonObject.has("resultCode"))
			{
				if(jsonObject.getInt("resultCode")==1000){
					if(jsonObject.has("result")){
						JSONArray jA = jsonObject.getJSONArray("result");
						for(int i=0;i<jA.length();i++){
							JSONObject jO = jA.getJSONObject(i);
							CityItem item = new CityItem();
							// Any key that is absent leaves the matching field null.
							if(jO.has("id"))
								item.id = jO.getString("id");
							if(jO.has("name"))
								item.name = jO.getString("name");
							if(jO.has("en_name"))
								item.english_name = jO.getString("en_name");
							if(jO.has("lng"))
								item.lng = jO.getString("lng");
							if(jO.has("lat"))
								item.lat = jO.getString("lat");
							items.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return items;
		
	}
	/**
	 * 获取该城市基础数据
	 */
	public CityInfo getCityInfo(){
		// If nothing has been parsed yet in this process, this falls back to the reply cached
		// under "cityinfo". The result stays null unless that cached text carries result code
		// 1000.
		if(cityInfo == null){
			BaseDataResolver(Util.readData("cityinfo", context_));
		}
		return cityInfo;
	}
	
	/**
	 * Builds the area list with a leading "全部商区" entry whose road list collects the roads of every
	 * area. Each area's own road list begins with a "全部<area name>" entry. For example, area A
	 * with roads r1 and r2 and area B with road r3 give [全部商区:{全部商区,r1,r2,r3}, A:{全部A,r1,r2},
	 * B:{全部B,r3}].
	 */
	public CityInfo BaseDataResolver(String obj){
		List<AreaItem> areaList = new ArrayList<AreaItem>();
		List<com.seltenix.hzf.activity.act.RoadItem> allRoadList = new ArrayList<com.seltenix.hzf.activity.act.RoadItem>();
		AreaItem areaItem = new AreaItem();
		areaItem.setArea_id(0);
		areaItem.setArea_name("全部商区");
		com.seltenix.hzf.activity.act.RoadItem roadItem = new com.seltenix.hzf.activity.act.RoadItem();
		roadItem.setBuz_area_name("全部商区");
		allRoadList.add(roadItem);
		areaItem.setRoadItemList(allRoadList);
		areaList.add(areaItem);
		
		try {
			JSONObject jsonObject = new JSONObject(obj);
			if(jsonObject.has("resultCode")){
				int resultCode = jsonObject.getInt("resultCode");
				if(resultCode==1000){
					cityInfo = new CityInfo();
					// Only a reply with code 1000 creates a new CityInfo and overwrites the cache
					// that getCityInfo reads.
					Util.saveData("cityinfo", context_, obj);
					if(jsonObject.has("result")){
						JSONObject jO = jsonObject.getJSONObject("result");
						if(jO.has("cityData")){
							JSONObject cityObj = jO.getJSONObject("cityData");
							if(cityObj.has("city_id"))
								cityInfo.setCity_id(cityObj.getString("city_id"));
							if(cityObj.has("city_name"))
								cityInfo.setCity_name(cityObj.getString("city_name"));
							if(cityObj.has("lat"))
								cityInfo.setLat(cityObj.getString("lat"));
							if(cityObj.has("lng"))
								cityInfo.setLng(cityObj.getString("lng"));
							if(cityObj.has("priority"))
								cityInfo.setPriority(cityObj.getString("priority"));
							if(cityObj.has("area")){
								JSONArray areaJA = cityObj.getJSONArray("area");
								for(int i=0;i<areaJA.length();i++){
									JSONObject areaObj = areaJA.getJSONObject(i);
									AreaItem area = new AreaItem();
									if(areaObj.has("area_id"))
										area.setArea_id(areaObj.getInt("area_id"));
									if(areaObj.has("area_name"))
										area.setArea_name(areaObj.getString("area_name"));
									if(areaObj.has("buz_area")){
										JSONArray roadJA = areaObj.getJSONArray("buz_area");
										List<com.seltenix.hzf.activity.act.RoadItem> roadList = new ArrayList<com.seltenix.hzf.activity.act.RoadItem>();
										for(int j=0;j<roadJA.length();j++){
											JSONObject roadObj = roadJA.getJSONObject(j);
											com.seltenix.hzf.activity.act.RoadItem road = new com.seltenix.hzf.activity.act.RoadItem();
											if(roadObj.has("buz_area_id"))
												road.setBuz_area_id(roadObj.getInt("buz_area_id"));
											if(roadObj.has("buz_area_name"))
												road.setBuz_area_name(roadObj.getString("buz_area_name"));
											roadList.add(road);
										}
										// Roads join the overall list before the per-area "全部"
										// entry is inserted at index 0, so those per-area entries
										// never appear in the first area's list.
										allRoadList.addAll(roadList);
										com.seltenix.hzf.activity.act.RoadItem wholeArea = new com.seltenix.hzf.activity.act.RoadItem();
										wholeArea.setBuz_area_name("全部"+area.getArea_name());
										roadList.add(0, wholeArea);
										area.setRoadItemList(roadList);
										
									}
									areaList.add(area);
								}
							}
							cityInfo.setAreaList(areaList);
						}
						
						
						if(jO.has("kindData")){
							JSONArray jA = jO.getJSONArray("kindData");
							// The list returned by getKinds is the same object, so it is cleared
							// and refilled in place. This happens only when kindData is present;
							// otherwise the old kinds remain.
							kinds.clear();
							for(int j=0;j<jA.length();j++){
								KindInfo info = new KindInfo();
								JSONObject jo = jA.getJSONObject(j);
								if(jo.has("kind_id"))info.setId(jo.getInt("kind_id"));
								if(jo.has("kind_name"))info.setName(jo.getString("kind_name"));
								kinds.add(info);
							}
						}
					}
					// A message with what 1 signals success and what 0 signals a non-1000 code. A
					// missing resultCode or a JSONException sends no message at all.
					if(handler != null)
						handler.sendMessage(Message.obtain(handler, 1));
				}else{
					if(handler != null)
						handler.sendMessage(Message.obtain(handler, 0));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityInfo;
	}
	
	
	@Override
	public void resultdata(String result) {
		// Flag 0 means base data, which is parsed here and reported as what 1 or 0. Any other flag
		// sends the raw text as obj with what 0, which is how the city-list handler can tell it
		// apart.
		if(flag == 0){
			BaseDataResolver(result);
		}else {
			if(handler != null) {
				handler.sendMessage(handler.obtainMessage(0, result));
			} 
		}
		super.resultdata(result);
	}
}
