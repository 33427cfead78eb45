/*
 * Lists shops that match a search name, with pull-to-refresh and paged load-more, and opens the
 * detail screen for a tapped shop. Requests go through the shared ActLogic, whose single handler
 * is swapped before each call: shopListHandler replaces the list with page one, and
 * refreashShopListHandler appends the next page. IsRefresh marks a request in flight, so a further
 * gesture only closes the indicators. If page one comes back empty, a toast is shown, and three
 * seconds later ShowAdActivity opens and this screen closes, unless back is pressed first.
 */
package com.seltenix.hzf.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.activity.act.ShopAdapter;
import com.seltenix.hzf.activity.act.ShopConnection;
import com.seltenix.hzf.activity.act.ShopItem;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Context context;
	private TextView title_info;
	private XListView listView;
	private ShopAdapter shopAdapter;
	private ShopConnection shopConnection;
	private List<ShopItem> shopList;
	private ImageView back;
	private String name;
	private boolean IsRefresh = false;
	@Override
	protected void onDestroy() {
		// A pending refresh or ad page no longer runs once the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		shopListHandler.removeCallbacksAndMessages(null);
		listView = null;
		shopConnection = null;
		shopAdapter = null;
		back = null;
		title_info = null;
		shopList = null;
		super.onDestroy();
	}
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search_result);
		super.onCreate(savedInstanceState);
		context = this;
		shopList = new ArrayList<ShopItem>();
		// The search name must be present in the intent, because the title and every request use
		// it.
		name = getIntent().getStringExtra("name");
		ActLogic.getActLogic().setHandler(shopListHandler);
		ActLogic.getActLogic().getShopDataBySearch(this, "1", name);
		initView();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving by back cancels the pending switch to the ad screen, so it does not open
			// after this one has closed.
			shopListHandler.removeCallbacks(showAd);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shopListHandler.removeCallbacks(showAd);
				finish();
			}
		});
		title_info = (TextView) findViewById(R.id.title_info);
		// Names longer than five characters are cut short: "abcdefgh" is shown as 搜索"abcde...".
		if (name.length() > 5) {
			String shortName = name.substring(0, 5);
			title_info.setText("搜索" + "\"" + shortName + "...\"");
		} else {
			title_info.setText("搜索" + "\"" + name + "\"");
		}

		listView = (XListView) findViewById(R.id.shop_list);
		shopAdapter = new ShopAdapter(context, shopList, listView);
		listView.setAdapter(shopAdapter);
		listView.setXListViewListener(this);
		Drawable divider = context.getResources().getDrawable(R.drawable.hx);
		listView.setDivider(divider);
		// Both pull directions are enabled, and their callbacks arrive through this class's
		// onRefresh and onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Runs the request for a pull gesture: load true asks for the next page, and false reloads
	 * page one. While a request is in flight, it only stops the indicators and stamps the time, so
	 * overlapping gestures never start a second request.
	 */
	public void onUpdateXList(boolean load) {
		if (this.IsRefresh) {
			this.listView.stopRefresh();
			this.listView.stopLoadMore();
			this.listView.setRefreshTime(Util.getDetailTime(String
					.valueOf(System.currentTimeMillis())));
			return;
		}
		if (load) {
			this.IsRefresh = true;
			// Page numbers come from the last parsed reply. With currentPage 2 and totalPage 3
			// this asks for page 3, while with no reply yet, or on the last page, it reports that
			// everything is loaded.
			if (shopConnection!=null&&shopConnection.getCurrentPage() < shopConnection.totalPage) {
				ActLogic.getActLogic().setHandler(refreashShopListHandler);
				ActLogic.getActLogic().getShopDataBySearch(context,
						String.valueOf(shopConnection.getCurrentPage() + 1),
						name);
			} else {
				IsRefresh = false;
				Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				this.listView.stopRefresh();
				this.listView.stopLoadMore();
				this.listView.setRefreshTime(Util.getDetailTime(String
						.valueOf(System.currentTimeMillis())));
			}
		} else {
			this.IsRefresh = true;
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getShopDataBySearch(context, "1", name);
		}
	}

	Handler refreashShopListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the screen is gone finds no list to fill.
			if (listView == null) {
				return;
			}
			// The in-flight flag and the indicators are reset for any message code, but only code
			// 1 adds shops, and an empty page leaves the list unchanged.
			int flag = msg.what;
			String result = (String) msg.obj;
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(String.valueOf(System
					.currentTimeMillis())));
			switch (flag) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(result);
				if ((shopConnection != null)
						&& (!shopConnection.getShopList().isEmpty())) {
					shopAdapter.addList(shopConnection.getShopList());
					shopAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	Handler shopListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listView == null) {
				return;
			}
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(String.valueOf(System
					.currentTimeMillis())));
			int flag = msg.what;
			String result = (String) msg.obj;
			switch (flag) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(result);
				// A null parse leaves the list as it was, while an empty first page leads to the
				// ad screen.
				if (shopConnection != null) {
					if (!shopConnection.getShopList().isEmpty()) {
						shopAdapter.clear();
						shopAdapter.addList(shopConnection.getShopList());
						shopAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(SearchResultActivity.this, "未搜索到商户列表",
								Toast.LENGTH_SHORT).show();
						shopListHandler.postDelayed(showAd, 3000);
					}
				}
				break;
			}
		}
	};
	private Runnable showAd = new Runnable() {
		public void run() {
			Intent intent = new Intent();
			intent.setClass(SearchResultActivity.this, ShowAdActivity.class);
			startActivity(intent);
			finish();
		}
	};
	private Handler mHandler = new Handler();

	/**
	 * Both gestures wait 500 ms on mHandler before asking for data, and onDestroy cancels that
	 * wait.
	 */
	public void onRefresh() {
		this.mHandler.postDelayed(new Runnable() {
			public void run() {
				onUpdateXList(false);
			}
		}, 500);
	}

	public void onLoadMore() {
		this.mHandler.postDelayed(new Runnable() {
			public void run() {
				onUpdateXList(true);
			}
		}, 500);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShopItem sI = (ShopItem) this.shopAdapter.getItem(position - 2);
		Intent intent = new Intent(this, ActDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("business_id", sI.getBusiness_id());
		intent.putExtra("business", bundle);
		this.startActivity(intent);
	}
}
