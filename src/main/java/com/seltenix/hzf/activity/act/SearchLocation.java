/*
 * Shows one shop's position on a Baidu map and, when its marker is tapped, searches for a driving
 * route from the position held in Common.latitude and Common.longitude to that shop. onCreate runs
 * in a fixed order: start the map engine, inflate the layout, bind the title and back views, build
 * the map and marker overlay, then create the MKSearch whose listener draws results. searchPoint
 * reads lat, lng and kindId from the launching Intent, converts the point from GCJ to Baidu
 * coordinates and picks a marker image by kind; drivingSearch later reuses the lat and lng fields.
 * Map lifecycle calls are forwarded to the MapView, and onDestroy stops the shared engine.
 */
package com.seltenix.hzf.activity.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.seltenix.hzf.BDMapManager;
import com.seltenix.hzf.R;
import com.seltenix.hzf.WillPayApplication;
import com.seltenix.hzf.activity.setting.SkinManager;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.helper.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchLocation extends Activity implements View.OnClickListener {

	Button mBtnReverseGeoCode = null;
	Button mBtnGeoCode = null;
	MapView mMapView = null;
	MKSearch mSearch = null;
	private ImageView back;
	static View mPopView = null;
    private RelativeLayout rl;
	/**
	 * Shop coordinates in GCJ degrees and the shop kind, filled by searchPoint from the Intent;
	 * drivingSearch reads lat and lng again to build the route end.
	 */
	private double lat;
	private double lng;
	private int kind_id;
	private MapController mapController;
	/**
	 * Holds the shop marker; it is created in initMapView before searchPoint adds the shop item to
	 * it.
	 */
	private CustomItemizedOverlay overlay;
	private WillPayApplication willPayApplication;
	
	@Override
	protected void onDestroy() {
		// Stops the engine started in initBaiduMapsdk, then destroys the MapView; the field resets
		// that follow drop this activity's references to views and map objects.
		BDMapManager.getInstance().stopEngine();
		mMapView.destroy();
		mMapView = null;
		willPayApplication = null;
		mBtnReverseGeoCode = null;
		mBtnGeoCode = null;
		mSearch = null;
		back = null;
		rl = null;
		mapController = null;
		overlay = null;
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine is started before setContentView so the MapView in the layout is created with
		// a running engine; initSearch comes last because its listener draws into mMapView.
		initBaiduMapsdk();
		setContentView(R.layout.search_location);
		initView();
		initMapView();
		initSearch();
	}

	/**
	 * Loads path.png from the folder skin<N>, where N is the saved skin id, also stored into
	 * Common.skin_ID; ids below 2 go through decodeLocalSkin with this context, higher ids through
	 * decodeSkin. Example: id 3 and "navigation_bar_image" give "skin3/navigation_bar_image.png".
	 * The result may be null, which callers check.
	 */
	public Bitmap changeSkin(String path) {
		Bitmap bitmap = null;
		Common.skin_ID = SharedPreferencesHelper.getInstance(this).getSkin();
		if (Common.skin_ID < 2) {
			bitmap = SkinManager.getInstance().decodeLocalSkin(
					"skin" + Common.skin_ID + "/" + path + ".png", this);
		} else {
			bitmap = SkinManager.getInstance().decodeSkin(
					"skin" + Common.skin_ID + "/" + path + ".png");
		}
		return bitmap;
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.title:
			// Tapping the title bar reapplies the skinned navigation bar image; if no bitmap
			// loads, the current background is kept.
			Bitmap bitmap_title = changeSkin("navigation_bar_image");
			if (bitmap_title != null) {
				rl.setBackgroundDrawable(new BitmapDrawable(
						changeSkin("navigation_bar_image")));
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		
		 }
	}

	private void initView() {
		
		// Both views send their clicks to onClick, which tells them apart by id.
		back=(ImageView)findViewById(R.id.back);
		rl=(RelativeLayout)findViewById(R.id.title);
		back.setOnClickListener(this);
		rl.setOnClickListener(this);
	}

	private void initBaiduMapsdk() {
		BDMapManager.getInstance().initEngineManager(
				getApplicationContext());
		BDMapManager.getInstance().startEngine();
	}

	private void initMapView() {
		// 百度地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		// 定位中心点
		Drawable marker = getResources().getDrawable(R.drawable.iconmarka);
		// Gives the default marker its natural size as its drawing bounds.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
		// The overlay has to exist before searchPoint runs, because searchPoint adds the shop item
		// to it.
		overlay = new CustomItemizedOverlay(marker, mMapView);
		//定位商家坐标
		GeoPoint geoPoint = searchPoint();
		// 列出所有的点到Pointsoverlays
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// 将Pointsoverlay加入到mapOverlays中
		mapOverlays.clear();
		// Existing overlays are removed first, so the shop marker overlay is the only one on the
		// map.
		mapOverlays.add(overlay);
		//地图控制器
		mapController = mMapView.getController();
		// Centres on the Baidu-converted point returned by searchPoint, at zoom level 14.
		mapController.setCenter(geoPoint);
		mapController.setZoom(14.0f);
	}

	private void initSearch() {
		mSearch = new MKSearch();
		// The listener handles geocode, driving route and POI results; the remaining callbacks are
		// empty, so those result types are ignored.
		mSearch.init(BDMapManager.getInstance().getBMapManager(
				getApplicationContext()), new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error shows the error number and leaves the map unchanged.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(SearchLocation.this, str, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// E6 coordinates are divided by 1e6 to print degrees, e.g. 39915000 prints as
				// 39.915000.
				String strInfo = String.format("纬度：%f 经度：%f\r\n",
						res.geoPt.getLatitudeE6() / 1e6,
						res.geoPt.getLongitudeE6() / 1e6);
				Toast.makeText(SearchLocation.this, strInfo, Toast.LENGTH_SHORT)
						.show();
				// 添加Overlay
				Drawable marker = SearchLocation.this.getResources()
						.getDrawable(R.drawable.iconmarka);
				marker.setBounds(0, 0, marker.getIntrinsicWidth(),
						marker.getIntrinsicHeight());
				// Replaces every overlay, the shop marker included, with a single item at the
				// geocoded point titled with its address.
				SearchLocation.this.mMapView.getOverlays().clear();
				// 用OverlayItem准备Overlay数据
				OverItemT overItemT = new OverItemT(marker, mMapView, res.geoPt,
						res.strAddr);
				SearchLocation.this.mMapView.getOverlays().add(overItemT);
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// Any error or a null result shows a not-found message and draws nothing.
				if (error != 0 || res == null) {
					Toast.makeText(SearchLocation.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(SearchLocation.this,
						mMapView);
				// Only the first route of the first plan is drawn; it replaces all overlays, the
				// shop marker included, and the map is refreshed before animating to the route
				// start.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				mMapView.getController().animateTo(res.getStart().pt);
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (error != 0 || res == null) {
					Toast.makeText(SearchLocation.this, "解析失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 找到地址信息
				if (res != null && res.getCurrentNumPois() > 0) {
					GeoPoint pt = res.getAllPoi().get(0).pt;
					mMapView.getController().animateTo(pt);
					String strInfo = String.format("纬度：%f 经度：%f\r\n",
							pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6);
					strInfo += "\r\n附近有：";
					for (int i = 0; i < res.getAllPoi().size(); i++) {
						strInfo += res.getAllPoi().get(i).name
								+ ";";
					}
					Toast.makeText(SearchLocation.this, strInfo,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int iError) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result,
					int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});
	}

	@Override
	protected void onPause() {
		// The MapView receives pause, resume and state save and restore calls alongside the
		// activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	private GeoPoint searchPoint() {
		//定位商家图标
		Intent intent = getIntent();
		// Missing extras default to 0, which puts the point at 0,0 degrees; a missing kindId falls
		// through to the default marker unless some Kind has id 0.
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		kind_id= intent.getIntExtra("kindId", 0);
            // Degrees are scaled to integer E6 form with truncation toward zero, e.g. 30.123456789
            // becomes 30123456, and the point is then converted from GCJ to Baidu coordinates.
            GeoPoint point = new GeoPoint((int) (lat * 1e6),(int) (lng * 1e6));
            // GCJ坐标转换百度坐标
            point = CoordinateConvert.fromGcjToBaidu(point);
            OverlayItem overlayItem = new OverlayItem(point, "", "");
            int marker=0;
            // Each known Kind id selects that kind's drawable; any other id falls back to
            // map_default.
            if (kind_id == Kind.sale.getKindId())
            {
            	marker=Kind.sale.getDrawable();
            }
            else if (kind_id == Kind.baihuo.getKindId())
            {
            	marker=Kind.baihuo.getDrawable();
            }
            else if (kind_id == Kind.canyin.getKindId())
            {
            	marker=Kind.canyin.getDrawable();
            }
            else if (kind_id ==Kind.chaoshi.getKindId())
            {
            	marker=Kind.chaoshi.getDrawable();
            }
            else if (kind_id ==Kind.yiliaoyongping.getKindId())
            {
            	marker=Kind.yiliaoyongping.getDrawable();
            }
            else if (kind_id ==Kind.jiadian.getKindId())
            {
            	marker=Kind.jiadian.getDrawable();
            }
            else if (kind_id ==Kind.jiayouzhan.getKindId())
            {
            	marker=Kind.jiayouzhan.getDrawable();
            }
            else if (kind_id ==Kind.yanjiuxiaoshou.getKindId())
            {
            	marker=Kind.yanjiuxiaoshou.getDrawable();
            }
            else if (kind_id ==Kind.qiche.getKindId())
            {
            	marker=Kind.qiche.getDrawable();
            }
            else if (kind_id ==Kind.shenghuo.getKindId())
            {
            	marker=Kind.shenghuo.getDrawable();
            }
            else if (kind_id ==Kind.yule.getKindId())
            {
            	marker=Kind.yule.getDrawable();
            }
            else if (kind_id ==Kind.zhubao.getKindId())
            {
            	marker=Kind.zhubao.getDrawable();
            } else 
            {
            	marker=R.drawable.map_default;
			}
             Drawable markerDrawable = getResources().getDrawable(marker);
            
            markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(),markerDrawable.getIntrinsicHeight());
            // This item's marker overrides the overlay's default iconmarka; the converted point is
            // returned so initMapView can centre on it.
            overlayItem.setMarker(markerDrawable);
            overlay.addItem(overlayItem);
            return point;
	}

	/**
	 * Holds the shop item added by searchPoint; tapping any item starts a driving route search,
	 * whose result is drawn by onGetDrivingRouteResult.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();
		private Context context;

		public CustomItemizedOverlay(Drawable defaultMarker,
				MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			Toast.makeText(SearchLocation.this, "查看导航路线", Toast.LENGTH_SHORT)
					.show();
			// 实现驾车路线搜索和导航
			drivingSearch();
			// Returning true reports the tap as handled.
			return true;
		}

	}

	/**
	 * Overlay holding one item built from the constructor's point and title; createItem and size
	 * read that single-entry list.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		public OverItemT(Drawable marker, MapView mapView, GeoPoint pt,
				String title) {
			super(marker, mapView);

			mGeoList.add(new OverlayItem(pt, title, null));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(int index) {
			return super.onTap(index);
		}
	}

	// 实现驾车路线搜索和导航
	private void drivingSearch() {
		// The start is Common.latitude and Common.longitude scaled to E6 with no coordinate
		// conversion, while the end is the shop point converted from GCJ to Baidu as in
		// searchPoint. Both city arguments are null, so each node is given only by its point, and
		// the result arrives later in onGetDrivingRouteResult.
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = new GeoPoint((int)(Common.latitude*1E6),(int) (Common.longitude*1E6));
		MKPlanNode enNode = new MKPlanNode();
		GeoPoint pointEnd = new GeoPoint((int) (lat * 1e6),
				(int) (lng * 1e6));
		enNode.pt = CoordinateConvert.fromGcjToBaidu(pointEnd);
		mSearch.drivingSearch(null, stNode, null, enNode);
	}
	
}
