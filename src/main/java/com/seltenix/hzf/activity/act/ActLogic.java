/*
 * Keeps one shared object that prepares requests to a remote JSON API and turns the replies into
 * model objects. Every request method sets the static Common.interfaceUrl, clears the inherited
 * map, fills in the method name and paging or filter fields, then calls BaseLogic.getdata. Some
 * methods open a progress dialog with showPd first. When a reply arrives, resultdata closes the
 * dialog, passes the raw string to the registered handler as message 1, and then hands it to the
 * base class. The screen that owns the handler then calls the matching resolver, which records
 * resultCode and builds list, page or version objects. ShopResolver also keeps a per-page cache
 * and a running list of every shop loaded, so the URL, the parameter map, the handler and these
 * lists are shared by all callers.
 */
package com.seltenix.hzf.activity.act;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.activity.huodong.ActivitiesGroupInfo;
import com.seltenix.hzf.activity.setting.SkinObjectItem;
import com.seltenix.hzf.activity.setting.VersionInfo;
import com.seltenix.hzf.activity.setting.VersionItem;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;
import com.milelio.share.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:中转接收json结果，解析
 */
public class ActLogic extends BaseLogic {


	private CityInfo cityInfo;
	
	/**
	 * The single shared instance, created the first time getActLogic is called.
	 */
	private  static ActLogic actLogic;
	/**
	 * Created by the first ShopResolver call and reused afterwards, so a value from an earlier
	 * page stays in place until a later reply carries that key again.
	 */
	private ShopConnection shopConnection;
	/**
	 * Each resolver sets this to 0 first and then to the reply's resultCode. It stays 0 when the
	 * reply lacks the key or is not valid JSON.
	 */
	private int  resultCode;
	/**
	 * Only one handler receives replies at a time; when it is null, replies still reach the base
	 * class but no screen is told.
	 */
	private Handler handler;
	private Activity activity;
	/**
	 * Maps a page number to the shop list parsed for that page. It is emptied whenever page 1
	 * arrives, and the first list stored for a page is not replaced by a later reply for the same
	 * page.
	 */
	private Map<Integer, List<ShopItem>> cache = new HashMap<Integer, List<ShopItem>>(); // 缓存每页的数据
	/**
	 * Holds shops from all pages in the order they arrived and starts over when page 1 arrives.
	 */
	private List<ShopItem> allShopItems = new ArrayList<ShopItem>();



	public CityInfo getCityInfo() {
		return cityInfo;
	}



	private ActLogic() {

	}

	/**
	 * The instance is created without locking, and every caller gets the same object, so they all
	 * share its map, handler and caches.
	 */
	public static ActLogic getActLogic() {
		if (actLogic == null) {
			actLogic = new ActLogic();
		}
		return actLogic;
	}

	/**
	 * Returns the list itself rather than a copy, so callers see later pages added to it and the
	 * reset when page 1 arrives.
	 */
	public List<ShopItem> getAllShopItems() {
		return allShopItems;
	}


	/**
	 * Set only by praise and read by praisedata to show its error toast, so praise must run before
	 * its reply is parsed.
	 */
	private Context ctx;
	/**
	 * Replaces any handler set earlier; from then on, only the new handler receives replies.
	 */
	public void setHandler(Handler handler) {
		this.handler      = handler; 
	}

	/**
	 * A screen that is going away lets go of its handler, unless another screen has set its own since.
	 */
	public void removeHandler(Handler handler) {
		if (this.handler == handler) {
			this.handler = null;
		}
	}
	
	

	@Override
	public void getdata(Context ctx) {
		// Clearing the map means the base request goes to the start endpoint with no parameters
		// from an earlier call.
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/" + Constant.START;
    	map.clear();
		super.getdata(ctx);
		
	}


	/**
	 * 获取品牌分类和 城市基本数据
	 * @param ctx
	 */
	public void getBaseData(Context ctx){
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/" + Constant.START;
		// The city name sent is fixed and does not depend on the caller.
		map.clear();
    	map.put("method", Constant.getBaseData);
    	map.put("city_name", "南京市");
    	super.getdata(ctx);

	}

	/**
	 * 更新推送状态
	 * @param ctx
	 */    
	public void updatePushFlag(Context ctx,String push_flag) {
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/device.do?";
		map.clear();
		map.put("method", Constant.updatePushFlag);
		map.put("push_flag", push_flag);
		map.put("channel", "1");
        super.getdata(ctx);
		
	}


	/**
	 * 注册 推送
	 * @param ctx
	 * @param token
	 */
	public void registerPush(Context ctx,String token){
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/device.do?";
		map.clear();
		map.put("method",  Constant.collectDeviceToken);
		map.put("token", token);
		map.put("channel", "1");
		super.getdata(ctx);
		
	}


	/**
	 * 商家列表
	 */
	public void getShopData(Context ctx,String currentPage) {
		// The page number is sent as text, and ShopResolver later reads the page back from the
		// reply to decide whether to reset its caches.
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", Constant.queryBusinessList);
		map.put("currentPage", currentPage);
		super.getdata(ctx);
		
	}

	/**
	 * 搜索按名称搜索
	 * @param ctx
	 * @param currentPage
	 * @param name
	 */
	public void getShopDataBySearch(Context ctx, String currentPage, String name) {
		// The dialog opened here stays up until resultdata closes it when the reply arrives.
		showPd(ctx);
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", Constant.queryBusinessList);
		map.put("currentPage", currentPage);
		map.put("com_name", name);
		super.getdata(ctx);

	}


	/**
	 * 路边店 加载接口
	 * @param ctx
	 * @param currentPage
	 */
	public void getroadShopData(Context ctx, String currentPage,String buz_area_id) {
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", Constant.queryBusinessList);
		map.put("buz_area_id", buz_area_id);
		map.put("currentPage", currentPage);
		super.getdata(ctx);
	}



	/**
	 * 分页加载 根据品牌id 获取商家列表
	 */
	public void getBussinessList(Context ctx, String currentPage,int brandId) {
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		showPd(ctx);
		map.clear();
		// The int brand id is turned into text because every map value is a string.
		map.put("brand_id", brandId+"");
		map.put("method", Constant.queryBusinessList);
		map.put("currentPage", currentPage);
		super.getdata(ctx);
	}
	
	
	/**
	 * 品牌列表(分页加载)
	 */
	public void queryBrandList(Context ctx, String currentPage) {
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/brand.do?";
		showPd(ctx);
		map.clear();
    	map.put("method", "queryBrandList");
			// A kind of 0 means no filter and sends an empty kind_id. Any other value is sent as
			// its digits, so kind 3 becomes "3".
			if (ClassifyManager.getInstance().getKindTypeBySpecial() == 0) {
				map.put("kind_id", "");
			} else {
				map.put("kind_id", ClassifyManager.getInstance().getKindTypeBySpecial() + "");
			}
         map.put("currentPage", currentPage);
        super.getdata(ctx);

	}

	
	/**
	 * 商家列表加载 根据筛选条件
	 */
	public void getBussinessListByCondition(Context ctx,String currentPage,int brandId) {
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		showPd(ctx);
		map.clear();
		map.put("method", Constant.queryBusinessList);
		map.put("brand_id", brandId+"");
		// The sort order is always sent, while the business area and area filters are added only
		// when they are above 0, so a value of 0 leaves that filter out.
		map.put("order_type", ClassifyManager.getInstance().getOrderTypeBySpecial()+"");
		if (ClassifyManager.getInstance().getBuz_area_id()>0) {
			map.put("buz_area_id",ClassifyManager.getInstance().getBuz_area_id()+"");
		}
		if (ClassifyManager.getInstance().getArea_id()>0) {
			map.put("area_id",ClassifyManager.getInstance().getArea_id()+"");
		}
		map.put("currentPage", currentPage);
		super.getdata(ctx);
	}


	/**
	 * 排序
	 */
	public void getorderType(Context ctx,String currentPage,String order_type){
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", Constant.queryBusinessList);
		map.put("order_type", order_type);
		map.put("currentPage", currentPage);
		super.getdata(ctx);
		
		
	}
	
	/**
	 * 种类分类
	 */
	public void getclassfyType(Context ctx,String currentPage,String kind_type){
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", Constant.queryBusinessList);
		map.put("kind_type", kind_type);
		map.put("currentPage", currentPage);
		super.getdata(ctx);
		
		
		
	}


	/**
	 * 获取换皮肤数据
	 * @param ctx
	 * @param page
	 */
	public void getSkinListData(Context ctx,String page){
		// Fetches one page of skins; the reply is meant for skinListResolver.
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.skinList;
		map.clear();
		map.put("method", Constant.skinList_method);
		map.put("currentPage", page);
		super.getdata(ctx);

	}




	/**
	 * 版本数据获取
	 * @param ctx
	 */
	public void getVersionInfoData(Context ctx){
		// The reply is read by getVersionData, which returns null unless resultCode is 1000.
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/" + Constant.SYSTEM;
		map.clear();
		map.put("method", "versionCheck");
		map.put("channel", "1");
		super.getdata(ctx);
	}



	/**
	 * 附近的 店铺列表 获取 
	 * @param ctx
	 * @param currentPage
	 */
	public void getAroundShopList(Context ctx,String currentPage){
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		// Nearby shops use a different method name on the same business endpoint, and their
		// replies also go through ShopResolver.
		map.put("method", "getAroundBusinessList");
		map.put("currentPage", currentPage);
		super.getdata(ctx);
	}

	/**
	 * 获取优惠列表
	 * @param ctx
	 * @param currentPage
	 */
	public void getQuerryFavoriteList(Context ctx,String currentPage){
		showPd(ctx);
    	Common.interfaceUrl = "http://dataapi.payapp.example/app/API/favorite.do?";
    	map.clear();
		map.put("method", Constant.queryBuzFavoriteList);
		map.put("currentPage", currentPage);
        super.getdata(ctx);

	}

	/**
	 * 点赞列表
	 * @param ctx
	 * @param currentPage
	 */
	public void qureyPraiseList(Context ctx,String currentPage){
		showPd(ctx);
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/praise.do?";
		map.clear();
		map.put("method", Constant.qureyPraiseList);
		// The id sent with this list request is a fixed value and does not come from the caller.
		map.put("id", "1");
		map.put("currentPage", currentPage);
		super.getdata(ctx);
	}


	/**
	 * 点赞
	 */
	public void praise(Context ctx,String bussiness_id) {
		// Saves the context so praisedata can show the server's error message for this request.
		this.ctx = ctx;
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/praise.do?";
		map.clear();
		map.put("method", Constant.praise);
		map.put("business_id", bussiness_id);
		super.getdata(ctx);
		
	}

	/**
	 * 删除点赞
	 */
	public void deletePraise(Context ctx,String id,String business_id) {
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/praise.do?";
		map.clear();
		map.put("method", "deletePraise");
		map.put("id", id);
		map.put("business_id", business_id);
		super.getdata(ctx);
	}
	/**
	 * 取消点赞 结果
	 */
	public int isDeleteSucceed(String result) {
		// Returns 1 only when the reply's resultCode is 1000. A missing code, any other code or
		// text that is not JSON gives 0.
		int succeed=0;
		resultCode=0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.has("resultCode")) {
				resultCode=jsonObject.getInt("resultCode");
				if (resultCode == 1000) {
        	 succeed=1;
         }
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		
		return succeed;
	}
	
	/**
	 * 拼团活动
	 */
	public void queryGroupActivityList(Context ctx,String currentPage) {
		// Shares the favorite endpoint with getQuerryFavoriteList and changes only the method
		// name.
		showPd(ctx);
    	Common.interfaceUrl = "http://dataapi.payapp.example/app/API/favorite.do?";
    	map.clear();
		map.put("method", Constant.queryGroupActivityList);
		map.put("currentPage", currentPage);
        super.getdata(ctx);
		
	}
	/**
	 * 按距离筛选附近店铺
	 */
	public void getAroundShopListDistance(Context ctx,String currentPage,String distance_type){
		
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", "getAroundBusinessList");
		map.put("currentPage", currentPage);
		map.put("distance_type", distance_type);
		super.getdata(ctx);
		
		
	}
	
	
	/**
	 * 种类分类
	 */
	public void getAroundShopListKind(Context ctx,String currentPage,String kind_type){
		
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method", "getAroundBusinessList");
		map.put("currentPage", currentPage);
		map.put("kind_type", kind_type);
		super.getdata(ctx);
		
		
		
	}
	
	/**
	 * 优惠排序
	 */
	public void getAroundShopListOrder(Context ctx,String currentPage,String order_type){
		
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		map.clear();
		map.put("method","getAroundBusinessList");
		map.put("currentPage", currentPage);
		map.put("order_type",order_type);
		super.getdata(ctx);
		
		
	}
	/**
	 * 优惠获取 附近店铺列表  按筛选条件
	 */
	public void getAroundShopListByCondition(Context ctx,String currentPage){
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.BUSINESS;
		showPd(ctx);
		map.clear();
		map.put("method", "getAroundBusinessList");
		map.put("currentPage", currentPage);
		// The kind filter is sent only when it is above 0, while the order type and distance type
		// are always sent, even when they are 0.
		if (ClassifyManager.getInstance().getKindTypeByNear()>0) {
			map.put("kind_type", ClassifyManager.getInstance().getKindTypeByNear()+"");
		}
		map.put("order_type", ClassifyManager.getInstance().getOrderTypeByNear()+"");
		map.put("distance_type", ClassifyManager.getInstance().getDistanceType()+"");
		super.getdata(ctx);
	}
	
	/**
	 * 广告位
	 */
	public void queryAdImage(Context ctx) {
		showPd(ctx);
		// The reply is read by getAdResolver, which pulls out a single image value.
		Common.interfaceUrl = "http://dataapi.payapp.example/app/API/"  +  Constant.AD;
		map.clear();
		map.put("method", "queryAdImage");
		super.getdata(ctx);
		
	}
	
	@Override
	public void resultdata(String result) {
		// The dialog is closed on every reply, including replies to requests that never opened
		// one.
		dismissPd();
		if (handler!=null) {
			// Message 1 carries the raw reply string as its obj, and the receiving screen chooses
			// which resolver to run on it.
			handler.sendMessage(handler.obtainMessage(1,result));
		}
		super.resultdata(result);
	}
	 
	
	
	 
	/**
	 * 解析 优惠数据
	 */
	public List<ActivitiesGroupInfo> parseData(String result) {

		// The list is filled in place, so if a JSON error happens partway through, the items
		// parsed before it are still returned.
		List<ActivitiesGroupInfo> activitiesGroupInfos = new ArrayList<ActivitiesGroupInfo>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("resultCode") == 1000) {
				JSONObject jo = null;
				if (jsonObject.has("result")) {
					jo = jsonObject.getJSONObject("result");
				}
				// The entries are read from result.resultList, and any field missing from an entry
				// keeps the default value of ActivitiesGroupInfo.
				JSONArray jA = jo.getJSONArray("resultList");
				for (int j = 0; j < jA.length(); j++) {
					ActivitiesGroupInfo info = new ActivitiesGroupInfo();
					JSONObject activitiesObj = jA.getJSONObject(j);
					if (activitiesObj.has("id")) {
						info.setFavoriteId(activitiesObj.getInt("id"));
					}
					if (activitiesObj.has("image")) {
						info.setImage(activitiesObj.getString("image"));
					}
					if (activitiesObj.has("group_id")) {
						info.setGroupId(activitiesObj.getInt("group_id"));
					}
					// Every parsed entry is marked with favorite flag 1.
					info.setFavoriteFlag(1);
					activitiesGroupInfos.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitiesGroupInfos;
	}

	public ShopConnection getShopConnection() {
		return shopConnection;
	}

	/**
	 * Returns null for a page that is not cached. For example, after page 1 is loaded again, pages
	 * 2 and up return null until they are fetched again.
	 */
	public List<ShopItem> getCurrentPage(int currentPage) {
		List<ShopItem> shopList=null;
		if (cache.containsKey(currentPage)) {
			shopList = cache.get(currentPage);
		}
		return shopList;
	}

	
	/**
	 * 响应数据  获取品牌数据
	 * 
	 * @return
	 */
public PageBrands BrandResolver(String result){
		
	
		// A new PageBrands is built on each call, so unlike ShopResolver no state is kept from one
		// reply to the next.
		resultCode=0;
		
		PageBrands pageBrands=new PageBrands();
		//页面 广告
		List<AdvertiseInfo> adList=new ArrayList<AdvertiseInfo>();
	JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
		if (jsonObject.has("resultCode")) {
			resultCode=jsonObject.getInt("resultCode");
			if (resultCode==1000) {
				if (jsonObject.has("result")) {
					JSONObject jO = jsonObject.getJSONObject("result");
					if (jO.has("totalCount")) {
						pageBrands.setTotalCount(jO.getInt("totalCount"));
					}
					if (jO.has("pageSize")) {
						pageBrands.setPageSize(jO.getInt("pageSize"));
						
					}
					if (jO.has("totalPage")) {
						pageBrands.setTotalPage(jO.getInt("totalPage"));
						
					}
					if (jO.has("currentPage")) {
						
						pageBrands.setCurrentPage(jO.getInt("currentPage"));
					}
					// Each brand is added as it is parsed. Any field the entry lacks keeps the
					// default value of BrandInfo.
					if (jO.has("resultList")) {
						JSONArray jA = jO.getJSONArray("resultList");
						for (int i = 0; i < jA.length(); i++) {
							JSONObject shopJO = jA.getJSONObject(i);
							BrandInfo info = new BrandInfo();
							
							if (shopJO.has("city_id")) {

								info.setCityId(shopJO.getInt("city_id"));
							}
							if (shopJO.has("logo")) {

								info.setLogo(shopJO.getString("logo"));

							}
							if (shopJO.has("brand_id")) {

								info.setBrandId(shopJO.getInt("brand_id"));
							}
							if (shopJO.has("brand_name")) {

								info.setBrandName(shopJO.getString("brand_name"));
							}

							if (shopJO.has("kind_id")) {

								info.setKindId(shopJO.getInt("kind_id"));
							}
							if (shopJO.has("kind_name")) {

								info.setKindName(shopJO.getString("kind_name"));
							}		
							if (shopJO.has("city_name")) {

								info.setCityName(shopJO.getString("city_name"));
							}	
							if (shopJO.has("desc")) {

								info.setDesc(shopJO.getString("desc"));
							}	
							if (shopJO.has("bus_count")) {

								info.setBusCount(shopJO.getInt("bus_count"));
							}

							pageBrands.getBrandList().add(info);

						}
						
					}
					
					// Ads are collected in a local list and added only after the whole array is
					// read, so an error partway through leaves the ads out but keeps the brands.
					if (jO.has("adList")) {
						JSONArray jA = jO.getJSONArray("adList");
						for (int i = 0; i < jA.length(); i++) {
							AdvertiseInfo info=new AdvertiseInfo();
							JSONObject adJO = jA.getJSONObject(i);
							if (adJO.has("id")) {
								info.setId(adJO.getInt("id"));
								
								
							}
							if (adJO.has("city_id")) {
								info.setCityId(adJO.getInt("city_id"));
							}
							if (adJO.has("brand_id")) {
								
								info.setBrandId(adJO.getInt("brand_id"));
							}
							if (adJO.has("name")) {

								info.setBrandName(adJO.getString("name"));
							}
							
							if (adJO.has("image")) {
								
								info.setImage(adJO.getString("image"));
							}
							if (adJO.has("bus_count")) {
								
								info.setBusCount(adJO.getInt("bus_count"));
							}
							
							if (adJO.has("type")) {
								
								info.setType(adJO.getInt("type"));
							}
							if (adJO.has("url")) {
								info.setUrl(adJO.getString("url"));
							}
							if (adJO.has("item_id")) {
								info.setItem_id(adJO.getString("item_id"));
							}
							Util.LOG("=============info", info.toString());
							adList.add(info);
						}
						
						
						pageBrands.getAdList().addAll(adList);
					}
				}
				
				
			}
			
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
		
		
		
		return pageBrands;
	}

	/**   
	 * 响应数据  获取商家数据
	 * 
	 * @return
	 */
	public ShopConnection ShopResolver(String result) {
		
		resultCode=0;
		List<ShopItem> shopList=new ArrayList<ShopItem>();
		List<AdvertiseInfo> adList=new ArrayList<AdvertiseInfo>();
		// The same ShopConnection is filled in again on each call, so totals and paging fields
		// from an earlier reply stay in place if this reply leaves them out.
		if (shopConnection==null) {
			shopConnection		=new ShopConnection();
		}
	
	JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
		if (jsonObject.has("resultCode")) {
			resultCode=jsonObject.getInt("resultCode");
			if (resultCode==1000) {
				if (jsonObject.has("result")) {
					JSONObject jO = jsonObject.getJSONObject("result");
					if (jO.has("next_page_url")) {
						shopConnection.setNext_page_url(jO.getString("next_page_url"));
					}
					if (jO.has("totalCount")) {
						shopConnection.setTotalCount(jO.getInt("totalCount"));
					}
					if (jO.has("pageSize")) {
						shopConnection.setPageSize(jO.getInt("pageSize"));
						
					}
					if (jO.has("totalPage")) {
						shopConnection.setTotalPage(jO.getInt("totalPage"));
						
					}
					if (jO.has("currentPage")) {
						shopConnection.setCurrentPage(jO.getInt("currentPage"));
						
					}
					if (jO.has("resultList")) {
						JSONArray jA = jO.getJSONArray("resultList");
						for (int i = 0; i < jA.length(); i++) {
							JSONObject shopJO = jA.getJSONObject(i);
							// Every field is optional; a shop missing a key keeps the default
							// value of ShopItem for it.
							ShopItem shopItem = new ShopItem();
							if (shopJO.has("id")) {

								shopItem.setId(shopJO.getString("id"));
							}
							if (shopJO.has("business_name")) {

								shopItem.setBusiness_name(shopJO
										.getString("business_name"));
							}
							
							if (shopJO.has("logo")) {

								shopItem.setLogo(shopJO.getString("logo"));
							}
							if (shopJO.has("money")) {

								shopItem.setMoney(shopJO.getString("money"));
							}
							if (shopJO.has("brand_name")) {

								shopItem.setBrandName(shopJO
										.getString("brand_name"));
							}
							if (shopJO.has("business_id")) {
								
								shopItem.setBusiness_id(shopJO
										.getString("business_id"));
							}

							if (shopJO.has("lng")) {
								shopItem.setLng(shopJO.getDouble("lng"));
							}
							if (shopJO.has("lat")) {

								shopItem.setLat(shopJO.getDouble("lat"));
							}
							if (shopJO.has("kind_id")) {
								
								shopItem.setKind_id(shopJO.getInt("kind_id"));
							}
							if (shopJO.has("kind_name")) {

								shopItem.setKind_name(shopJO.getString("kind_name"));
							}
							if (shopJO.has("distanse")) {

								shopItem.setDistanse(shopJO.getLong("distanse"));
							}
							if (shopJO.has("address")) {
								
								shopItem.setAddress(shopJO.getString("address"));
							}
							if (shopJO.has("business_desc")) {
								shopItem.setDesc(shopJO
										.getString("business_desc"));
							}
							shopList.add(shopItem);

						}
						
						// The page number used here comes from this reply's currentPage, or from
						// the previous reply when the key is absent. If pages 1 and 2 are loaded
						// and then page 1 arrives again, the cache keeps only page 1 and
						// allShopItems holds only its shops.
						if (shopConnection.currentPage==1) {
							cache.clear();
						}
						if (!cache.containsKey(shopConnection.currentPage)) {
							cache.put(shopConnection.currentPage, shopList); 
						}
						if (  shopConnection.currentPage == 1) {
							allShopItems.clear();
						}
						allShopItems .addAll(shopList);
						// The connection's shop list holds only this page's shops, while
						// allShopItems holds every page since the last page 1.
						shopConnection.setShopList(shopList);
						
					}
					
					if (jO.has("adList")) {
						JSONArray jA = jO.getJSONArray("adList");
						for (int i = 0; i < jA.length(); i++) {
							AdvertiseInfo info=new AdvertiseInfo();
							JSONObject adJO = jA.getJSONObject(i);
							if (adJO.has("id")) {
								info.setId(adJO.getInt("id"));
								
								
							}
							if (adJO.has("city_id")) {
								info.setCityId(adJO.getInt("city_id"));
							}
							if (adJO.has("brand_id")) {
								
								info.setBrandId(adJO.getInt("brand_id"));
							}
							if (adJO.has("name")) {

								info.setBrandName(adJO.getString("name"));
							}
							
							if (adJO.has("image")) {
								
								info.setImage(adJO.getString("image"));
							}
							if (adJO.has("bus_count")) {
								
								info.setBusCount(adJO.getInt("bus_count"));
							}
							
							if (adJO.has("type")) {
								
								info.setType(adJO.getInt("type"));
							}
							if (adJO.has("url")) {
								info.setUrl(adJO.getString("url"));
							}
							if (adJO.has("item_id")) {
								info.setItem_id(adJO.getString("item_id"));
							}
							Util.LOG("=============info", info.toString());
							adList.add(info);
						}
						// The ad list is replaced only when the reply includes adList; otherwise
						// the ads from an earlier reply remain.
						shopConnection.setAdList(adList);
					}
				}
				
				
			}
			
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
		
		
		
		return shopConnection;
	}

	

	public VersionInfo getVersionData(String result) {
		
		// Stays null unless resultCode is 1000.
		VersionInfo versionInfo=null;
		resultCode=0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.has("resultCode")) {
				resultCode=jsonObject.getInt("resultCode");
				if (resultCode==1000) {
						JSONObject json		=jsonObject.getJSONObject("result");
						// The object is created before any field is read, so if a key is missing
						// the exception leaves it partly filled but still returns it. For example,
						// a reply with no title gives an object holding only content and id.
						versionInfo		=new VersionInfo();
						versionInfo.setContent(json.getString("content"));
						versionInfo.setId(json.getInt("id"));
						
						versionInfo.setTitle(json.getString("title"));
						versionInfo.setPushFlag(json.getString("push_flag"));
						versionInfo.setRemark(json.getString("remark"));
						versionInfo.setUrl(json.getString("url"));
						versionInfo.setVersion(json.getString("version"));
						
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		
		}
		
		
		
		return  versionInfo;
	}
	
	
	/**
	 * 点赞数据解析
	 * @param result
	 * @return
	 */
	public int praisedata(String result) {
		resultCode = 0;
		int isPraiseSucceed = 0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.has("resultCode")) {
				resultCode = jsonObject.getInt("resultCode");
				if (resultCode == 1000) {
					isPraiseSucceed = 1;
				}
				else {
					// Any code other than 1000 reads errorMsg and shows it as a toast with the
					// context saved by praise. If errorMsg is missing, the JSON exception is
					// caught and 0 is returned.
					String errorMsg	=jsonObject.getString("errorMsg");
					if (!errorMsg.equals("")) {
						Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
			

		return isPraiseSucceed;
	}
	
	public String getAdResolver (String result){
		resultCode = 0;
		// Stays null unless resultCode is 1000 and the result object has an image key.
		String adImage =null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.has("resultCode")) {
				resultCode = jsonObject.getInt("resultCode");
				if (resultCode == 1000) { 

					JSONObject json  = jsonObject.getJSONObject("result");
					
					if (json.has("image")) {
						adImage =json.getString("image");
					}
					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return adImage;
	}


	/**
	 * 解析版本
	 * @param result
	 * @return
	 */
	public VersionItem versionUpdateResolver(String result){
		// Only resultCode is read from the reply; the item returned is always a new one with its
		// defaults.
		VersionItem		 	 versionUpdateItem = new VersionItem();	//版本更新结果
		resultCode = 0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.has("resultCode")) {
				resultCode = jsonObject.getInt("resultCode");
			}

		}catch (JSONException e) {
			e.printStackTrace();
		}
			
		return versionUpdateItem;
	}
	
	/**
	 * 解析获取自定义皮肤的数据
	 * @param result
	 * @return
	 */
	public List<SkinObjectItem> skinListResolver(String result){
		
		// Logs the raw reply before parsing it.
		Log.e("---skinlist", result);
		List<SkinObjectItem> skinList = new ArrayList<SkinObjectItem>();
		try {
			resultCode = 0;
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.has("resultCode")){
				resultCode = jsonObject.getInt("resultCode");
				if(resultCode == 1000){
					JSONArray resultArray = jsonObject.getJSONArray("result");
				// Every skin field is required. A missing one ends the loop through the caught
				// exception, and only the skins before it are returned.
				for (int i =0 ; i<resultArray.length(); ++i) {
					 
					JSONObject skinJO =resultArray.getJSONObject(i);
					SkinObjectItem skinObj = new SkinObjectItem();
					skinObj.setSkinId(skinJO.getInt("id"));
					skinObj.setTitleString(skinJO.getString("skin_title"));
					skinObj.setImgUrlString(skinJO.getString("skin_url"));
					skinObj.setDownloadUrlString(skinJO.getString("download_url"));
					// The skin whose id equals Common.skin_ID plus 106 is the only one marked
					// selected; all others keep their default.
					if (skinObj.getSkinId()==Common.skin_ID+106) {
						
						skinObj.setDidSelected(true);
					} 
					skinList.add(skinObj);
				}
				 
				}
			}
		  
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skinList;
		
		
	}
	
	 


}
