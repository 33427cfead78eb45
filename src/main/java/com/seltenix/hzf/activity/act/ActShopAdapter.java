/*
 * Feeds a list view whose first row is a rotating ad pager and whose other rows are shops. getView
 * builds the header row once: it creates the pager and its HdAdapter, then starts a Timer. The
 * timer thread posts tick messages to timerHandler, which moves the pager. onPageSelected keeps
 * the dots, the click target and the rotation index in step with the page shown. setAdList
 * followed by notifyViewPager pushes the ad images and rebuilds the dots, and stopTimer ends the
 * rotation.
 */
package com.seltenix.hzf.activity.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.activity.huodong.HdAdapter;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.ImageManager;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.util.WillPayUtil;
import com.seltenix.hzf.view.MyViewPager;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActShopAdapter extends BaseAdapter{

	private Context context;

	/**
	 * The constructor replaces this with the caller's own list, not a copy, so addList and clear
	 * change the caller's list too.
	 */
	private List<ShopItem> shopList = new ArrayList<ShopItem>();

	/**
	 * Pager in the header row; it is null until getView builds position 0, and the timer handler
	 * moves it.
	 */
	private MyViewPager viewPager;

	/**
	 * While this is null, notifyViewPager does nothing, so ads set before the header exists show
	 * only after a later notifyViewPager call.
	 */
	private HdAdapter adapter;

	/**
	 * Used only to find the logo ImageView tagged with a loaded image's URL.
	 */
	private XListView listView;

	/**
	 * The header row, returned for position 0 on every call and searched for the dot container.
	 */
	private View view;
	
	private List<AdvertiseInfo> adlist;
	

	/**
	 * True until startTimer runs; while it is true, ticks are ignored.
	 */
	private boolean isAdPause = true;

	private int adImageIndex;

	private Timer timer;

	/**
	 * What the next tick sends: 1 advances the pager and 3 only resets this to 1. onPageSelected
	 * sets 3, so one tick is skipped after each page change, and with the 2500 ms period a
	 * rotation step lands every 5000 ms.
	 */
	private int messageType = 1;

	/**
	 * Ad count when the dots were last built; 0 or 1 makes every advancing tick set page 0.
	 */
	private int adLength = 0;

	private ImageView[] imageCircleViews;

	private int circleSize = 6;
	
	/**
	 * The page on screen, read by the ad click listener.
	 */
	private int currentIndex = 0;

	public ActShopAdapter(final Context context,List<ShopItem> shopList,XListView listView) {
		this.context = context;
		this.shopList = shopList;
		this.listView = listView;
	
	}
	

	public void setAdList(List<AdvertiseInfo> adlist){
		this.adlist = adlist;
	}

	@Override
	public int getCount() {
		// One extra row for the ad header at position 0, so 5 shops give 6 rows.
		return shopList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Row positions run one ahead of shop indexes because of the header.
		return shopList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addList(List<ShopItem> shopList){
		this.shopList.addAll(shopList);
	}
	
	public void clear(){
		this.shopList.clear();
	}
	
	private void initCircleImage() {
		// A null list counts as no ads, so no dots are made.
		adLength = adlist == null ? 0 : adlist.size();
		ViewGroup imageCircleView = (ViewGroup) view.findViewById(R.id.layout_circle_images);
		// Old dots are removed first, so a second call doesn't add a duplicate set.
		imageCircleView.removeAllViews();
		imageCircleViews = new ImageView[adLength];
		for(int i=0; i<adLength; i++){
			imageCircleViews[i] = procCircleImageLayout(i);
			imageCircleView.addView(procLinearLayout(imageCircleViews[i],circleSize));
		}
		if(adLength > 0){
			imageCircleView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 生成圆点
	 * 
	 * @param view
	 * @param size
	 * @return
	 */
	public View procLinearLayout(View view,int size){
		// Each dot gets its own wrapper with 5 px of padding on the left and right, so
		// neighbouring dots sit 10 px apart.
		LinearLayout linerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		linerLayout.setPadding(5, 0, 5, 0);
	
		linerLayout.addView(view, linerLayoutParames);
		return linerLayout;
	}
	
	/**
	 * 构建圆点
	 * 
	 * @param i
	 * @return
	 */
	public ImageView procCircleImageLayout(int i){
		ImageView imageView = new ImageView(context);
		// Dots are 10×10 px, and only the first starts selected, matching the pager's start at
		// page 0.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if(i == 0){
			imageView.setBackgroundResource(R.drawable.dot_selected);
		}else{
			imageView.setBackgroundResource(R.drawable.dot_none);
		}
		return imageView;
	}
	
	/**
	 * 更新广告列表
	 */
	public void notifyViewPager(){
		List<String> urls = new ArrayList<String>();
		// Without ads the pager still gets one placeholder entry, while adLength becomes 0 and no
		// dots are drawn.
		if (adlist != null && !adlist.isEmpty()) {
			for (AdvertiseInfo info : adlist) {
				urls.add(info.getImage());
			}
		}else{
			urls.add("default");
		}
		if(adapter != null){
			adapter.setImages(urls);
			adapter.notifyDataSetChanged();
			// The dots are rebuilt only after the pager adapter has changed, so with ads the dot
			// count matches the page count.
			initCircleImage();
		}
	}

	/**
	 * Created on the thread that builds the adapter, so pager changes made here run on that thread
	 * and not on the Timer thread.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			int msgId = message.what;
			if (!isAdPause) {
				switch (msgId) {
				case 1:
					// Example with 3 ads: the index goes 0, 1, 2; at 2 the test 2 < 2 fails, so it
					// wraps to 0.
					if (adImageIndex < adLength - 1) {
						adImageIndex++;
						viewPager.setCurrentItem(adImageIndex);
					} else {
						adImageIndex = 0;
						viewPager.setCurrentItem(adImageIndex);
					}
					break;
				case 3:
					// Skips this tick and arms the advance for the next one.
					messageType = 1;
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * This is a single task instance, so it can be scheduled only once; each run sends the
	 * messageType current at that moment.
	 */
	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {

			Message msg = new Message();
			msg.what = messageType;
			timerHandler.sendMessage(msg);
		}
	};

	public void startTimer() {
		isAdPause = false;
		// The null check keeps a second call from scheduling the same TimerTask again; later calls
		// only clear the pause flag.
		if (timer == null) {
			timer = new Timer();
			// The first tick comes after 5000 ms, then one every 2500 ms.
			timer.schedule(timerTask, 5000, 2500);
		}
	}

	/**
	 * Called when the screen holding the list is destroyed: the timer thread ends and no tick is
	 * left queued.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(position == 0 ){
			if(convertView == null){
				// The header is built only on the first call; after that the stored view is
				// returned, whatever convertView holds.
				convertView = View.inflate(context, R.layout.viewpager, null);
				viewPager = (MyViewPager) convertView.findViewById(R.id.viewpager);
				// Screen size is measured only when not yet known, and this cast needs the context
				// to be an Activity.
				if(Common.Screen_height<=0){
					WillPayUtil.getMetrics((Activity) context);
				}
				// Keeps a 640:248 ratio: a screen 1080 px wide gives 1080×248/640 = 418 px.
				int height = (int) (Common.Screen_width*248.0F/640.0F);
				viewPager.getLayoutParams().height = height;
				adapter = new HdAdapter(context,viewPager,onDrawableClickListener);
				viewPager.setAdapter(adapter);
				adapter.setFlag(1);
				viewPager.setOnPageChangeListener(onPageChangeListener);
				viewPager.setCurrentItem(0);
				view = convertView;
				// Rotation starts as soon as the header exists.
				startTimer();
			}
			return view;
		}else{
			ViewHodler viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.shop_item, null);
				viewHolder = new ViewHodler();
				viewHolder.distande = (TextView) convertView
						.findViewById(R.id.distance);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.desc = (TextView) convertView
						.findViewById(R.id.desc);
				viewHolder.logo = (ImageView) convertView
						.findViewById(R.id.picture);
				viewHolder.map = (ImageView) convertView
						.findViewById(R.id.map);
				viewHolder.map.setOnClickListener(onClickListener);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHodler) convertView.getTag();
				// A recycled view without a holder, such as the header, which has no tag, is
				// replaced by a newly inflated shop row.
				if(viewHolder == null){
					convertView = View.inflate(context, R.layout.shop_item, null);
					viewHolder = new ViewHodler();
					viewHolder.distande = (TextView) convertView
							.findViewById(R.id.distance);
					viewHolder.address = (TextView) convertView
							.findViewById(R.id.address);
					viewHolder.name = (TextView) convertView
							.findViewById(R.id.name);
					viewHolder.desc = (TextView) convertView
							.findViewById(R.id.desc);
					viewHolder.logo = (ImageView) convertView
							.findViewById(R.id.picture);
					viewHolder.map = (ImageView) convertView
							.findViewById(R.id.map);
					viewHolder.map.setOnClickListener(onClickListener);
					convertView.setTag(viewHolder);
				}
			}
			
			int shopIndex = position - 1;
			// The map icon carries the shop index for onClickListener, so row 3 maps to shop 2.
			viewHolder.map.setTag(shopIndex);
			ShopItem info = shopList.get(shopIndex);
			viewHolder.distande.setText(Util.getDistance(info.getDistanse()));
			viewHolder.name.setText(info.getBrandName()+"("+info.getBusiness_name()+")");
			viewHolder.address.setText(info.getAddress());
			// An empty description shows the fixed text 暂无优惠 instead.
			if(!"".equals(info.getDesc())){
				viewHolder.desc.setText(info.getDesc());
			}else{
				viewHolder.desc.setText("暂无优惠");
			}
		
			String imgUrl = info.getLogo();
			if (imgUrl != null && !imgUrl.equals("") && imgUrl.length() > 0) {
				// The URL tag lets the callback find the row still showing this logo; a reused row
				// gets a new tag, so a late bitmap for the old URL finds no view.
				viewHolder.logo.setTag(imgUrl);
				Bitmap map = ImageManager.getInstance().getBitmap(imgUrl,
						new ImageManager.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null
										&& imageBitmap != null) {
									Drawable d = new BitmapDrawable(imageBitmap);
									imageViewByTag.setBackgroundDrawable(d);
								}
							}
						});
				// A cached bitmap shows at once; otherwise the default picture stays until the
				// callback arrives.
				if (map != null) {
					Drawable d = new BitmapDrawable(map);
					viewHolder.logo.setBackgroundDrawable(d);
				} else {
					viewHolder.logo.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.shop_default1));
				}
			} else {
				// A recycled row keeps neither the previous shop's picture nor its URL tag.
				viewHolder.logo.setTag(null);
				viewHolder.logo.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.shop_default1));
			}
			return convertView;
		}
		
	}

	class ViewHodler {
		TextView distande;
		TextView address;
		TextView name;
		TextView desc;
		ImageView logo;
		ImageView map;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the shop index set in getView, not the row position.
			int position = (Integer) v.getTag();
			ShopItem shopItem = shopList.get(position);
			Intent in = new Intent(context, SearchLocation.class);
			in.putExtra("lng", shopItem.getLng());
			in.putExtra("lat", shopItem.getLat());
			in.putExtra("kindId", shopItem.getKind_id());
			context.startActivity(in);
		}
	};
	
	private View.OnClickListener onDrawableClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Util.LOG("======================onDrawableClickListener", "点击商户列表广告");
			// currentIndex follows onPageSelected, so the click applies to the ad now shown. The
			// placeholder shown without ads opens nothing.
			if (adlist == null || currentIndex >= adlist.size()) {
				return;
			}
			AdvertiseInfo ai = adlist.get(currentIndex);
			Util.LOG("==================click type ", ai.getType());
			// Type 1 opens the activity detail with the item id parsed as an int, type 2 the shop
			// detail with the id and city as strings, and type 3 passes the URL to Util.startbro;
			// other types do nothing.
			switch (ai.getType()) {
			case 1:// 活动
				Intent intent = new Intent(context,
						ActivitiesDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("group_id",
						Integer.parseInt(ai.getItem_id()));
				bundle.putInt("favorite_flag", 0);
				bundle.putInt("position", 0);
				intent.putExtra("activities", bundle);
				context.startActivity(intent);
				break;
			case 2:// 商家
				Intent in = new Intent(context,
						ActDetailActivity.class);
				Bundle shopBundle = new Bundle();
				shopBundle.putString("business_id", ai.getItem_id());
				shopBundle.putString("city_id",
						String.valueOf(ai.getCityId()));
				in.putExtra("business", shopBundle);
				context.startActivity(in);
				break;
			case 3:// url

				Util.startbro(context, ai.getUrl());
				break;
			default:
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The click target, the skipped tick and the rotation index all follow the chosen
			// page, so after a swipe to page 2 the next advance goes to page 3 or wraps to 0.
			currentIndex = position;
			messageType = 3;
			adImageIndex = position;
			imageCircleViews[position]
					.setBackgroundResource(R.drawable.dot_selected);
			for (int i = 0; i < imageCircleViews.length; i++) {
				if (position != i) {
					imageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_none);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
