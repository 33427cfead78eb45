/*
 * Shows a pull-to-refresh list of nearby shops and opens a shop's detail screen when a row is
 * tapped. onCreate either fills the list from shop items ActLogic already holds, when launched
 * from MapViewOverlays, or asks ActLogic for page 1. Before each request the screen hands ActLogic
 * one of two handlers: shopListHandler replaces the adapter contents with the parsed reply, and
 * refreashShopListHandler appends to them. The IsRefresh flag is set before a request and cleared
 * by either handler, so a pull that arrives meanwhile only stops the list's indicators. onDestroy
 * detaches both handlers and drops pending messages and delayed pulls.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.anim.Rotate3dAnimation;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.ClassifyView;
import com.seltenix.hzf.view.SearchView;
import com.seltenix.hzf.view.TabView;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NearShops extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView listView;
	private ShopAdapter shopAdapter;
	private TextView distance, time;

	private WindowManager wm;
	private int width;
	private PopupWindow popupWindow;
	private TextView title;
	TabView view;
	private SearchView searchView;
	private ImageView map, back;
	private RelativeLayout all;

	/**
	 * Read once in onCreate and may be null, in which case a toast is shown and loading still goes
	 * on.
	 */
	private CityInfo cityInfo;

	/**
	 * Backing list handed to ShopAdapter in initViews; in the map case it is filled before the
	 * adapter is built around it.
	 */
	private List<ShopItem> shopList;
	private String value = "";
	/**
	 * Last parsed reply; its current page and total page count decide whether a load-more asks for
	 * another page.
	 */
	private ShopConnection shopConnection;
	private TextView fiveHm, oneKm, twoKm, classify, order, fivekm, quanCheng;

	private TextView distanceSize;
	private LinearLayout shaiXuanLayout;

	private ClassifyView classifyView;
	private Context context;

	String cityinfoStr = "";

	private String distanceTag = "5";

	/**
	 * Values for the status argument of applyRotation: START picks the accelerating half of the
	 * turn, and any other value picks the decelerating half.
	 */
	public static final int START = 0;
	public static final int END = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.near_shop);
		super.onCreate(savedInstanceState);
		all = (RelativeLayout) findViewById(R.id.all);
		classifyView = new ClassifyView(this);
		classifyView.initView();
		classifyView.setHandler(shopListHandler);

		context = this;
		// 城市信息
		cityInfo = CityLogic.getActLogic().getCityInfo();
		if (cityInfo == null) {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		}
		shopConnection = ActLogic.getActLogic().getShopConnection();

		shopList = new ArrayList<ShopItem>();
		// Coming from the map screen, the items ActLogic already holds are reused and no request
		// is sent.
		if (MapViewOverlays.class.getName().equals(getIntent().getStringExtra("from"))) {
			shopList.clear();
			shopList.addAll(ActLogic.getActLogic().getAllShopItems());
		} else {
			// The shared flag lets initDistace run only on the first entry through this branch;
			// later entries skip that call.
			if (Common.isFirstEntryByNear) {
				Common.isFirstEntryByNear = false;
				classifyView.initDistace();
			}
			// The handler must be set before the request so that the page-1 reply replaces the
			// list rather than appending to it.
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getAroundShopListByCondition(context, "1");
		}

		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		// Shared static selections on ActListActivity are reset on each entry, so values chosen on
		// that screen do not carry into this one.
		ActListActivity.areasindex = -1;
		ActListActivity.roadindex = -1;
		ActListActivity.classfyindex = 0;
		ActListActivity.orderindex = 0;
		// Must come after shopList is built, because the adapter is created around that list.
		initViews();
	}

	private void initViews() {
		searchView = new SearchView(this);
		searchView.initView();
		view = new TabView(this);
		view.initView();
		view.setSearchView(searchView);
		view.setOnTouchListener(searchView.getOnTouchListener());

		listView = (XListView) findViewById(R.id.shop_list);
		shopAdapter = new ShopAdapter(context, shopList, listView);
		listView.setAdapter(shopAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		shaiXuanLayout = (LinearLayout) findViewById(R.id.saixuan);

		Drawable d = (context.getResources().getDrawable(R.drawable.hx));

		listView.setDivider(d);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		map = (ImageView) findViewById(R.id.map);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		map.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_info);
		title.setText("附近商户");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key acts like a tap on the tab view's main button and is still passed on to the
		// base class. Back is consumed when the tab view hides a panel or, failing that, the
		// search is cancelled; cancelSearch is only called when hideView returned false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			view.onClick(view.getMainBtn());
		} else if (keyCode == KeyEvent.KEYCODE_BACK && (view.hideView() || searchView.cancelSearch())) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, not only in onCreate, and applied as the tab bar's background
		// and button images.
		Bitmap bg = super.changeSkin("tabbar_bg_image");
		Bitmap btn = super.changeSkin("tabbar_btn_image");
		view.changeSkin(new BitmapDrawable(bg), new BitmapDrawable(btn));
	}

	@Override
	protected void onDestroy() {
		// Replies that come after this screen is gone are not handed to it, nor is a pull still
		// waiting to start.
		ActLogic.getActLogic().removeHandler(shopListHandler);
		ActLogic.getActLogic().removeHandler(refreashShopListHandler);
		shopListHandler.removeMessages(1);
		refreashShopListHandler.removeMessages(1);
		mHandler.removeCallbacksAndMessages(null);
		shopConnection = null;
		shopAdapter = null;
		shopList = null;

		shaiXuanLayout = null;
		context = null;
		distanceSize = null;
		classify = null;
		order = null;
		distance = null;
		time = null;
		popupWindow = null;
		wm = null;
		fiveHm = null;
		oneKm = null;
		twoKm = null;
		fivekm = null;
		quanCheng = null;
		title = null;
		view = null;
		cityInfo = null;
		map = null;
		classifyView = null;
		searchView = null;
		back = null;
		all = null;
		super.onDestroy();
	}

	/**
	 * True while a request sent by onUpdateXList awaits its reply; both handlers clear it whatever
	 * msg.what is.
	 */
	private boolean IsRefresh;

	/**
	 * 附近商户列表Handler
	 */
	Handler shopListHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Indicators are stopped and the refresh time stamped for every message, before
			// msg.what is checked.
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis() + ""));
			int type = msg.what;
			String result = (String) msg.obj;
			IsRefresh = false;
			switch (type) {
			// Only what == 1 carries a reply string to parse. A null parse leaves the current rows
			// as they are; otherwise the rows are cleared and refilled, as suits page 1.
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(result);
				if (null != shopConnection) {

					shopAdapter.clear();

					shopAdapter.addList(shopConnection.getShopList());
					shopAdapter.notifyDataSetChanged();

				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Handles later pages by appending to the adapter.
	 */
	Handler refreashShopListHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			onLoad();
			int type = msg.what;
			String result = (String) msg.obj;
			IsRefresh = false;
			switch (type) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(result);
				if (null != shopConnection) {

					// Appends the next page without clearing, so rows from earlier pages stay in
					// front.
					shopAdapter.addList(shopConnection.getShopList());
					shopAdapter.notifyDataSetChanged();

				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Used only to delay pulls by 500 ms; onDestroy removes all of its callbacks.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 上拉下拉
	 * 
	 * @param isPullDown
	 */
	public void onUpdateXList(boolean isPullDown) {
		// A pull that arrives while a request is outstanding only stops the indicators and sends
		// nothing.
		if (IsRefresh) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis() + ""));
			return;
		}
		// false, as passed by onRefresh, reloads page 1 through shopListHandler, replacing the
		// rows.
		if (!isPullDown) {
			IsRefresh = true;
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getAroundShopListByCondition(context, "1");
		} else {
			IsRefresh = true;
			// Load-more asks for the next page only while the current page is below the total.
			// Page 2 of 3 requests "3", while page 3 of 3 shows the all-loaded toast instead.
			if (null != shopConnection && (shopConnection.getCurrentPage() < shopConnection.totalPage)) {

				ActLogic.getActLogic().setHandler(refreashShopListHandler);

				ActLogic.getActLogic().getAroundShopListByCondition(context,
						(shopConnection.getCurrentPage() + 1) + "");

			} else {
				// No request is sent here, so the flag is cleared at once; this branch also covers
				// a null shopConnection.
				IsRefresh = false;
				Toast.makeText(NearShops.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis() + ""));
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The 500 ms delay runs on mHandler; the pull is then handled as a full reload from page
		// 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUpdateXList(false);
			}
		}, 500);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// After the same 500 ms delay, the pull is handled as a request for the page after the
		// current one.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUpdateXList(true);
			}
		}, 500);
	}

	/**
	 * OnClick
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.map:
			Intent intent = new Intent();
			intent.setClass(NearShops.this, MapViewOverlays.class);
			startActivity(intent);
			// This screen is ended after starting the map, so it is not left under the map screen.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 切换动画
	 */
	private void applyRotation(int status, float start, float end) {
		// Find the center of the container
		final float centerX = all.getWidth() / 2.0f;
		final float centerY = all.getHeight() / 2.0f;

		// Both halves turn about the container's centre, so a 480 by 800 container turns about
		// (240, 400). Only the boolean argument and the interpolator differ between START and the
		// other status.
		Rotate3dAnimation rotation;
		if (status == START) {
			rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
			rotation.setInterpolator(new AccelerateInterpolator());
		} else {
			rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, false);
			rotation.setInterpolator(new DecelerateInterpolator());
		}

		rotation.setDuration(500);
		// Keeps the last frame shown after the 500 ms animation ends, instead of snapping back.
		rotation.setFillAfter(true);

		all.startAnimation(rotation);
	}

	/**
	 * 附近筛选条件 设置显示
	 * */

	public void setdistanceView(String tag) {
		// Tags "1" to "5" map in order to fiveHm, oneKm, twoKm, fivekm and quanCheng. The chosen
		// view gets selectbt_ and the other four get selectbt__, so tag "3" marks twoKm. Any other
		// tag changes nothing.
		if (tag.equals("1")) {
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources()
					.getDrawable(R.drawable.selectbt_), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}
		if (tag.equals("2")) {
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt_),
					null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}
		if (tag.equals("3")) {
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt_),
					null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);

		}
		if (tag.equals("4")) {
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt_), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}
		if (tag.equals("5")) {
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.selectbt__),
					null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null,
					context.getResources().getDrawable(R.drawable.selectbt_), null, null);
		}

	}

	/**
	 * 刷新view时间
	 * */
	private void onLoad() {
		// The same three steps that shopListHandler runs inline.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis() + ""));
	}

	/**
	 * item单击处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted by two before indexing the adapter, so position 2 is
		// adapter item 0. The shop's business_id reaches ActDetailActivity inside a bundle stored
		// under the extra "business".
		ShopItem shopItem = (ShopItem) shopAdapter.getItem(position - 2);
		Intent intent = new Intent(this, ActDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("business_id", shopItem.getBusiness_id());
		intent.putExtra("business", bundle);
		startActivity(intent);
	}

	/**
	 * 按键处理
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back dismisses and forgets an open popup and consumes the key. With no popup, or for
			// any other key, it returns false so the key is handled normally.
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
					flag = true;
				}
			}
			return flag;
		}
	};

}
