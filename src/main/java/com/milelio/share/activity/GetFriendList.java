/*
 * Shows the accounts that the signed-in user follows on Sina or Tencent weibo as a paged list
 * whose rows can be ticked, and hands the ticked names back to the caller. onCreate reads the
 * "tag" extra to pick the service and sends the first page request. Responses arrive on
 * msgHandler, which is registered with the WeiBoLogic singleton; it parses the JSON into
 * FriendBeen rows and fills the adapter. XListView callbacks go through onUpdateXList, which uses
 * the saved Sina cursor or the Tencent curnum and running offset to fetch the next page or start
 * over. Leaving by the back key or the back button puts the selected names into the result intent.
 */
package com.milelio.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milelio.share.FusionCode;
import com.milelio.share.R;
import com.milelio.share.logic.FriendBeen;
import com.milelio.share.logic.WeiBoLogic;
import com.milelio.share.sina.AsyncSinaWeiboRunner;
import com.milelio.share.sina.SinaWeibo;
import com.milelio.share.tt.AsyncTengXunWeiboRunner;
import com.milelio.share.tt.TengXunWeibo;
import com.milelio.share.ui.XListView;
import com.milelio.share.util.Util;
import com.weibo.sdk.android.WeiboParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendList extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView mListView;
	private FriendListAdapter adapter;
	private List<FriendBeen> datalist;
	private String tag;
	/**
	 * Offset sent as "startindex" on later Tencent pages. It starts at 0 and grows by 30 for each
	 * parsed response, whatever number of rows that response held.
	 */
	private int tengxunTotalCount;
	/**
	 * Filled from the Tencent "hasnext" field; the paging decision in onUpdateXList reads curnum
	 * rather than this value.
	 */
	private String tengxunHasNex;
	private String friend;

	private Context context;
	/**
	 * Static, so it is shared by every instance of this screen; it takes the "num" extra and is
	 * passed to the adapter.
	 */
	public static int number;

	/**
	 * Stays null until the first Sina response is parsed. A null value or "0" means there are no
	 * further pages.
	 */
	private String sina_next_cursor;
	private String sina_previous_cursor;

	/**
	 * Row count that Tencent reported for the last page. A value of exactly 30 is taken to mean
	 * that more pages may follow.
	 */
	private int curnum;
	/**
	 * The launching intent is reused as the result intent, so extras the caller supplied are
	 * returned along with "friendlist".
	 */
	private Intent intent;

	private TextView titleText;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list);
		// The handler is registered before any request is sent, so the first response already has
		// a receiver.
		WeiBoLogic.getInstance().registerHandler(msgHandler);

		context = this;
		above_refresh = false;
		tengxunHasNex = "";

		intent = getIntent();
		tag = intent.getStringExtra("tag");

		number = intent.getIntExtra("num", 0);
		friend = intent.getStringExtra("isSelectFriend");

		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.friend_list);
		Drawable draw = getResources().getDrawable(R.drawable.line);
		mListView.setDivider(draw);
		mListView.setFastScrollEnabled(false);

		datalist = new ArrayList<FriendBeen>();
		adapter = new FriendListAdapter(datalist, context, number, friend);
		mListView.setAdapter(adapter);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);// 只能上拉加载
		mListView.setXListViewListener(this);

		// Only "sina" and "tengxun" start a request; any other tag leaves the list empty.
		if (tag.equals("sina")) {
			String sina_access_token = Util.readData("sina_access_token",
					context);
			String uid = Util.readData("sina_uid", context);
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", sina_access_token);
			bundle.add("uid", uid);
			// Cursor "0" requests the first page of Sina friends.
			bundle.add("cursor", "0");
			String url = SinaWeibo.SERVER + "friendships/friends.json";
			AsyncSinaWeiboRunner run = new AsyncSinaWeiboRunner(context, url,
					bundle, "GET", WeiBoLogic.getInstance().sina_send_listener,
					"0");
			run.execute();
		}
		if (tag.equals("tengxun")) {
			String accessToken = Util.readData("tengxun_access_token", context);
			String openID = Util.readData("tengxun_openid", context);
			com.milelio.share.tt.WeiboParameters params = new com.milelio.share.tt.WeiboParameters();
			params.add("oauth_consumer_key", TengXunWeibo.getAppKey());
			params.add("access_token", accessToken);
			params.add("openid", openID);
			// No startindex is added here, so Tencent returns its first page.
			params.add("oauth_version", "2.a");
			params.add("format", "json");
			String url = TengXunWeibo.SERVER + "friends/idollist";
			AsyncTengXunWeiboRunner run = new AsyncTengXunWeiboRunner(context,
					url, params, "GET",
					WeiBoLogic.getInstance().tt_send_listener, null, "0");
			run.execute();
		}
	}

	/**
	 * Receives the result codes posted through WeiBoLogic: 2 for Sina data, 3 for Tencent data, 4
	 * for failure.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message, including a failure, stops the header and footer animations and
			// clears the busy flag, so another pull can start.
			onLoad();
			IsRefresh = false;
			switch (msg.what) {
			case 2:
				// Sina friend list received
				if (above_refresh) {
					adapter.clear();
				}
				if (msg.obj != null) {
					try {
						datalist = sinaResolveDate(msg.obj + "");
						// An empty adapter takes the new list as its data; otherwise the page is
						// appended to the rows already shown.
						if (adapter.getCount() == 0) {
							adapter.setDatalist(datalist);
						} else {
							adapter.addDatalist(datalist);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				// Tencent friend list received
				if (above_refresh) {
					adapter.clear();
				}
				if (msg.obj != null) {
					try {
						datalist = tengxunResolveDate(msg.obj + "");
						// Example: the first page sets the offset to 30, so the next load sends
						// startindex=30; after that page it becomes 60.
						tengxunTotalCount = tengxunTotalCount + 30;
						if (adapter.getCount() == 0) {
							adapter.setDatalist(datalist);
						} else {
							adapter.addDatalist(datalist);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				Toast.makeText(GetFriendList.this, "获取好友失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set to false for a load-more and to true for a reload. It decides whether the next response
	 * clears the adapter.
	 */
	private boolean above_refresh;
	/**
	 * True while a reload is in flight. onUpdateXList returns early while it is set, and
	 * msgHandler clears it.
	 */
	private boolean IsRefresh = false;
	private Handler mHandler = new Handler();

	// 更新数据
	public void onUpdateXList(boolean load) {
		// 正在刷新中
		if (IsRefresh) {
			onLoad();
			return;
		}
		// 加载更多
		if (load) {
			above_refresh = false;
			if (tag.equals("sina")) {
				// Example: when Sina answers with next_cursor "0", the next pull disables
				// load-more and shows the finished toast.
				if (sina_next_cursor == null || sina_next_cursor.equals("0")) {
					IsRefresh = false;
					onLoad();
					mListView.setPullLoadEnable(false);
					Toast.makeText(context, "好友获取完毕！", Toast.LENGTH_LONG).show();
					return;
				} else {
					String sina_access_token = Util.readData(
							"sina_access_token", context);
					String uid = Util.readData("sina_uid", context);
					WeiboParameters bundle = new WeiboParameters();
					bundle.add("access_token", sina_access_token);
					bundle.add("uid", uid);
					bundle.add("cursor", sina_next_cursor);
					String url = SinaWeibo.SERVER + "friendships/friends.json";
					AsyncSinaWeiboRunner run = new AsyncSinaWeiboRunner(
							context, url, bundle, "GET",
							WeiBoLogic.getInstance().sina_send_listener, "0");
					run.execute();
				}
			}
			if (tag.equals("tengxun")) {
				// Example: if curnum is 30, the next page is requested from tengxunTotalCount; if
				// it is 12, paging ends and load-more is turned off.
				if (curnum == 30) {
					String accessToken = Util.readData("tengxun_access_token",
							context);
					String openID = Util.readData("tengxun_openid", context);
					com.milelio.share.tt.WeiboParameters params = new com.milelio.share.tt.WeiboParameters();
					params.add("oauth_consumer_key", TengXunWeibo.getAppKey());
					params.add("access_token", accessToken);
					params.add("openid", openID);
					params.add("oauth_version", "2.a");
					params.add("format", "json");
					params.add("startindex", tengxunTotalCount + "");
					String url = TengXunWeibo.SERVER + "friends/idollist";
					AsyncTengXunWeiboRunner run = new AsyncTengXunWeiboRunner(
							context, url, params, "GET",
							WeiBoLogic.getInstance().tt_send_listener, null,
							"0");
					run.execute();
				} else {
					IsRefresh = false;
					onLoad();
					mListView.setPullLoadEnable(false);
					Toast.makeText(context, "好友获取完毕！", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			// A reload starts again from the first page of either service, and the response then
			// replaces the current rows.
			IsRefresh = true;
			above_refresh = true;
			if (tag.equals("sina")) {
				String sina_access_token = Util.readData("sina_access_token",
						context);
				String uid = Util.readData("sina_uid", context);
				WeiboParameters bundle = new WeiboParameters();
				bundle.add("access_token", sina_access_token);
				bundle.add("uid", uid);
				bundle.add("cursor", "0");
				String url = SinaWeibo.SERVER + "friendships/friends.json";
				AsyncSinaWeiboRunner run = new AsyncSinaWeiboRunner(context,
						url, bundle, "GET",
						WeiBoLogic.getInstance().sina_send_listener, "0");
				run.execute();
			}
			if (tag.equals("tengxun")) {
				String accessToken = Util.readData("tengxun_access_token",
						context);
				String openID = Util.readData("tengxun_openid", context);
				com.milelio.share.tt.WeiboParameters params = new com.milelio.share.tt.WeiboParameters();
				params.add("oauth_consumer_key", TengXunWeibo.getAppKey());
				params.add("access_token", accessToken);
				params.add("openid", openID);
				params.add("oauth_version", "2.a");
				params.add("format", "json");
				String url = TengXunWeibo.SERVER + "friends/idollist";
				AsyncTengXunWeiboRunner run = new AsyncTengXunWeiboRunner(
						context, url, params, "GET",
						WeiBoLogic.getInstance().tt_send_listener, null, "0");
				run.execute();
			}
		}
	}

	/**
	 * Ends both the pull-down and pull-up animations and stamps the header with the current time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView
				.setRefreshTime(Util.getDetailTime(System.currentTimeMillis()
						+ ""));
	}

	@Override
	public void onRefresh() {
		// Posted on the main-thread handler after FusionCode.delayMillis, so onUpdateXList always
		// runs on the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUpdateXList(false);
			}
		}, FusionCode.delayMillis);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUpdateXList(true);
			}
		}, FusionCode.delayMillis);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supRetVal = true;
		// Back returns RESULT_OK with the selection, just as the back button does, and the key is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String friendList = getSelectFriend();
			intent.putExtra("friendlist", friendList);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			supRetVal = super.onKeyDown(keyCode, event);
		}
		return supRetVal;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			String friendList = getSelectFriend();
			intent.putExtra("friendlist", friendList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public String getSelectFriend() {
		List<FriendBeen> datalist = adapter.getDatalist();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < datalist.size(); i++) {
			if (datalist.get(i).isIs_select()) {
				sb.append("@");
				sb.append(datalist.get(i).getName());
			}
		}
		return sb.toString();
	}

	/**
	 * Builds one row per entry in "users". An entry without "screen_name" is still added, with
	 * FriendBeen's default fields.
	 */
	private List<FriendBeen> sinaResolveDate(String json) throws JSONException {
		JSONObject jO = new JSONObject(json);
		List<FriendBeen> datalist = new ArrayList<FriendBeen>();
		if (jO.has("users")) {
			JSONArray jA = jO.getJSONArray("users");
			for (int i = 0; i < jA.length(); i++) {
				JSONObject itemJO = jA.getJSONObject(i);
				FriendBeen item = new FriendBeen();
				if (itemJO.has("screen_name")) {
					String screen_name = itemJO.getString("screen_name");
					item.setIs_select(false);
					item.setScreen_name(screen_name);
					item.setName(screen_name);
				}
				datalist.add(item);
			}
		}
		// The saved cursor drives the next load-more request, and "0" ends paging.
		if (jO.has("next_cursor")) {
			sina_next_cursor = jO.getString("next_cursor");
		}
		if (jO.has("previous_cursor")) {
			sina_previous_cursor = jO.getString("previous_cursor");
		}
		return datalist;
	}

	/**
	 * Builds rows from data.info, using "nick" as the screen name and "name" as the name used for
	 * mentions. If "nick" is present but "name" is missing, a JSONException is thrown and the
	 * whole page is dropped.
	 */
	private List<FriendBeen> tengxunResolveDate(String json)
			throws JSONException {
		JSONObject jO = new JSONObject(json);
		List<FriendBeen> datalist = new ArrayList<FriendBeen>();
		if (jO.has("data")) {
			JSONObject dataJO = jO.getJSONObject("data");
			if (dataJO.has("hasnext")) {
				tengxunHasNex = dataJO.getString("hasnext");
			}
			if (dataJO.has("info")) {
				JSONArray jA = dataJO.getJSONArray("info");
				for (int i = 0; i < jA.length(); i++) {
					JSONObject itemJO = jA.getJSONObject(i);
					FriendBeen item = new FriendBeen();
					if (itemJO.has("nick")) {
						String screen_name = itemJO.getString("nick");
						String name = itemJO.getString("name");
						item.setIs_select(false);
						item.setScreen_name(screen_name);
						item.setName(name);
					}
					datalist.add(item);
				}
			}
			// Without "curnum", the previous value is kept, so the next paging decision rests on
			// the last page that reported it.
			if (dataJO.has("curnum")) {
				curnum = dataJO.getInt("curnum");
			}
		}
		return datalist;
	}

}
