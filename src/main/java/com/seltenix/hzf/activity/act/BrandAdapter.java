/*
 * Lists brands, each with its name, city and store count, description and logo, from a list copied
 * at construction and extended by setListBrandInfo. The adapter is also the ad pager's item-click
 * and page-change listener. doItemClick opens the screen for the tapped ad's type, and
 * onPageSelected moves the highlighted dot to the current page.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.huodong.ActivitiesDetailActivity;
import com.seltenix.hzf.adapter.BrandAdAdapter;
import com.seltenix.hzf.util.ImageManager;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter implements BrandAdAdapter.ViewPagerItemClick,ViewPager.OnPageChangeListener {
	
	private Context context;
	
	/**
	 * A private copy: the constructor and setListBrandInfo add the given items, so later changes
	 * to the caller's list don't show here.
	 */
	private List<BrandInfo> brandList = new ArrayList<BrandInfo>();
	
	/**
	 * Ads that doItemClick looks up by pager position.
	 */
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
	
	private LayoutInflater inflater;
	
	private ImageView[] imgPoints;
	
	private int currentPosition = 0;
	
	LinearLayout lineView;

	public BrandAdapter(Context context,List<BrandInfo> brandList,XListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.brandList.addAll(brandList);
	}
	
	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setListBrandInfo(List<BrandInfo> brandList){
		// Appends rather than replaces, so call clear first to swap the whole list.
		this.brandList.addAll(brandList);
	}
	
	public void clear(){
		this.brandList.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Util.LOG("=========================getView", "getView"+position);
			if (convertView==null) {
				 convertView=inflater.inflate(R.layout.brand_item, null);
				 holder = new ViewHolder();
				 holder.brandName = (TextView)convertView.findViewById(R.id.brand_name);
				 holder.logo = (ImageView)convertView.findViewById(R.id.picture);
				 holder.cityName = (TextView)convertView.findViewById(R.id.city_name);
				 holder.desc = (TextView)convertView.findViewById(R.id.desc);
				 convertView.setTag(holder);
			} else {
				holder=(ViewHolder)convertView.getTag();
				// A recycled view without a holder is replaced by a newly inflated row.
				if(holder == null){
					holder = new ViewHolder();
					 convertView=inflater.inflate(R.layout.brand_item, null);
					 holder.brandName = (TextView)convertView.findViewById(R.id.brand_name);
					 holder.logo = (ImageView)convertView.findViewById(R.id.picture);
					 holder.cityName = (TextView)convertView.findViewById(R.id.city_name);
					 holder.desc = (TextView)convertView.findViewById(R.id.desc);
				}
			}
			BrandInfo brandInfo = brandList.get(position);
			holder.brandName.setText(brandInfo.getBrandName());
			// Example: a city X with 12 stores shows X共有12家店.
			holder.cityName.setText(brandInfo.getCityName()+"共有"+brandInfo.getBusCount()+"家店");
			// An empty description shows the fixed text 暂无品牌描述.
			if(!"".equals(brandInfo.getDesc())){
				holder.desc.setText(brandInfo.getDesc());
			}else{
				holder.desc.setText("暂无品牌描述");
			}
			
			String imgUrl = brandInfo.getLogo();
			// A row with no logo URL shows the default picture, not the one its recycled view had.
			if(imgUrl != null && !imgUrl.equals("") && imgUrl.length() > 0){
				// loadImg's callback compares against this URL tag before drawing.
				holder.logo.setTag(imgUrl);
				loadImg(imgUrl, holder.logo);
			}else{
				holder.logo.setTag(null);
				holder.logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shop_default1));
			}

		return convertView;
	}

	@Override
	public void doItemClick(int position) {
		// The pager page is used directly as the ad index.
		AdvertiseInfo ai = adList.get(position);
		Util.LOG("=====================doItemClick", ai.getImage());
		
		// Same routing as the shop list header: 1 opens the activity detail with the item id as an
		// int, 2 opens the shop detail with the business and city ids, 3 opens the URL, and other
		// types are ignored.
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
	
	/**
	 * Shows a cached bitmap at once, else a default picture until the callback sets the loaded one
	 * on this same ImageView, if it still shows that URL.
	 */
	private void loadImg(String url,final ImageView imageView){
		// The callback keeps this exact ImageView instead of searching the list for the tag.
		Bitmap map = ImageManager.getInstance()
				.getBitmap(url, new ImageManager.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							String imageUrl) {
						if (imageView != null
								&& imageBitmap != null && imageUrl.equals(imageView.getTag())) {
							Drawable d = new BitmapDrawable(
									imageBitmap);
							imageView.setBackgroundDrawable(d);
						}
					}
				});
		if (map != null) {
			Drawable d = new BitmapDrawable(map);
			imageView.setBackgroundDrawable(d);
		} else {
			imageView.setBackgroundDrawable(context
					.getResources().getDrawable(
							R.drawable.shop_default1));
		}
	}
	
	private class ViewHolder{
		TextView brandName;
		TextView cityName;
		TextView desc;
		ImageView logo;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		// All dots are reset first, then the selected one is lit, so one dot is highlighted.
		for (int k = 0; k < imgPoints.length; k++) {
			imgPoints[k].setBackgroundResource(R.drawable.dot_none);
		}
		imgPoints[currentPosition]
				.setBackgroundResource(R.drawable.dot_selected);
	}

	

}
