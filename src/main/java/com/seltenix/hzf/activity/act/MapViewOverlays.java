/*
 * On create and on every filter reply, showShops rebuilds the map from ActLogic's current shop
 * list. It copies the shops, converts each position to Baidu coordinates, draws one marker per
 * shop plus one for the user, and selects the first shop. shopList, points and the shop overlay's
 * items share one order, so index addresses all three, whether a marker tap or the prev and next
 * buttons set it.
 */
package com.seltenix.hzf.activity.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.seltenix.hzf.BDMapManager;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.view.ClassifyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商户地图：地图上标出附近商户列表中的商户（ActLogic.getAllShopItems）和自己的位置。
 * 上一个/下一个在商户间切换，点击商户名打开详情，"列表"带着同样的商户回到 NearShops。
 */
public class MapViewOverlays extends BaseActivity implements View.OnClickListener {

	private MapView mMapView;
	private ClassifyView classifyView;
	private TextView show;
	private List<ShopItem> shopList = new ArrayList<ShopItem>();
	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	/**
	 * -1 means no shop is selected; prev, next and the name label then do nothing.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 地图引擎须在加载含 MapView 的布局前启动
		BDMapManager.getInstance().initEngineManager(getApplicationContext());
		BDMapManager.getInstance().startEngine();
		setContentView(R.layout.location);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_info)).setText("附近商户");
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.list)).setOnClickListener(this);
		((Button) findViewById(R.id.prev)).setOnClickListener(this);
		((Button) findViewById(R.id.next)).setOnClickListener(this);
		show = (TextView) findViewById(R.id.show);
		show.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().setZoom(14.0f);

		// 筛选结果（第1页）替换地图上的商户
		classifyView = new ClassifyView(this);
		classifyView.initView();
		// Filter results arrive on shopListHandler as what 1, with the reply text.
		classifyView.setHandler(shopListHandler);
		showShops();
	}

	Handler shopListHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// mMapView is null after onDestroy, so a reply that arrives late is ignored.
			if (msg.what == 1 && mMapView != null) {
				// The reply is parsed into ActLogic first, and showShops then reads the new list
				// back from it.
				ActLogic.getActLogic().ShopResolver((String) msg.obj);
				showShops();
			}
		}
	};

	private void showShops() {
		shopList.clear();
		shopList.addAll(ActLogic.getActLogic().getAllShopItems());
		points.clear();
		// Overlays are cleared so repeated calls do not stack markers.
		mMapView.getOverlays().clear();

		// 自己的位置（百度坐标）
		GeoPoint myPoint = null;
		if (Common.latitude != 0 || Common.longitude != 0) {
			// GeoPoint takes microdegrees, so 31.2304 becomes 31230400; a position of exactly (0,
			// 0) counts as unknown.
			myPoint = new GeoPoint((int) (Common.latitude * 1e6), (int) (Common.longitude * 1e6));
			ItemizedOverlay<OverlayItem> me = new ItemizedOverlay<OverlayItem>(marker(R.drawable.location_detail),
					mMapView);
			me.addItem(new OverlayItem(myPoint, "我的位置", null));
			mMapView.getOverlays().add(me);
		}

		// Shops get their own overlay so a tap reports the shop's index; the user's marker sits in
		// a separate overlay and never selects.
		ShopOverlay overlay = new ShopOverlay(marker(R.drawable.iconmarka), mMapView);
		for (ShopItem item : shopList) {
			// GCJ坐标转换百度坐标
			GeoPoint point = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (item.getLat() * 1e6),
					(int) (item.getLng() * 1e6)));
			points.add(point);
			OverlayItem overlayItem = new OverlayItem(point, item.getBrandName(), item.getAddress());
			overlayItem.setMarker(marker(kindIcon(item.getKind_id())));
			overlay.addItem(overlayItem);
		}
		mMapView.getOverlays().add(overlay);

		if (myPoint != null) {
			mMapView.getController().setCenter(myPoint);
		}
		// With a known position the map stays centred on the user; only without one does it move
		// to the first shop.
		select(shopList.isEmpty() ? -1 : 0, myPoint == null);
		mMapView.refresh();
	}

	private Drawable marker(int id) {
		Drawable d = getResources().getDrawable(id);
		// Bounds are set because a drawable's bounds start empty and the overlay draws within
		// them.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/**
	 * The first Kind with a matching id wins; an unmatched id gets the default marker.
	 */
	private int kindIcon(int kindId) {
		for (Kind kind : Kind.values()) {
			if (kind.getKindId() == kindId) {
				return kind.getDrawable();
			}
		}
		return R.drawable.map_default;
	}

	/**
	 * 选中第i个商户，move 为 true 时地图移到该商户
	 */
	private void select(int i, boolean move) {
		index = i;
		if (i < 0) {
			show.setText("附近暂无商户");
			return;
		}
		ShopItem item = shopList.get(i);
		show.setText(item.getBrandName() + "(" + item.getBusiness_name() + ")");
		if (move) {
			mMapView.getController().animateTo(points.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.list:
			Intent intent = new Intent(this, NearShops.class);
			intent.putExtra("from", MapViewOverlays.class.getName());
			startActivity(intent);
			finish();
			break;
		case R.id.prev:
			if (index >= 0) {
				// Adding the size keeps the result non-negative: at index 0 of 5 shops, (0 + 5 -
				// 1) % 5 = 4.
				select((index + shopList.size() - 1) % shopList.size(), true);
			}
			break;
		case R.id.next:
			if (index >= 0) {
				// Wraps to the start: at index 4 of 5 shops, (4 + 1) % 5 = 0.
				select((index + 1) % shopList.size(), true);
			}
			break;
		case R.id.show:
			if (index >= 0) {
				Intent detail = new Intent(this, ActDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("business_id", shopList.get(index).getBusiness_id());
				detail.putExtra("business", bundle);
				startActivity(detail);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 商户标注，点击即选中
	 */
	class ShopOverlay extends ItemizedOverlay<OverlayItem> {

		public ShopOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			// Selects without moving the map, since the tapped marker is already in view.
			select(i, false);
			return true;
		}
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The engine stops and pending replies are removed before the map is destroyed and its
		// field cleared, which the handler's null check relies on.
		BDMapManager.getInstance().stopEngine();
		shopListHandler.removeMessages(1);
		mMapView.destroy();
		mMapView = null;
		classifyView = null;
		show = null;
		super.onDestroy();
	}
}
