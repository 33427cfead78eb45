/*
 * Shows one brand's shops in a pull-to-refresh list, with two popups that filter the list by
 * business area or sort order. Filter choices are written into the shared ClassifyManager
 * singleton and a request is then sent through the ActLogic singleton. Before each request the
 * activity registers one of two handlers with ActLogic: shopListHandler replaces the rows with
 * page one, and refreashShopListHandler appends the next page. Paging reads the current and total
 * page from the last parsed reply. onDestroy detaches both handlers and puts the shared filter
 * back to its defaults.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.city.CitySelectActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.util.WillPayUtil;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ActListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * City name saved just before the city picker opens; onActivityResult compares it with the new
	 * name to decide whether to refetch.
	 */
	private String lastCityName;
	/** 顶部头布局 **/
	private RelativeLayout titleLayout;
	/** 底部导航栏 **/
	private RelativeLayout bottomLayout;
	/** 商圈 **/
	private TextView bunisess;
	/** 综合排序 **/
	private TextView order;
	/** 筛选的布局 **/
	private LinearLayout shaiXuanLayout;
	private InputMethodManager inputManager;// 输入法 管理者
	Intent intent;
	Context context;
	/** 屏幕宽高 **/
	private int width, height;
	private WindowManager wm;

	/**
	 * At most one filter popup is kept here; both toggles treat a null or non-showing window as
	 * closed.
	 */
	private PopupWindow popupWindow;
	/** 距离 **/
	private TextView distance;
	/** 时间 **/
	private TextView time;
	private List<ShopItem> shopList;
	private ActShopAdapter shopAdapter;
	/**
	 * Last parsed reply; onUpdateXList reads its current and total page to decide whether another
	 * page exists.
	 */
	private ShopConnection shopConnection;
	/** 门店列表 **/
	private XListView listView;

	/** 选择的地址 **/
	private TextView showcity;
	private TextView title_info;
	private CityInfo cityInfo;
	private ImageView back, search;
	/**
	 * Falls back to 0 when the extra is missing, and goes with every list request this screen
	 * makes.
	 */
	private int brandId;
	private String brandName;

	/**
	 * Static, so these indexes are shared by all instances and outlive the activity; areasindex is
	 * -1 when no area is chosen and is reset on destroy and on a city change.
	 */
	public static int areasindex = -1;
	public static int roadindex = -1;
	public static int classfyindex = 0;
	public static int orderindex = 0;
	/**
	 * Index into cityInfo's area list whose roads fill the right-hand list, or -1 while none has
	 * been picked.
	 */
	private int currentAreaPosition = -1;
	/**
	 * Dim overlay shown behind whichever popup is open.
	 */
	private RelativeLayout alpha_popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);

		brandId = getIntent().getIntExtra("brand_id", 0);
		brandName = getIntent().getStringExtra("brand_name");

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		shopList = new ArrayList<ShopItem>();
		// A missing city only shows a toast; the list is still requested, and the area popup will
		// not open while cityInfo stays null.
		cityInfo = CityLogic.getActLogic().getCityInfo();
		if (cityInfo == null) {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		}
		// The flag is cleared on first use, so only that one visit loads through getBussinessList;
		// later visits and all refetches use getBussinessListByCondition.
		if (Common.isFirstEntryBySpecial) {
			Common.isFirstEntryBySpecial = false;
			// setHandler before each request decides where the reply goes: shopListHandler
			// replaces the list, refreashShopListHandler appends to it.
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getBussinessList(context, "1",brandId);
		} else {
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getBussinessListByCondition(context, "1",brandId);
		}
		initViews();
	}

	String cityinfoStr = "";

	// Handler区域
	Handler shopListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, success or not, ends the pull animation and clears IsRefresh so the next
			// pull can start; only what == 1 is parsed.
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
			int flag = msg.what;
			String result = (String) msg.obj;
			switch (flag) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(result);
				if (shopConnection != null) {
					// Page one replaces all rows and the ad carousel data; if parsing yields null
					// the old rows stay.
					shopAdapter.clear();
					shopAdapter.addList(shopConnection.getShopList());
					shopAdapter.notifyDataSetChanged();
					shopAdapter.setAdList(shopConnection.getAdList());
					shopAdapter.notifyViewPager();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued replies are dropped before the fields below are nulled, because both handlers
		// dereference listView and shopAdapter.
		shopListHandler.removeMessages(1);
		refreashShopListHandler.removeMessages(1);
		// Replies that come later are not handed to this screen, nor is a pull still waiting to
		// start; the ad carousel stops turning.
		ActLogic.getActLogic().removeHandler(shopListHandler);
		ActLogic.getActLogic().removeHandler(refreashShopListHandler);
		mHandler.removeCallbacksAndMessages(null);
		shopAdapter.stopTimer();
		// ClassifyManager is a singleton, so the filter is set back to nearest-first, order type 0
		// and no area, and the next visit starts unfiltered.
		classifyManager.setOrderBySpecial("离我最近");
		classifyManager.setOrderTypeBySpecial(0);
		classifyManager.setArea_id(0);
		classifyManager.setBuz_area_id(0);
		classifyManager.setAreaBySpecial("全部商区");
		areasindex = -1;
		RoadList = null;
		alpha_popupWindow = null;
		brandName = null;
		lastCityName = null;
		inputManager = null;
		titleLayout = null;
		bottomLayout = null;
		wm = null;
		popupWindow = null;
		shaiXuanLayout = null;
		distance = null;
		time = null;
		shopList = null;
		shopAdapter = null;
		shopConnection = null;
		listView = null;
		bunisess = null;
		order = null;
		showcity = null;
		title_info = null;
		cityInfo = null;
		back = null;
		search = null;
	}

	/** 返回键关闭弹出窗口 **/
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Consumes back only while a popup exists; otherwise it returns false and the key goes
			// on to normal handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
				setTextBlackColor();
				alpha_popupWindow.setVisibility(View.GONE);
				popupWindow.dismiss();
				popupWindow = null;
				flag = true;
			}
			return flag;
		}
	};

	/** 初始化控件 **/
	private void initViews() {
		alpha_popupWindow = (RelativeLayout) findViewById(R.id.alpha_popupwindow);
		
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		bottomLayout = (RelativeLayout) findViewById(R.id.tab);
		bunisess = (TextView) findViewById(R.id.buiess);
		order = (TextView) findViewById(R.id.order);
		 // The labels show whatever filter text ClassifyManager holds at this point.
		 classifyManager = ClassifyManager.getInstance();
		bunisess.setText(classifyManager.getAreaBySpecial());
		order.setText(classifyManager.getOrderBySpecial());
		title_info = (TextView) findViewById(R.id.title_info);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		title_info.setText(brandName);
		bunisess.setOnClickListener(this);
		order.setOnClickListener(this);
		shaiXuanLayout = (LinearLayout) findViewById(R.id.saixuan);
		listView = (XListView) findViewById(R.id.shop_list);
		// The adapter is built on shopList; both handlers use listView and shopAdapter, so these
		// views must exist before any reply is handled.
		shopAdapter = new ActShopAdapter(context, shopList, listView);
		listView.setAdapter(shopAdapter);
		listView.setXListViewListener(this);
		Drawable div = context.getResources().getDrawable(R.drawable.hx);
		listView.setDivider(div);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 得到View的高度
	 * 
	 * @param v
	 * @return
	 */
	private int onMeasure(View v) {
		// UNSPECIFIED in both directions lets the view take its natural size, so the returned
		// height ignores any parent limit.
		int w = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}

	/**
	 * 计算ListView的高度
	 */
	private void reSizeListviewHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// Setting the unchanged params back asks the list to lay itself out again.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		listView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private int popWindowHeight = 0;

	@Override
	public void onClick(View v) {
		if (v == showcity) {
			lastCityName = Common.cityname;
			intent = new Intent(this, CitySelectActivity.class);
			startActivityForResult(intent, 100);
		}

		// While any popup is showing, a tap on either label only closes it; the next tap opens the
		// requested popup.
		switch (v.getId()) {
		case R.id.back:
			finish();

			break;
		case R.id.order:
			orderView();
			break;
		case R.id.buiess:
			buninessView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports with result code 100 rather than RESULT_OK. A new city clears the
		// chosen business area (label back to "商圈", buz_area_id 0), and page one is refetched only
		// when Common.cityname differs from the name saved before the picker opened.
		if (resultCode == 100) {
			showcity.setText(Common.cityname);
			areasindex = -1;
			currentAreaPosition = -1;
			classifyManager.setAreaBySpecial("商圈");
			classifyManager.setBuz_area_id(0);
			bunisess.setText(classifyManager.getAreaBySpecial());
			cityInfo = CityLogic.getActLogic().getCityInfo();
			if (!Common.cityname.equals(lastCityName)) {
				ActLogic.getActLogic().setHandler(shopListHandler);
				ActLogic.getActLogic().getBussinessListByCondition(context, "1", brandId);
			}
		}
	}

	private List<RoadItem> RoadList = new ArrayList<RoadItem>();

	/**
	 * Needs cityInfo set and currentAreaPosition to be a valid index into its area list. RoadList
	 * is refilled with the same roads, so a tap at position p in the right list reads
	 * RoadList.get(p).
	 */
	private void notifyRoadAdapter(ListView rightListview) {
		rightListview.setVisibility(View.VISIBLE);
		RoadAdapter roadAdapter = new RoadAdapter(context, cityInfo
				.getAreaList().get(currentAreaPosition).getRoadItemList());
		roadAdapter.setFrom(RoadAdapter.ROAD);
		rightListview.setAdapter(roadAdapter);
		RoadList.clear();
		RoadList.addAll(cityInfo.getAreaList().get(currentAreaPosition)
				.getRoadItemList());
	}

	private int dip2px(float dip) {
		// Loads screen metrics on first use when no density is cached yet. Adding 0.5 rounds to
		// the nearest pixel: 50dp at density 2.0 gives 100.5, which truncates to 100, and at 1.5
		// gives 75.5, which truncates to 75.
		if (Common.density <= 0) {
			WillPayUtil.getMetrics(this);
		}
		return (int) (dip * Common.density + 0.5f);
	}

	/**
	 * 商圈弹出窗口
	 */
	private void buninessView() {
		// A second call while the popup shows closes it; the else branches build a new one.
		if (null != popupWindow && popupWindow.isShowing()) {
			alpha_popupWindow.setVisibility(View.GONE);
			setTextBlackColor();
			popupWindow.dismiss();
			popupWindow = null;
		} else if (cityInfo == null) {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		} else {
			final BusinessAdapter bunisessAdapter = new BusinessAdapter(context,
					cityInfo.getAreaList());
			View view = View.inflate(context, R.layout.bunisess, null);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(onKeyListener);
			final int halfWidth = width / 2;
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// x and y are relative to the popup's root view, so a negative y lies above
					// the popup. The popup is centred and 100dp narrower than the screen, so when
					// width equals Common.Screen_width its left edge sits 50dp in, and screen x
					// maps to view x minus 50dp. For example, width 1080 at density 3 gives
					// halfWidth 540 and a band of view x 390..930, which is screen x 540..1080.
					int x = (int) event.getX();
					int y = (int) event.getY();
					// A touch 10 to 50 pixels above the popup over the right half of the screen
					// closes this popup and opens the sort popup.
					if (halfWidth - dip2px(50) < x
							&& x < halfWidth + halfWidth - dip2px(50)) {
						if (-50 < y && -10 > y) {
							if (null != popupWindow && popupWindow.isShowing()) {
								setTextBlackColor();
								popupWindow.dismiss();
								alpha_popupWindow.setVisibility(View.GONE);
								popupWindow = null;
							}
							orderView();
						}
					} else if (halfWidth + halfWidth - dip2px(50) < x
							&& x < width - dip2px(50)) {
						if (-50 < y && -10 > y) {
							if (null != popupWindow && popupWindow != null
									&& popupWindow.isShowing()) {
								setTextBlackColor();
								popupWindow.dismiss();
								alpha_popupWindow.setVisibility(View.GONE);
								popupWindow = null;
							}
						}
					} else if (0 - dip2px(50) < x
							&& x < halfWidth - dip2px(50)) {
						if (-50 < y && -10 > y) {
							if (null != popupWindow && popupWindow.isShowing()) {
								setTextBlackColor();
								popupWindow.dismiss();
								alpha_popupWindow.setVisibility(View.GONE);
								popupWindow = null;
							}
						}
					}
					// Touches more than 40 pixels above the popup, over the leftmost quarter or
					// the rightmost sixth of the screen, also close it.
					if (0 - dip2px(50) < x
							&& x < halfWidth / 2 - dip2px(50)
							&& -40 > y) {
						if (null != popupWindow && popupWindow.isShowing()) {
							setTextBlackColor();
							popupWindow.dismiss();
							alpha_popupWindow.setVisibility(View.GONE);
							popupWindow = null;
						}
					}
					if (x > width / 6 * 5 - dip2px(50)
							&& x < width - dip2px(50) && -40 > y) {
						if (null != popupWindow && popupWindow.isShowing()) {
							setTextBlackColor();
							alpha_popupWindow.setVisibility(View.GONE);
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
					// Any touch the root view receives at y above zero closes the popup.
					if (y > 0) {
						if (null != popupWindow && popupWindow.isShowing()) {
							setTextBlackColor();
							alpha_popupWindow.setVisibility(View.GONE);
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
					// Returning false does not consume the touch.
					return false;
				}
			});
			if (Common.Screen_height <= 0) {
				WillPayUtil.getMetrics(this);
			}
			// The width leaves 50dp on each side, and the height is the screen height minus 187dp
			// in total; Common's screen metrics are loaded first if they are not cached yet.
			popupWindow = new PopupWindow(view, Common.Screen_width
					- dip2px(100), Common.Screen_height - dip2px(55 + 44 + 88),
					true);
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			popupWindow.showAtLocation(shaiXuanLayout, Gravity.CENTER_HORIZONTAL, 0,
					dip2px(13));
			startAlphaWindow();
			bunisess.setTextColor(getResources().getColor(R.color.red));
			ListView left_listview = (ListView) view.findViewById(R.id.left);
			final ListView rightListview = (ListView) view
					.findViewById(R.id.right);
			// The roads of the area last chosen on this screen reappear when the popup reopens.
			if (currentAreaPosition >= 0) {
				notifyRoadAdapter(rightListview);
			}
			left_listview.setAdapter(bunisessAdapter);
			Drawable divider = context.getResources().getDrawable(
					R.drawable.hx);
			left_listview.setDivider(divider);

			if (Common.Screen_height <= 0) {
				WillPayUtil.getMetrics(this);
			}

			left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// areasindex records the tapped area even when it has no roads, but
					// currentAreaPosition moves only to areas that have roads, so the right list
					// and the area_id sent later stay with the same area.
					areasindex = position;
					if (cityInfo.getAreaList().get(position).getRoadItemList() == null
							|| cityInfo.getAreaList().get(position)
									.getRoadItemList().size() == 0) {
						rightListview.setVisibility(View.INVISIBLE);
					} else {
						currentAreaPosition = position;
						rightListview.setVisibility(View.VISIBLE);
						RoadAdapter roadAdapter = new RoadAdapter(context,
								cityInfo.getAreaList().get(position)
										.getRoadItemList());
						roadAdapter.setFrom(RoadAdapter.ROAD);
						rightListview.setAdapter(roadAdapter);
						RoadList.clear();
						RoadList.addAll(cityInfo.getAreaList().get(position)
								.getRoadItemList());
					}
					bunisessAdapter.notifyDataSetChanged();
				}
			});

			rightListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					// Both ids are written to ClassifyManager before the request; area_id comes
					// from currentAreaPosition, which is the area RoadList was filled from.
					bunisess.setText(RoadList.get(position).getBuz_area_name());
					classifyManager
							.setAreaBySpecial(RoadList.get(position)
									.getBuz_area_name());
					ActLogic.getActLogic().setHandler(shopListHandler);
					ClassifyManager
							.getInstance()
							.setBuz_area_id(
									RoadList.get(position).getBuz_area_id());
					// 增加area_id
					ClassifyManager.getInstance().setArea_id(
							cityInfo.getAreaList().get(currentAreaPosition)
									.getArea_id());
					ActLogic.getActLogic().getBussinessListByCondition(context, "1",brandId);
					// flag names the filter last applied and value holds its id as text.
					flag = "buz_area_id";
					value = RoadList.get(position).getBuz_area_id() + "";
					// The window is dismissed but the field stays set; the toggles check
					// isShowing, so the next tap builds a fresh popup.
					popupWindow.dismiss();
					alpha_popupWindow.setVisibility(View.GONE);
					setTextBlackColor();
				}
			});
		}
	}

	private void setTextBlackColor() {
		bunisess.setTextColor(context.getResources().getColor(R.color.black));
		order.setTextColor(context.getResources().getColor(R.color.black));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void startAlphaWindow() {
		// Alpha 128 of 255 dims the overlay to about half.
		alpha_popupWindow.getBackground().setAlpha(128);
		alpha_popupWindow.setVisibility(View.VISIBLE);
		Animation popupAnimation = AnimationUtils.loadAnimation(this,
				R.anim.popup_alpha);
		alpha_popupWindow.startAnimation(popupAnimation);
	}

	/**
	 * 综合排序弹出窗口
	 */
	private void orderView() {
		if (null != popupWindow && popupWindow.isShowing()) {
			alpha_popupWindow.setVisibility(View.GONE);
			setTextBlackColor();
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			if (Common.Screen_height <= 0) {
				WillPayUtil.getMetrics(this);
			}
			View view = View.inflate(context, R.layout.orderview, null);
			// The height is 13+51+8+14+2 = 88dp. For the y offset, with Screen_height 1920 at
			// density 3 the height is 264px, so the offset is -(1920 - 264) / 2 + 321 = -507.
			popupWindow = new PopupWindow(view, Common.Screen_width
					- dip2px(100), dip2px(13 + 51 + 8 + 14 + 2), true);
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			popupWindow.showAtLocation(shaiXuanLayout, Gravity.CENTER_HORIZONTAL, 0,
					-(Common.Screen_height - popupWindow.getHeight()) / 2
							+ dip2px(107));
			startAlphaWindow();
			order.setTextColor(getResources().getColor(R.color.red));
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(onKeyListener);
			ListView order_list = (ListView) view.findViewById(R.id.orderlist);
			// Row order fixes the meaning: position 0 is nearest first and 1 is newest. The order
			// type sent is the position itself, while value stores it 1-based.
			final ArrayList<String> list = new ArrayList<String>();
			list.add("离我最近");
			list.add("最新发布");
			final orderAdapter ordapter = new orderAdapter(context, list, orderAdapter.useBySpecail);
			order_list.setAdapter(ordapter);
			Drawable div = context.getResources().getDrawable(
					R.drawable.hx);
			order_list.setDivider(div);
			order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					order.setText(list.get(position));
					classifyManager.setOrderBySpecial(list.get(position));
					popupWindow.dismiss();
					alpha_popupWindow.setVisibility(View.GONE);
					ClassifyManager.getInstance().setOrderTypeBySpecial(
							position);
					ActLogic.getActLogic().setHandler(shopListHandler);
					ActLogic.getActLogic().getBussinessListByCondition(context, "1",brandId);
					flag = "order_type";
					// For example, picking "最新发布" at position 1 sets order type 1 and value "2".
					value = position + 1 + "";
					orderindex = position;
					ordapter.notifyDataSetChanged();
					setTextBlackColor();
				}
			});
			final int halfWidth = width / 2;
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Same bands as the area popup, but here a touch 10 to 50 pixels above the
					// popup over the left half switches to the area popup, and over the right half
					// it only closes.
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (halfWidth - dip2px(50) < x
							&& x < halfWidth + halfWidth - dip2px(50)) {
						if (-50 < y && -10 > y) {
							if (null != popupWindow && popupWindow.isShowing()) {
								setTextBlackColor();
								popupWindow.dismiss();
								alpha_popupWindow.setVisibility(View.GONE);
								popupWindow = null;
							}
						}
					} else if (halfWidth + halfWidth - dip2px(50) < x
							&& x < width - dip2px(50)) {
						if (-50 < y && -10 > y) {
							if (null != popupWindow && popupWindow.isShowing()) {
								setTextBlackColor();
								popupWindow.dismiss();
								alpha_popupWindow.setVisibility(View.GONE);
								popupWindow = null;
							}
						}
					} else if (0 - dip2px(50) < x
							&& x < halfWidth - dip2px(50)) {
						if (-50 < y && -10 > y) {
							if (null != popupWindow && popupWindow.isShowing()) {
								setTextBlackColor();
								popupWindow.dismiss();
								alpha_popupWindow.setVisibility(View.GONE);
								popupWindow = null;
							}
							buninessView();
						}
					}
					if (0 - dip2px(50) < x
							&& x < halfWidth / 2 - dip2px(50)
							&& -40 > y) {
						if (null != popupWindow && popupWindow.isShowing()) {
							setTextBlackColor();
							alpha_popupWindow.setVisibility(View.GONE);
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
					if (x > width / 6 * 5 - dip2px(50)
							&& x < width - dip2px(50) && -40 > y) {
						if (null != popupWindow && popupWindow.isShowing()) {
							setTextBlackColor();
							popupWindow.dismiss();
							alpha_popupWindow.setVisibility(View.GONE);
							popupWindow = null;
						}
					}
					if (y > 0) {
						if (null != popupWindow && popupWindow.isShowing()) {
							setTextBlackColor();
							popupWindow.dismiss();
							alpha_popupWindow.setVisibility(View.GONE);
							popupWindow = null;
						}
					}
					return false;
				}
			});
		}

	}

	/**
	 * Handles load-more replies: rows are appended and the ad list is left as it is. Like
	 * shopListHandler, it ends the pull state for any reply.
	 */
	Handler refreashShopListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int flag = msg.what;
			String result = (String) msg.obj;
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
			switch (flag) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(result);
				if (shopConnection != null) {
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
	 * True while a request started by pulling is pending; set in onUpdateXList and cleared by
	 * either handler on any reply.
	 */
	private boolean IsRefresh;

	public void onUpdateXList(boolean isLoadMore) {

		// A pull that arrives while one is pending only stops its own animation, so pulls never
		// start a second request on top of it.
		if (IsRefresh) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));

		} else {
			if (isLoadMore) {
				IsRefresh = true;
				// With no parsed reply yet, or no further page, nothing is requested. For example,
				// currentPage 2 of totalPage 3 requests page "3"; after that reply 3 >= 3, so the
				// next load-more only shows the toast.
				if (shopConnection == null
						|| shopConnection.getCurrentPage() >= shopConnection.totalPage)

				{
					IsRefresh = false;
					Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT)
							.show();
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(Util.getDetailTime(System
							.currentTimeMillis() + ""));
					return;
				}
				ActLogic.getActLogic().setHandler(refreashShopListHandler);
				ActLogic.getActLogic().getBussinessListByCondition(context,
						shopConnection.getCurrentPage() + 1 + "",brandId);
			} else {
				IsRefresh = true;
				// Refresh always goes back to page one through the replacing handler.
				ActLogic.getActLogic().setHandler(shopListHandler);
				ActLogic.getActLogic().getBussinessListByCondition(context, "1",brandId);
			}
		}

	}

	/**
	 * Runs the delayed pull callbacks; onDestroy removes whatever is still pending on it.
	 */
	private Handler mHandler = new Handler();
	private ClassifyManager classifyManager;
	private String flag = "";
	private String value = "";

	@Override
	public void onRefresh() {
		// The 500 ms delay passes before the pull is handled through onUpdateXList.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUpdateXList(false);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUpdateXList(true);
			}
		}, 500);
	}

	private void onLoad() {
		// Ends both pull animations and stamps the refresh time, as the handlers do after a reply.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.getDetailTime(System
				.currentTimeMillis() + ""));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions 0 to 2 open nothing; position p reads adapter item p - 2, so a tap at position
		// 3 opens item 1. The business_id is sent nested in a Bundle under the "business" key.
		if (position > 2) {
			ShopItem shopItem = (ShopItem) shopAdapter.getItem(position - 2);
			Intent intent = new Intent(this, ActDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("business_id", shopItem.getBusiness_id());
			intent.putExtra("business", bundle);
			startActivity(intent);
		}
	}

}
