/*
 * Shows a paged list of brands for the chosen city and category, with an auto-advancing ad
 * carousel as the list header. Every query goes through ActLogic with brandsHandler registered as
 * the receiver. A reply with what 1 carries a result string, which is parsed into a PageBrands
 * that fills the brand adapter and the ad list, and the first such reply also builds the header.
 * Pull-to-refresh, a city change and a category pick from the popup re-query page 1, and load-more
 * asks for the next page. The shared currentPosition ties the pager, its dots and a 4-second Timer
 * together, and onDestroy unregisters the handler and stops the timer and pending posts.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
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
import com.seltenix.hzf.activity.city.KindInfo;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.activity.search.SearchResultActivity;
import com.seltenix.hzf.adapter.BrandAdAdapter;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.util.WillPayUtil;
import com.seltenix.hzf.view.SearchView;
import com.seltenix.hzf.view.TabView;
import com.seltenix.hzf.view.XListView;
import com.seltenix.hzf.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click listener, XListView pull listener and row tap listener, so onClick,
 * onRefresh, onLoadMore and onItemClick are all called by the views set up in initViews.
 */
public class BrandListActivity extends BaseActivity implements
		OnClickListener, IXListViewListener, OnItemClickListener {
	private RelativeLayout alpha_popupWindow;
	private ImageView down;
	private RelativeLayout kind;
	/**
	 * Public static, so these indexes outlive any one instance; areasindex goes back to -1 on a
	 * city change and classfyindex takes the tapped category position.
	 */
	public static int areasindex = -1;
	public static int roadindex = -1;
	public static int classfyindex = 0;
	public static int orderindex = 0;
	private InputMethodManager inputManager;
	Context context;
	private ImageView[] imgPoints;
	private ImageView searchBtn;
	private EditText searchtext;
	private RelativeLayout search_rl;
	private RelativeLayout alpha;
	private ClassifyManager classifyManager;
	private ImageView back; // 头部的返回按钮
	private ImageView search;
	private CityInfo cityInfo; // 选择的城市实体类
	private TextView showcity;
	private TextView title_info;
	private XListView listView;
	private PageBrands pageBrands;
	private BrandAdapter brandAdapter;
	Intent intent;
	private List<BrandInfo> brandList;
	private TextView distance;
	private TextView time;
	private LinearLayout shaiXuanLayout;

	/**
	 * Set to "kind_type" and the tapped position when a category is picked from the popup.
	 */
	private String flag = "";
	private String value = "";

	String cityinfoStr = "";
	private PopupWindow popupWindow;
	private WindowManager wm;
	private int width, height;
	private int popWindowHeight;


	private RelativeLayout bottomLayout;
	private RelativeLayout titleLayout;
 
	/**
	 * Set only when a city change triggers a query, so the next reply rebuilds the ad dots and
	 * restarts the carousel at page 0; cleared once that is done.
	 */
	private boolean changeCityFlag = false;

	@Override
	protected void onDestroy() {
		// Each view and helper reference is cleared before super.onDestroy; the handler cleanup
		// below is what keeps late callbacks from reading them.
		alpha_popupWindow = null;
		down = null;
		kind = null;
		lastCityName = null;
		searchView = null;
		inputManager = null;
		searchBtn = null;
		searchtext = null;
		search_rl = null;
		alpha = null;
		classifyManager = null;
		view = null;
		back = null;
		search = null;
		cityInfo = null;
		showcity = null;
		title_info = null;
		listView = null;
		pageBrands = null;
		brandAdapter = null;
		brandList = null;
		distance = null;
		time = null;
		shaiXuanLayout = null;
		popupWindow = null;
		wm = null;
		bottomLayout = null;
		titleLayout = null;
		super.onDestroy();
		// Drops any brand-list result still queued, and lets go of the handler so that a later
		// reply is not handed to it. Otherwise it would reach handleMessage after the views above
		// were nulled. A pull still waiting to start is dropped too, and the ad timer ends.
		brandsHandler.removeMessages(1);
		ActLogic.getActLogic().removeHandler(brandsHandler);
		mHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		adHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate runs, so the layout is already in place
		// while BaseActivity's onCreate runs.
		setContentView(R.layout.brand);
		super.onCreate(savedInstanceState);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Pixel size of the default display; width drives the popup touch bands and height is the
		// starting value in reSizeListviewHeight.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		brandList = new ArrayList<BrandInfo>();
		cityInfo = CityLogic.getActLogic().getCityInfo();
		// A missing city only raises a toast; onCreate goes on and still queries page 1.
		if (cityInfo == null) {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		}

		// The handler is registered before the first query, so the reply for page "1" reaches
		// brandsHandler.
		ActLogic.getActLogic().setHandler(brandsHandler);
		ActLogic.getActLogic().queryBrandList(context, "1");
		initViews();
		initSearchView();
	}

	private void initSearchView() {
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
		alpha = (RelativeLayout) findViewById(R.id.alpha);
		searchtext = (EditText) findViewById(R.id.editText1);
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alpha.setVisibility(View.GONE);
				search_rl.setVisibility(View.GONE);
				Intent intent = new Intent(BrandListActivity.this,
						SearchResultActivity.class);
				intent.putExtra("name", searchtext.getText().toString());
				startActivity(intent);
				searchtext.setText("");
			}
		});
	}

	private void initViews() {
		kind = (RelativeLayout) findViewById(R.id.kind);
		kind.setOnClickListener(this);
		down = (ImageView) findViewById(R.id.down);
		alpha_popupWindow = (RelativeLayout) findViewById(R.id.alpha_popupwindow);
		searchView = new SearchView(this);
		searchView.initView();
		view = new TabView(this);
		view.initView();
		view.setSearchView(searchView);
		view.setOnTouchListener(onTouchListener);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		bottomLayout = (RelativeLayout) findViewById(R.id.tab);
		classifyManager = ClassifyManager.getInstance();
		showcity = (TextView) findViewById(R.id.showcity);
		title_info = (TextView) findViewById(R.id.title_info);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		// When the stored category is the generic label 分类, the title shows 全部分类; otherwise it
		// shows the stored category name.
		if ("分类".equals(classifyManager.getClassifyBySpecial())) {
			title_info.setText("全部分类");
		} else {
			title_info.setText(classifyManager.getClassifyBySpecial());
		}
		showcity.setText(Common.cityname);
		showcity.setVisibility(View.VISIBLE);
		showcity.setOnClickListener(this);
		shaiXuanLayout = (LinearLayout) findViewById(R.id.saixuan);
		listView = (XListView) findViewById(R.id.shop_list);
		// The adapter is built here but not attached; brandsHandler attaches it only after the ad
		// header has been added.
		brandAdapter = new BrandAdapter(context, brandList, listView);
		listView.setXListViewListener(this);
		Drawable d = context.getResources().getDrawable(R.drawable.hx);
		listView.setDivider(d);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		listView.setOnItemClickListener(this);
	}

	/**
	 * 增加 头部view 广告
	 * 
	 */
	
	private View initHeadView() {
		// 获取头部view
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.yhx_view_brand_top, null);
		// 获取小点容器
		LinearLayout lineView = (LinearLayout) headerView
				.findViewById(R.id.point_content);
		// 添加小点
		addPoints(lineView);
		// 获取viewpager
		viewPager = (ViewPager) headerView.findViewById(R.id.view_pager);
		// 按屏幕宽度的比例设置viewpager高度
		int height = (int) (Common.Screen_width * 248.0F / 640.0F);
		// Writes the height into the pager's existing LayoutParams; on a 640 px wide screen this
		// is 248, and at 1080 px it is 1080 × 248 / 640 = 418.5, truncated to 418.
		viewPager.getLayoutParams().height = height;

		// The pager adapter and its click callback are made once; the callback reads adList at tap
		// time, so it always sees the ads from the latest reply.
		if (viewPagerAdapter == null) {
			viewPagerAdapter = new BrandAdAdapter(context);
			// 设置viewpager adapter中item的点击事件 和跳转
			viewPagerAdapter
					.setViewPagerItemClick(new BrandAdAdapter.ViewPagerItemClick() {
						@Override
						public void doItemClick(int position) {
							// Position is the pager page, which matches the index in adList
							// because the adapter was given that same list.
							AdvertiseInfo info = adList.get(position);
							Util.LOG("=====================doItemClick",
									info.getImage());
							switch (info.getType()) {
							case 1:
								Intent intent = new Intent(context,
										ActivitiesDetailActivity.class);
								Bundle bundle = new Bundle();
								// For type 1 the item id is parsed as an int group id; type 2
								// passes it on as a string business id with the city id, and type
								// 3 passes only the URL to Util.startbro.
								bundle.putInt("group_id",
										Integer.parseInt(info.getItem_id()));
								bundle.putInt("favorite_flag", 0);
								bundle.putInt("position", 0);
								intent.putExtra("activities", bundle);
								context.startActivity(intent);
								break;
							case 2:
								Intent shopIntent = new Intent(context,
										ActDetailActivity.class);
								Bundle shopBundle = new Bundle();
								shopBundle.putString("business_id",
										info.getItem_id());
								shopBundle.putString("city_id",
										String.valueOf(info.getCityId()));
								shopIntent.putExtra("business", shopBundle);
								context.startActivity(shopIntent);
								break;
							case 3:
								Util.startbro(context, info.getUrl());
								break;
							default:
								break;
							}
						}
					});
			viewPagerAdapter.setList(adList);
		}
		// 设置adapter
		viewPager.setAdapter(viewPagerAdapter);
		// 设置滑动监听
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Stores the page so the timer continues from a page the user swiped to, then
				// clears every dot and lights the one at that position.
				currentPosition = position;
				for (int k = 0; k < imgPoints.length; k++) {
					imgPoints[k]
							.setBackgroundResource(R.drawable.dot_none);
				}
				imgPoints[currentPosition]
						.setBackgroundResource(R.drawable.dot_selected);
			}
		});
		viewPager.setCurrentItem(0);
		// Only one Timer is made per activity, and onDestroy cancels it.
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs off the main thread, so it only posts to adHandler, and the
					// pager is moved on the UI thread.
					adHandler.sendMessage(new Message());
				}
			};
			// The first tick comes 4000 ms after scheduling, and each later one 4000 ms after the
			// previous.
			timer.schedule(task, 4000, 4000); // 延时4秒后执行，之后每4秒执行一次
		}

		return headerView;
	}

	private void addPoints(LinearLayout view) {
		view.removeAllViews();
		// One dot per ad; with no ads the array is empty and the container is left with no dots.
		imgPoints = new ImageView[adList.size()];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same LayoutParams object, a 5 px left margin centred vertically, is given to every
		// dot.
		lp.leftMargin = 5;
		lp.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < adList.size(); i++) {
			ImageView img = new ImageView(context);
			// The dot at currentPosition starts highlighted, so a rebuild after a reset to 0
			// lights the first dot.
			if (currentPosition == i) {
				img.setBackgroundResource(R.drawable.dot_selected);
			} else {
				img.setBackgroundResource(R.drawable.dot_none);
			}
			img.setLayoutParams(lp);
			img.setTag(i);
			view.addView(img);
			imgPoints[i] = img;
		}
	}

	// 轮循时的 广告 集合
	private ViewPager viewPager;
	/**
	 * Stays null until the first brand reply, which builds the header once; later replies only
	 * refresh its pager and dots.
	 */
	private View headerView = null;
	private BrandAdAdapter viewPagerAdapter;
	/**
	 * Shared by the pager listener, the dots, the timer step in adHandler and the re-selection
	 * after each reply.
	 */
	private int currentPosition = 0;
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
	private Timer timer;
	/**
	 * Every message, whatever its what, first clears IsRefresh and stops both list spinners, so a
	 * new pull can query again even if the reply is not what 1.
	 */
	Handler brandsHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
			int what = msg.what;
			String result = (String) msg.obj;
			switch (what) {
			case 1:
				pageBrands = ActLogic.getActLogic().BrandResolver(result);
				if (pageBrands != null) {
					// Page 1 clears the adapter, so a refresh, city change or category pick
					// replaces the rows; later pages skip the clear.
					if (pageBrands.getCurrentPage() == 1) {
						brandAdapter.clear();
					}
					listView.setVisibility(View.VISIBLE);
					// An empty page hides the whole list, ad header included; INVISIBLE keeps its
					// layout space.
					if (pageBrands.getBrandList().size() <= 0) {
						listView.setVisibility(View.INVISIBLE);
					}
					Util.LOG("==================getBrandList", pageBrands
							.getBrandList().size());
					Util.LOG("==================getAdList", pageBrands
							.getAdList().size());
					brandAdapter.setListBrandInfo(pageBrands.getBrandList());
					
					// adList is refilled in place rather than replaced, so the object the pager
					// callback reads stays the same.
					adList.clear();
					adList.addAll(pageBrands.getAdList());
					// After a city change, or any reply with another ad count, the dots are
					// rebuilt so imgPoints keeps one entry per ad, because onPageSelected indexes
					// it by page position, and the carousel restarts at page 0.
					if (changeCityFlag || (imgPoints != null && imgPoints.length != adList.size())) {
						imgPoints = new ImageView[adList.size()];
						if (headerView != null) {
							addPoints((LinearLayout) headerView
									.findViewById(R.id.point_content));
						} 
						currentPosition = 0;
						changeCityFlag = false;
					}
					// The header is added before setAdapter, the order older ListView versions
					// require for header views.
					if (headerView == null) {
						headerView = initHeadView();
						listView.addHeaderView(headerView);
						listView.setAdapter(brandAdapter);
					} 
					// Setting the adapter again makes the pager rebuild its pages from the new
					// ads, then it returns to the stored page.
					viewPagerAdapter.setList(adList);
					viewPager.setAdapter(viewPagerAdapter);
					viewPager.setCurrentItem(currentPosition);
					brandAdapter.notifyDataSetChanged();
				} 

				break;
			default:
				break;
			}
		}
	};

	/**
	 * timer调动 切换广告
	 */
	Handler adHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Wraps back to 0 after the last ad: with 3 ads the pages go 0, 1, 2, 0; with no ads
			// size − 1 is −1, so the position stays 0.
			if (currentPosition < adList.size() - 1) {
				currentPosition++;
			} else {
				currentPosition = 0;
			}
			viewPager.setCurrentItem(currentPosition);
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key acts as a tap on the tab view's main button.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			view.onClick(view.getMainBtn());
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			// hideView runs first and cancelSearch only if it returned false; if either returns
			// true the back key is consumed and the activity stays.
			if (view.hideView()
					|| searchView.cancelSearch()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Measures with both dimensions UNSPECIFIED, so the result is the view's natural height, not
	 * limited by its parent.
	 */
	private int onMeasure(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 * 动态设置ListView的高度
	 */
	private void reSizeListviewHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Screen height minus title, filter bar, tab view, status bar and content top; for example
		// 1280 − 96 − 80 − 100 − 50 − 0 gives 954 px.
		params.height = height - onMeasure(titleLayout)
				- onMeasure(shaiXuanLayout)
				- onMeasure(view.getView())
				- statusBarHeight - contentTop;
		listView.setLayoutParams(params);
	}

	
	@Override
	public void onResume() {
		super.onResume();

		// Skin bitmaps are looked up by key through BaseActivity and re-applied on every resume,
		// so a skin change made elsewhere shows on return.
		Bitmap bg = super.changeSkin("tabbar_bg_image");
		Bitmap btn = super.changeSkin("tabbar_btn_image");
		Bitmap showCity = super.changeSkin("register_btn");
		showcity.setBackgroundDrawable(new BitmapDrawable(showCity));
		view.changeSkin(new BitmapDrawable(bg), new BitmapDrawable(btn));
	}

	private String lastCityName;

	@Override
	public void onClick(View v) {
		// Checked apart from the switch; the current city name is kept so onActivityResult can
		// tell whether the user really picked another city.
		if (v == showcity) {
			lastCityName = Common.cityname;
			intent = new Intent(this, CitySelectActivity.class);
			startActivityForResult(intent, 100);
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// An alpha of 204 out of 255 dims the background to about 80 per cent before the
			// search panel appears and the keyboard is requested.
			alpha.getBackground().setAlpha(204);
			alpha.setVisibility(View.VISIBLE);
			search_rl.setVisibility(View.VISIBLE);
			searchtext.requestFocus();
			searchtext.setFocusable(true);
			searchtext.setFocusableInTouchMode(true);
			inputManager.showSoftInput(searchtext, 0);
			break;
		case R.id.kind:
			classfy();
			break;
		default:
			break;
		}
	}

	private SearchView searchView;

	private TabView view = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 100 counts as a city pick; the area filter goes back to all areas
		// whether or not the name changed.
		if (resultCode == 100) {
			if (!TextUtils.isEmpty(Common.cityname)) {
				showcity.setText(Common.cityname);
			}
			areasindex = -1;
			classifyManager.setAreaBySpecial("全部商区");
			classifyManager.setBuz_area_id(0);
			cityInfo = CityLogic.getActLogic().getCityInfo();
			// Re-queries page 1 only when the name differs from the one saved on tap, and flags
			// the change so the ad dots are rebuilt.
			if (!Common.cityname.equals(lastCityName)) {
				lastCityName = Common.cityname;
				changeCityFlag = true;
				ActLogic.getActLogic().setHandler(brandsHandler);
				ActLogic.getActLogic().queryBrandList(context, "1");
			}
		}
	}

	/**
	 * Restores the down arrow, hides the dim layer and drops the popup; popupWindow must be
	 * non-null here, which each caller checks first.
	 */
	private void dismiss() {
		down.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
		alpha_popupWindow.setVisibility(View.GONE);
		setTextBlackColor();
		popupWindow.dismiss();
		popupWindow = null;
	}

	public void startAlphaWindow() {
		// An alpha of 128 out of 255 gives roughly half-opaque dimming, faded in with the
		// popup_alpha animation.
		alpha_popupWindow.getBackground().setAlpha(128);
		alpha_popupWindow.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.popup_alpha);
		alpha_popupWindow.startAnimation(anim);
	}

	/**
	 * Loads display metrics first if the density is not known yet, then rounds by adding 0.5
	 * before the int cast: 100 dp at density 1.5 is 150.5, giving 150.
	 */
	private int dip2px(float dipValue) {
		if (Common.density <= 0) {
			WillPayUtil.getMetrics(this);
		}
		return (int) (dipValue * Common.density + 0.5f);
	}

	private void classfy() {
		// Acts as a toggle: a tap while the popup shows closes it, otherwise a new popup is built.
		if (popupWindow != null && popupWindow.isShowing()) {
			dismiss();
		} else {
			View view = View.inflate(context, R.layout.bunisess, null);
			final ListView classfyListView = (ListView) view
					.findViewById(R.id.left);// 顶部分类list
			ListView areaListView = (ListView) view.findViewById(R.id.right);// 顶部二级区域list
			areaListView.setVisibility(View.GONE);
			if (Common.Screen_height <= 0) {
				WillPayUtil.getMetrics(this);
			}
			// The popup is 100 dp narrower and 140 dp shorter than the screen and is focusable,
			// which lets the back key reach onKeyListener.
			popupWindow = new PopupWindow(view, Common.Screen_width
					- dip2px(100), Common.Screen_height - dip2px(140), true);
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			down.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
			popupWindow
					.showAtLocation(titleLayout, Gravity.CENTER_HORIZONTAL, 0, dip2px(-6));

			startAlphaWindow();
			// Copies the kinds into a local list so the tapped position and the name and id read
			// from it refer to the same entries.
			final ArrayList<KindInfo> list = new ArrayList<KindInfo>();
			list.addAll(CityLogic.getActLogic().getKinds());
			final ClassfyAdapter cadapter = new ClassfyAdapter(context, list, 1);
			classfyListView.setAdapter(cadapter);
			Drawable d = context.getResources().getDrawable(R.drawable.hx);
			classfyListView.setDivider(d);

			view.setFocusableInTouchMode(true);

			classfyListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Shows and stores the picked category name, closes the popup, stores the kind
					// id and re-queries page 1 with that filter.
					title_info.setText(list.get(position).getName());
					classifyManager.setClassifyBySpecial(list.get(position)
							.getName());
					dismiss();
					ClassifyManager.getInstance().setKindTypeBySpecial(
							list.get(position).getId());
					ActLogic.getActLogic().setHandler(brandsHandler);
					ActLogic.getActLogic().queryBrandList(context, "1");
					flag = "kind_type";
					value = position + "";
					classfyindex = position;
					cadapter.notifyDataSetChanged();
				}

			});

			view.setOnKeyListener(onKeyListener);

			// Splits the screen width into thirds for the tap bands; at 720 px they are 0–240,
			// 240–480 and 480–720, and the top corners are x below 120 or above 600.
			final int third = width / 3;
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Coordinates are relative to the popup view, so a negative y is above it; in
					// any third, a y strictly between −50 and −10 closes the popup.
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (third < x && x < third + third) {
						if (-50 < y && -10 > y) {
							if (popupWindow != null && popupWindow.isShowing()) {
								dismiss();
							}
						}
					} else if (third + third < x && x < width) {
						if (-50 < y && -10 > y) {
							if (popupWindow != null && popupWindow.isShowing()) {
								dismiss();
							}
						}
					} else if (x > 0 && x < third) {
						if (-50 < y && -10 > y) {
							if (popupWindow != null && popupWindow.isShowing()) {
								dismiss();
							}
						}
					}

					// 确定左上角的位置和区域
					if (x > 0 && x < third / 2) {
						if (-40 > y) {
							if (popupWindow != null && popupWindow.isShowing()) {
								dismiss();
							}
						}
					}
					// 确定右上角的位置和区域
					if (x > width / 6 * 5 && x < width) {
						if (-40 > y) {
							if (popupWindow != null && popupWindow.isShowing()) {
								dismiss();
							}
						}
					}
					// A positive y closes the popup whenever the touch reaches this view rather
					// than being taken by the list.
					if (y > 0) {
						if (popupWindow != null && popupWindow.isShowing()) {
							dismiss();
						}
					}
					// Returns false, so the touch still goes on to the usual handling after any
					// dismiss.
					return false;
				}
			});
		}
	}

	private void setTextBlackColor() {
	}

	/**
	 * True while a pull query is waiting for its reply; brandsHandler clears it, and onUpdateXList
	 * sends nothing while it is set.
	 */
	private boolean IsRefresh;

	@SuppressWarnings("deprecation")
	public void onUpdateXList(boolean load) {

		// A pull that arrives while another is still in flight only stops the spinners and sends
		// no query.
		if (IsRefresh) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
		} else {
			if (load) {
				IsRefresh = true;
				// Asks for the next page only while pages remain: current 2 of 3 requests "3",
				// while 3 of 3 shows the all-loaded toast and resets the flag.
				if (pageBrands != null
						&& pageBrands.getCurrentPage() < pageBrands.totalPage) {
					ActLogic.getActLogic().setHandler(brandsHandler);
					ActLogic.getActLogic()
							.queryBrandList(
									context,
									(pageBrands.getCurrentPage() + 1) + "");
				} else {
					IsRefresh = false;
					Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(Util.getDetailTime(System
							.currentTimeMillis() + ""));
				}
			} else {
				IsRefresh = true;
				ActLogic.getActLogic().setHandler(brandsHandler);
				ActLogic.getActLogic().queryBrandList(context, "1");
			}
		}
	}

	/**
	 * Posts the delayed pull actions on the main thread; onDestroy removes whatever is still
	 * queued.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onRefresh() {
		// Both pull callbacks wait 500 ms before onUpdateXList runs.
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

	/**
	 * Stops both spinners and stamps the refresh time, the same steps brandsHandler runs on each
	 * reply.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()
				+ ""));
	}

	/**
	 * listview点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps on list positions 0 to 2 do nothing: they are the list's two headers and the ad
		// header. Brand rows start at position 3, which is the adapter's row 0.
		if (position < 3)
			return;
		BrandInfo info = (BrandInfo) brandAdapter.getItem(position - 3);
		// A brand with more than one business opens the list of its businesses; otherwise the
		// detail screen opens with this class name as "from".
		if (info.getBusCount() > 1) {
			Intent intent = new Intent(this, ActListActivity.class);
			intent.putExtra("brand_id", info.getBrandId());
			intent.putExtra("brand_name", info.getBrandName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ActDetailActivity.class);
			intent.putExtra("from", BrandListActivity.class.getName());
			intent.putExtra("brand_id", info.getBrandId());
			startActivity(intent);
		}

	}

	/**
	 * Attached to the tab view: any touch there hides an open search panel, its dim layer and the
	 * keyboard, and returns false so the touch still reaches the tab view.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (search_rl.getVisibility() == View.VISIBLE) {
				alpha.setVisibility(View.GONE);
				search_rl.setVisibility(View.GONE);
				inputManager.hideSoftInputFromWindow(
						searchtext.getWindowToken(), 0);
			}
			return false;
		}
	};
	
	/**
	 * The back key closes an open popup and is consumed; with no popup it returns false so back
	 * works as usual.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (popupWindow != null) {
					dismiss();
					flag = true;
				}
			}
			return flag;
		}
	};

	private int currentAreaPosition;

}
