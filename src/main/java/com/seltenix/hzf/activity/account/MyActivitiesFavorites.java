/*
 * Shows the user's favourited activity groups as pages of a ViewPager and lets the user open,
 * share or remove the one on screen. If a city is chosen, onCreate registers handler with ActLogic
 * and asks for page "1" of the group list. The reply fills activitiesGroupInfos and a parallel
 * activitiesImages list that feeds the adapter. The code keeps both lists index-aligned with the
 * pager: each removal takes the same index out of both, then tells the adapter which item to
 * destroy before giving it the shorter image list. currentPositon tracks the visible page for
 * share and delete, and lastPosition remembers the page opened in the detail screen so that
 * screen's result can remove it.
 */
package com.seltenix.hzf.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.activity.act.CityInfo;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.activity.huodong.ActivitiesGroupInfo;
import com.seltenix.hzf.activity.huodong.ActivitiesViewPageAdapter;
import com.seltenix.hzf.activity.logic.ShareLogic;
import com.seltenix.hzf.manager.CollectManager;
import com.seltenix.hzf.request.CollectHttpRequest;
import com.seltenix.hzf.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class MyActivitiesFavorites extends BaseActivity implements
		OnClickListener {
	private ViewPager viewPager;
	private ImageView backBt, shareBt, saveBt;
	private Context context;
	private ActivitiesViewPageAdapter adapter;
	private Bitmap shareBitmap;
	List<String> activitiesImages;
	String cityinfoStr = "";
	private CityInfo cityInfo;
	List<ActivitiesGroupInfo> activitiesGroupInfos = new ArrayList<ActivitiesGroupInfo>();
	/**
	 * currentPositon is the last index reported by onPageSelected and starts at 0; lastPosition is
	 * set from the tapped image's tag just before the detail screen opens.
	 */
	private int currentPositon = 0, lastPosition;

	@Override
	protected void onDestroy() {
		// Replies that arrive after leaving would reach the nulled lists below.
		ActLogic.getActLogic().removeHandler(handler);
		// Clears the request singleton's handler so collectHandler, which the save button
		// installs, gets no delete result after this point.
		CollectHttpRequest.getInstance().setHandler(null);
		shareBitmap = null;
		viewPager = null;
		backBt = null;
		saveBt = null;
		shareBt = null;
		adapter = null;
		cityInfo = null;
		activitiesGroupInfos = null;
		super.onDestroy();
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		context = this;
		initViews();
		// The city only decides whether the list is requested; it is not passed to the query.
		cityInfo = CityLogic.getActLogic().getCityInfo();
		if (cityInfo != null) {
			ActLogic.getActLogic().setHandler(handler);
			ActLogic.getActLogic().queryGroupActivityList(context, "1");
		} else {
			Toast.makeText(this, "没有选择城市", Toast.LENGTH_SHORT).show();
		}

		// The adapter gets onDrawableclickListener for taps on page images, and each tapped view
		// carries its page index in a tag.
		adapter = new ActivitiesViewPageAdapter(context, viewPager,
				onDrawableclickListener);
		viewPager.setAdapter(adapter);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int index) {
						currentPositon = index;
						// The share button sends whatever this lookup returned for the page now on
						// screen.
						shareBitmap = ImageManager.getInstance().getBitmap(
								adapter.getImageUrl(currentPositon), null);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	};

	private void initViews() {
		backBt = (ImageView) findViewById(R.id.back);
		backBt.setOnClickListener(this);
		saveBt = (ImageView) findViewById(R.id.save);
		saveBt.setOnClickListener(this);
		shareBt = (ImageView) findViewById(R.id.share);
		shareBt.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.hd_viewpager);
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a flag of 0 from the detail screen removes the opened group,
		// and a missing flag defaults to 1, which keeps it.
		switch (resultCode) {
		case RESULT_OK:
			int flag = data.getIntExtra("flag", 1);
			if (flag == 0) {
				removeOpenedGroup();
			}
			break;
		}

	}

	/**
	 * Example: with pages 0..3 and page 2 opened, index 2 leaves both lists and pages 3 onward
	 * shift down by one.
	 */
	private void removeOpenedGroup() {
		activitiesGroupInfos.remove(lastPosition);
		activitiesImages.remove(lastPosition);
		// The adapter is told which index goes before it receives the shortened list, and
		// notifyDataSetChanged then redraws it.
		adapter.setDestoryItem(lastPosition);
		adapter.setImages(activitiesImages);
		shareBitmap = ImageManager.getInstance().getBitmap(
				adapter.getImageUrl(currentPositon), null);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.save:
			// Despite its id, this button removes the favourite for the visible page; with no
			// logged-in user it opens login instead.
			UserInfo info = RegistLogic.getRegistLogic().getUserInfo();
			if (info == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivity(intent);
			} else if (activitiesGroupInfos.isEmpty()) {
				Toast.makeText(this, "当前无活动收藏，不能删除!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// collectHandler must be installed before discollect so the success flag comes
				// back to onDeleteResult; the ids are sent as strings.
				CollectHttpRequest.getInstance().setHandler(collectHandler);
				CollectManager.getInstance().discollect(
						this,
						activitiesGroupInfos.get(currentPositon).getFavoriteId()
								+ "",
						2,
						activitiesGroupInfos.get(currentPositon).getGroupId()
								+ "");
			}
			break;

		case R.id.share:
			// Guards share on an empty list, since get(currentPositon) would throw.
			if (activitiesGroupInfos != null && activitiesGroupInfos.size() > 0)
				ShareLogic.getInstance(this).shareActs(
						activitiesGroupInfos.get(currentPositon), shareBitmap);
			else
				Toast.makeText(this, "没有活动组", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void refreshData(List<String> activitiesImages) {
		adapter.setImages(activitiesImages);
		shareBitmap = ImageManager.getInstance().getBitmap(
				adapter.getImageUrl(currentPositon), null);
		adapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			String response = (String) msg.obj;
			switch (what) {
			case 1:
				// Parsed groups are appended to what is already held, and activitiesImages is
				// rebuilt from all of them so its indices match.
				activitiesGroupInfos.addAll(ActLogic.getActLogic().parseData(
						response));
				if (activitiesGroupInfos.isEmpty()) {
					Toast.makeText(MyActivitiesFavorites.this, "暂无活动收藏",
							Toast.LENGTH_SHORT).show();
				} else {
					activitiesImages = new ArrayList<String>();
					for (ActivitiesGroupInfo info : activitiesGroupInfos) {
						activitiesImages.add(info.getImage());
					}
					refreshData(activitiesImages);
				}
				break;
			}
		};
	};
	private OnClickListener onDrawableclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The page index is stored as text under the R.drawable.willplay tag key; a
			// non-numeric tag makes parseInt throw.
			lastPosition = Integer.parseInt(v.getTag(R.drawable.willplay)
					.toString());
			Intent intent = new Intent(MyActivitiesFavorites.this,
					ActivitiesDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("group_id", activitiesGroupInfos.get(lastPosition)
					.getGroupId());
			bundle.putInt("favorite_flag",
					activitiesGroupInfos.get(lastPosition).getFavoriteFlag());
			bundle.putInt("position", lastPosition);
			intent.putExtra("activities", bundle);
			// onActivityResult ignores this request code and checks only resultCode.
			startActivityForResult(intent, 0);
		}
	};
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an Integer; 1 means the favourite was removed.
			int isSucceed = (Integer) msg.obj;
			onDeleteResult(isSucceed);
		}
	};

	/**
	 * On success it removes currentPositon from both lists and closes the screen once none remain;
	 * otherwise the share bitmap moves to the page now at that index, so deleting page 1 of 3
	 * leaves page 1 showing the former page 2.
	 */
	private void onDeleteResult(int isSucceed) {
		if (isSucceed == 1) {
			Toast.makeText(this, "删除收藏成功", Toast.LENGTH_SHORT).show();
			activitiesGroupInfos.remove(currentPositon);
			activitiesImages.remove(currentPositon);
			if (activitiesImages.isEmpty()) {
				this.finish();
			} else {
				adapter.setDestoryItem(currentPositon);
				adapter.setImages(activitiesImages);
				shareBitmap = ImageManager.getInstance().getBitmap(
						adapter.getImageUrl(currentPositon), null);
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "删除收藏失敗", Toast.LENGTH_SHORT).show();
		}
	}
}
