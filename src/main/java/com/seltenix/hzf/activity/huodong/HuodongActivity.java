/*
 * Shows activity groups as a swipeable poster gallery with back, favourite and share buttons.
 * onCreate asks HuodongLogic for the list and registers handler, which parses the reply, hands the
 * image URLs to the adapter and sets the favourite icon for the first group. currentPosition
 * follows the selected page and indexes activitiesGroupInfos for the favourite toggle, sharing and
 * the icon, while shareBitmap follows it through ImageManager. Tapping a poster opens
 * ActivitiesDetailActivity with the group id, favourite flag and position, read through the
 * poster's position tag.
 */
package com.seltenix.hzf.activity.huodong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.activity.account.UserInfo;
import com.seltenix.hzf.activity.logic.ShareLogic;
import com.seltenix.hzf.manager.CollectManager;
import com.seltenix.hzf.request.CollectHttpRequest;
import com.seltenix.hzf.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页
 */
public class HuodongActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageView backBt;
	private ImageView saveBt;
	private ImageView shareBt;
	/**
	 * Starts at 0 and is updated only in onPageSelected.
	 */
	private int currentPosition;
	/**
	 * Position of the poster last tapped, taken from its tag.
	 */
	private int lastPosition;
	private List<ActivitiesGroupInfo> activitiesGroupInfos;
	private ActivitiesViewPageAdapter adapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		context = HuodongActivity.this;
		initViews();
		HuodongLogic.getHuodongLogic().getHuodongList(context);
		// HuodongLogic posts its reply to whichever handler is set when the reply arrives.
		HuodongLogic.getHuodongLogic().setHandler(handler); 

		// The three-argument constructor is needed because it is the one that gives the posters
		// their click listener.
		adapter = new ActivitiesViewPageAdapter(context, viewPager,
				onDrawableclickListener);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// Pages exist only after refreshData, which runs after activitiesGroupInfos is
				// set, so the list is filled by the time a page is selected.
				refreshView(activitiesGroupInfos.get(position));
				// No callback is passed, so shareBitmap holds only what getBitmap returns right
				// away, which may be null.
				shareBitmap  = ImageManager.getInstance().getBitmap(adapter.getImageUrl(currentPosition),null);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if(viewPager != null){
			viewPager.removeAllViews();
			viewPager.clearDisappearingChildren();
		}
		shareBitmap = null;
		viewPager = null;
		backBt = null;
		saveBt  = null;
		shareBt = null;
		if(activitiesGroupInfos != null){
			activitiesGroupInfos.clear();
		}
		activitiesGroupInfos = null;
		// The shared requests no longer hand a late list or collect reply to this screen's nulled
		// views.
		HuodongLogic.getHuodongLogic().setHandler(null);
		CollectHttpRequest.getInstance().setHandler(null);
		super.onDestroy();
		// The adapter reference is dropped last, after the base class has finished.
		adapter = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (activitiesGroupInfos != null && !activitiesGroupInfos.isEmpty()) {
			// Re-applies the favourite icon of the page shown.
			refreshView(activitiesGroupInfos.get(currentPosition));
		}
	}

	private void initViews() {
		backBt = (ImageView) findViewById(R.id.back);
		backBt.setOnClickListener(this);
		saveBt = (ImageView) findViewById(R.id.save);
		saveBt.setOnClickListener(this);
		shareBt = (ImageView) findViewById(R.id.share);
		shareBt.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.hd_viewpager);
	}

	/**
	 * Flag 0 shows hd_save1 and 1 shows hd_save2; any other value leaves the icon as it is.
	 */
	private void refreshView(ActivitiesGroupInfo activitiesGroupInfo) {
		if (activitiesGroupInfo.getFavoriteFlag() == 0) {
			saveBt.setImageDrawable(getResources().getDrawable(
					R.drawable.hd_save1));
		} else if (activitiesGroupInfo.getFavoriteFlag() == 1) {
			saveBt.setImageDrawable(getResources().getDrawable(
					R.drawable.hd_save2));
		}
	}

	/**
	 * what 0 is a collect reply and 1 an uncollect reply; obj must be an Integer, and 1 means
	 * success.
	 */
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int isSucceed = (Integer) msg.obj;
			switch (msg.what) {
			case 0:
				showCollectDialod(isSucceed);
				break;
			case 1:
				showDiscollectDialod(isSucceed);
				break;

			default:
				break;
			}
		}
	};

	private void showCollectDialod(int isSucceed) {
		if (isSucceed == 1) {
			// Only a successful reply updates the model's flag, which onResume and later toggles
			// read.
			activitiesGroupInfos.get(currentPosition).setFavoriteFlag(1);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void showDiscollectDialod(int isSucceed) {
		if (isSucceed == 1) {
			activitiesGroupInfos.get(currentPosition).setFavoriteFlag(0);
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.save:
			// With no logged-in user, the login screen opens with from set to collect.
			UserInfo userInfo = RegistLogic.getRegistLogic().getUserInfo();
			if (userInfo == null) {
				Toast.makeText(HuodongActivity.this,
						"请先登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(HuodongActivity.this,
						LoginActivity.class);
				intent.putExtra("from", "collect");
				startActivity(intent);
			} else if (activitiesGroupInfos != null && !activitiesGroupInfos.isEmpty()) {
				// The handler is registered before the request so the reply comes back to this
				// screen.
				CollectHttpRequest.getInstance().setHandler(collectHandler);
				if (activitiesGroupInfos.get(currentPosition)
						.getFavoriteFlag() == 1) {
					CollectManager
							.getInstance()
							.discollect(
									HuodongActivity.this,
									activitiesGroupInfos.get(currentPosition)
											.getGroupId(),
									2);
					// The icon is swapped as soon as the request is sent, before any reply.
					saveBt.setImageDrawable(getResources().getDrawable(
							R.drawable.hd_save1));
				} else {
					CollectManager.getInstance().collect(HuodongActivity.this,
							activitiesGroupInfos.get(currentPosition).getGroupId(),
							2);
					saveBt.setImageDrawable(getResources().getDrawable(
							R.drawable.hd_save2));
				}
			}
			break;
		case R.id.share:
			if(activitiesGroupInfos != null && activitiesGroupInfos.size() > 0){
				// Shares the selected group with whatever shareBitmap currently holds.
				ShareLogic.getInstance(HuodongActivity.this).shareActs(activitiesGroupInfos.get(currentPosition), shareBitmap);
			}else{
				Toast.makeText(HuodongActivity.this, "没有活动组", Toast.LENGTH_SHORT).show();
				return;
			}
			
			break;
		}
	}

	/**
	 * Only what 1 is handled; its obj is the raw response string from HuodongLogic.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int flag = msg.what;
			String result = (String) msg.obj;
			switch (flag) {
			case 1:
				// parseData returns a new list each time, empty when the JSON fails or the result
				// code is not 1000; the screen is then left unchanged.
				activitiesGroupInfos = HuodongLogic.getHuodongLogic()
						.parseData(result);
				if (!activitiesGroupInfos.isEmpty()) {
					List<String> activitiesImages = new ArrayList<String>();
					for (ActivitiesGroupInfo activitiesGroupInfo : activitiesGroupInfos) {
						activitiesImages.add(activitiesGroupInfo.getImage());
					}
					refreshData(activitiesImages);
					refreshView(activitiesGroupInfos.get(0));
				}
			}
		}
	};

	private void refreshData(List<String> activitiesImages) {
		if (adapter != null) {
			adapter.setImages(activitiesImages);
			// On the first load currentPosition is still 0, so this fetches the first poster's
			// bitmap.
			shareBitmap = ImageManager.getInstance().getBitmap(adapter.getImageUrl(currentPosition),null);
			adapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener onDrawableclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter stored an int under this key; toString then parseInt turns it back into
			// a list index.
			lastPosition = Integer.parseInt(v
					.getTag(R.drawable.willplay).toString());
			Intent intent = new Intent(HuodongActivity.this,
					ActivitiesDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("group_id", activitiesGroupInfos.get(lastPosition)
					.getGroupId());
			bundle.putInt("favorite_flag", activitiesGroupInfos
					.get(lastPosition).getFavoriteFlag());
			bundle.putInt("position", lastPosition);
			intent.putExtra("activities", bundle);
			startActivity(intent);
		}
	};
	private Bitmap shareBitmap;

}
