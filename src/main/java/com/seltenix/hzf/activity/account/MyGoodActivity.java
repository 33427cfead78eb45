/*
 * Lists the businesses the user has praised in a pull-to-refresh XListView. It pages through them
 * and deletes one on long press. Before each request the code calls setHandler with the handler
 * meant to get the reply: shopListHandler replaces the rows with page 1, refreashShopListHandler
 * appends the next page, and deleteHandler drops the long-pressed row. IsRefresh is set while a
 * page request is pending and cleared in both list handlers, so a pull during a pending load only
 * stops the spinner. Click, long press and delete all map list positions to adapter items by
 * subtracting 2.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.XListView;
import com.seltenix.hzf.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyGoodActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, IXListViewListener, OnItemLongClickListener {
	private XListView listView;
	private ShopAdapter shopAdapter;
	private ShopConnection shopConnection;
	private List<ShopItem> shopList;
	private int width;
	private TextView title;
	private CityInfo cityInfo;
	private Context context;
	private String value = "";
	String cityinfoStr = "";
	private boolean IsRefresh;// 判断是否是刷新操作,true是,false不是
	/**
	 * The spinners stop and the refresh time is stamped before parsing, so they stop even when the
	 * reply has no rows; an empty or unparsable reply keeps the old rows and shows a toast.
	 */
	Handler shopListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
			int what = msg.what;
			String response = (String) msg.obj;
			IsRefresh = false;
			switch (what) {
			case 1:
				// The parsed connection is kept even when null, and onUpdateXList reads its page
				// numbers to decide whether another page exists.
				shopConnection = ActLogic.getActLogic().ShopResolver(response);
				if (shopConnection == null
						|| shopConnection.getShopList().isEmpty()) {
					Toast.makeText(MyGoodActivity.this, "暂无赞记录",
							Toast.LENGTH_SHORT).show();
				} else {
					shopAdapter.clear();
					shopAdapter.addList(shopConnection.getShopList());
					shopAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	/**
	 * Unlike shopListHandler, this appends to the rows already shown, and an empty page adds
	 * nothing and shows no toast.
	 */
	Handler refreashShopListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			String response = (String) msg.obj;
			IsRefresh = false;
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
			switch (what) {
			case 1:
				shopConnection = ActLogic.getActLogic().ShopResolver(response);
				if (shopConnection != null) {
					shopAdapter.addList(shopConnection.getShopList());
					shopAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * Runs the pull callbacks after a 500 ms delay.
	 */
	private Handler mHandler = new Handler();
	private ImageView back;
	/**
	 * Holds the raw long-press position, which still includes the two leading rows.
	 */
	private int currentPosition;
	/**
	 * The item to remove is found through currentPosition from the long-press and dropped from the
	 * list the adapter shows.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a result of 1 counts as a successful delete.
			int flag = ActLogic.getActLogic().isDeleteSucceed((String) msg.obj);
			if (flag == 1) {
				// Example: a long press at position 5 removes shopList index 3.
				shopList.remove(currentPosition - 2);
				shopAdapter.notifyDataSetChanged();
				Toast.makeText(MyGoodActivity.this, "刪除成功！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(MyGoodActivity.this, "刪除失敗！", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	@Override
	protected void onDestroy() {
		// A pending pull or a reply that arrives after leaving would reach the nulled views below.
		mHandler.removeCallbacksAndMessages(null);
		// All three handlers are removed because any one of them may be the last one set.
		ActLogic.getActLogic().removeHandler(shopListHandler);
		ActLogic.getActLogic().removeHandler(refreashShopListHandler);
		ActLogic.getActLogic().removeHandler(deleteHandler);
		shopConnection = null;
		shopAdapter = null;
		shopList = null;
		listView = null;
		context = null;
		title = null;
		cityInfo = null;
		back = null;
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mygood);
		super.onCreate(savedInstanceState);
		context = this;
		cityInfo = CityLogic.getActLogic().getCityInfo();
		if (cityInfo != null) {
			// The handler is set before the query so page 1 is delivered to shopListHandler.
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().qureyPraiseList(context, "1");
		} else {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		}
		// shopList must exist before initViews, because the adapter is built from it.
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

	protected void onRestart() {
		super.onRestart();
	}

	// true上拉,false下拉
	public void onUpdateXList(boolean load) {
		// 可能是上拉或者下拉操作
		if (IsRefresh) {
			// A request is already pending, so this pull is dropped and only its spinner is
			// stopped.
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(Util.getDetailTime(System
					.currentTimeMillis() + ""));
		} else if (load) {
			IsRefresh = true;
			// More pages exist while currentPage is below totalPage; for example, currentPage 2 of
			// totalPage 3 requests page "3" and the reply is appended.
			if (shopConnection != null
					&& shopConnection.getCurrentPage() < shopConnection.totalPage) {
				ActLogic.getActLogic().setHandler(refreashShopListHandler);
				ActLogic.getActLogic().qureyPraiseList(
						context,
						(shopConnection.getCurrentPage() + 1) + "");
			} else {
				// With no list yet or the last page reached, no reply will come, so the flag is
				// cleared right away.
				IsRefresh = false;
				Toast.makeText(MyGoodActivity.this, "已加载全部数据",
						Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(Util.getDetailTime(System
						.currentTimeMillis() + ""));
			}
		} else {
			// A pull down reloads from page 1 through shopListHandler, which replaces the rows.
			IsRefresh = true;
			ActLogic.getActLogic().setHandler(shopListHandler);
			ActLogic.getActLogic().qureyPraiseList(context, "1");
		}
	}

	@Override
	public void onRefresh() {
		// Posted on mHandler so onDestroy can cancel a pull that has not run yet.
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
			this.finish();
			break;
		}

	}

	/**
	 * Stops both spinners and stamps the time, the same steps the handlers repeat inline.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()
				+ ""));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 2 maps the row to the adapter item, so position 2 is the first item.
		ShopItem sI = (ShopItem) shopAdapter.getItem(position - 2);
		Intent intent = new Intent(MyGoodActivity.this, ActDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("business_id", sI.getBusiness_id());
		// The city id comes from the city read in onCreate.
		bundle.putString("city_id", cityInfo.getCity_id());
		intent.putExtra("business", bundle);
		this.startActivity(intent);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Saved for deleteHandler, which runs after the dialog's request returns and must remove
		// the same row.
		currentPosition = position;
		showDialod(position);
		// Returning true consumes the press, so onItemClick does not also fire.
		return true;
	}

	private void showDialod(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage("是否确认删除？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// deleteHandler is installed before deletePraise so the result reaches it; the
				// item's id and business id identify the praise.
				ActLogic.getActLogic().setHandler(deleteHandler);
				ActLogic.getActLogic().deletePraise(
						MyGoodActivity.this,
						((ShopItem) (shopAdapter.getItem(position - 2)))
								.getId(),
						((ShopItem) (shopAdapter.getItem(position - 2)))
								.getBusiness_id());
			}
		});
		// The cancel button does nothing beyond the dialog's own dismissal.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dialog.show();
	}
}
