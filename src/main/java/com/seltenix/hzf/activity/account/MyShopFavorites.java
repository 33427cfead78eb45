/*
 * Shows the user's favorited shops in a pull-to-refresh list, loading pages through ActLogic and
 * deleting entries through CollectManager. onCreate asks for page 1 with shopListHandler
 * registered, and a pull-down repeats that request and replaces the rows. A pull-up registers
 * refreashShopListHandler and asks for the next page, which is appended. IsRefresh blocks a second
 * request while one is pending, and both page handlers clear it. Tapping a row opens a detail
 * screen whose result can drop that row, and confirming a long-press delete removes the row when
 * deleteHandler gets a success reply; list positions sit two above adapter indexes on both paths.
 */
package com.seltenix.hzf.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActDetailActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.activity.act.CityInfo;
import com.seltenix.hzf.activity.act.ShopAdapter;
import com.seltenix.hzf.activity.act.ShopConnection;
import com.seltenix.hzf.activity.act.ShopItem;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.manager.CollectManager;
import com.seltenix.hzf.request.CollectHttpRequest;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyShopFavorites extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {
	private ImageView back;

	private Context context;
	private ShopConnection shopConnection;
	private ShopAdapter shopAdapter;
	private List<ShopItem> shopList;
	private XListView listView;
	private TextView title;
	private CityInfo cityInfo;
	/**
	 * True from the moment a page is requested until a page handler receives the reply; while it
	 * is set, onUpdateXList only stops the pull indicators.
	 */
	private boolean IsRefresh;
	private int width;
	private String value = "";
	String cityinfoStr = "";
	/**
	 * List position of the last tapped row, read by removeOpenedShop once the detail screen
	 * returns.
	 */
	private int lastPosition;
	/**
	 * List position of the last long-pressed row, read by deleteHandler when the delete reply
	 * arrives.
	 */
	private int currentPosition;

	@Override
	protected void onDestroy() {
		// A pending pull or a reply that arrives after leaving would reach the nulled views below.
		mHandler.removeCallbacksAndMessages(null);
		ActLogic.getActLogic().removeHandler(shopListHandler);
		ActLogic.getActLogic().removeHandler(refreashShopListHandler);
		CollectHttpRequest.getInstance().setHandler(null);
		shopConnection = null;
		shopAdapter = null;
		shopList = null;
		listView = null;
		title = null;
		cityInfo = null;
		back = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myshopfavorities);
		super.onCreate(savedInstanceState);
		context = this;
		cityInfo = CityLogic.getActLogic().getCityInfo();
		// Without a city no page is requested and the list stays empty; onItemClick also reads
		// cityInfo for the detail screen.
		if (cityInfo != null) {
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getQuerryFavoriteList(context, "1");
		} else {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		}
		// The list is created before initViews so the adapter is built on it.
		shopList = new ArrayList<ShopItem>();

		initViews();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.shop_list);
		shopAdapter = new ShopAdapter(context, shopList, listView);
		listView.setAdapter(shopAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		Drawable d = context.getResources().getDrawable(R.drawable.hx);
		listView.setDivider(d);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_info);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Handles page-1 replies: for what 1 the response string is parsed by ShopResolver; a null or
	 * empty result shows a toast and leaves the current rows, otherwise the rows are replaced. Any
	 * what value still stops the indicators and clears IsRefresh.
	 */
	Handler shopListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()+""));
			int what = msg.what;
			String response = (String) msg.obj;
			IsRefresh = false;
			switch (what) {
			case 1:
				// The kept connection holds the current page that the next pull-up builds on.
				shopConnection = ActLogic.getActLogic().ShopResolver(response);
				if (shopConnection == null || shopConnection.getShopList().isEmpty()) {
					Toast.makeText(MyShopFavorites.this, "暂无商户收藏", Toast.LENGTH_SHORT).show();
					return;
				}
				shopAdapter.clear();
				shopAdapter.addList(shopConnection.getShopList());
				shopAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Handles next-page replies by appending the parsed shops; a null parse adds nothing but the
	 * indicators are still stopped.
	 */
	Handler refreashShopListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			String response = (String) msg.obj;
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()+""));
			switch (what) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(response);
				if (shopConnection == null) {
					return;
				}
				shopAdapter.addList(shopConnection.getShopList());
				shopAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * With load true this asks for the page after the last one received, e.g. currentPage 2 and
	 * totalPage 3 requests "3". When currentPage has reached totalPage, or no page has arrived
	 * yet, it only shows the all-loaded toast. With load false it asks for page 1 again through
	 * shopListHandler.
	 */
	public void onUpdateXList(boolean load) {
		if (IsRefresh) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()+""));
			return;
		}

		if (load) {
			IsRefresh = true;
			if (shopConnection != null && shopConnection.getCurrentPage() < shopConnection.totalPage) {
				ActLogic.getActLogic().setHandler(refreashShopListHandler);
				ActLogic.getActLogic().getQuerryFavoriteList(context, (shopConnection.getCurrentPage() + 1) + "");
			} else {
				// No request was sent, so no handler will clear the flag; without this reset every
				// later pull would be swallowed.
				IsRefresh = false;
				Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()+""));
			}
		} else {
			IsRefresh = true;
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().getQuerryFavoriteList(context, "1");
		}

	}

	/**
	 * Delays each pull by 500 ms before onUpdateXList runs.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onRefresh() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()+""));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		lastPosition = position;
		// The two-row offset maps list position 3 to adapter item 1.
		ShopItem sI = (ShopItem) shopAdapter.getItem(position - 2);
		Intent intent = new Intent(MyShopFavorites.this, ActDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("business_id", sI.getBusiness_id());
		bundle.putString("city_id", cityInfo.getCity_id());
		intent.putExtra("business", bundle);
		// The request code is 0, and onActivityResult checks only the result code.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// The flag defaults to 1, so only an explicit 0 from the detail screen removes the
			// row.
			int flag = data.getIntExtra("flag", 1);
			if (flag == 0) {
				removeOpenedShop();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Drops the item last opened with onItemClick from the list the adapter shows.
	 */
	private void removeOpenedShop() {
		shopList.remove(lastPosition - 2);
		shopAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		currentPosition = position;
		showDialod(position);
		return true;
	}

	private void showDialod(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage("是否确认删除？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// The handler is set on the shared request singleton before sending, so the reply
				// comes here; onDestroy sets it back to null.
				CollectHttpRequest.getInstance().setHandler(deleteHandler);
				// Sends type 1 with the item's id and business id, both read from the adapter at
				// the long-pressed position.
				CollectManager.getInstance().discollect(MyShopFavorites.this, ((ShopItem) shopAdapter.getItem(position - 2)).getId(), 1,
						((ShopItem) shopAdapter.getItem(position - 2)).getBusiness_id());
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	private Handler deleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj carries an Integer status, and 1 means the delete succeeded.
			if ((Integer) msg.obj == 1) {
				// The row index comes from currentPosition, which the long press set, with the
				// same two-row offset.
				shopList.remove(currentPosition - 2);
				shopAdapter.notifyDataSetChanged();
				Toast.makeText(MyShopFavorites.this, "刪除成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyShopFavorites.this, "刪除失敗！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
