/*
 * Pager adapter whose pages are plain image views showing a URL's bitmap as their background.
 * Pages are kept in the container by index. A child whose tag equals the URL at that position is
 * reused, and any other child is replaced. With flag 1, an entry of "default" shows a placeholder
 * drawable instead of a loaded image. The first bitmap obtained, either returned at once or
 * delivered to a callback, is kept as shareBitmap and exposed through getShareBitmap.
 */
package com.seltenix.hzf.activity.huodong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltenix.hzf.R;
import com.seltenix.hzf.util.ImageManager;
import com.milelio.share.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HdAdapter extends PagerAdapter {
	Context context;
	/**
	 * Set once to the first non-null bitmap seen and not replaced afterwards, even after
	 * setImages.
	 */
	Bitmap shareBitmap;
	LayoutInflater inflater;
	private ViewPager viewpager;
	private View.OnClickListener onDrawableClickListener;
	private List<String> imageUrlList = new ArrayList<String>();
	/**
	 * A value of 1 enables the "default" placeholder; any other value, including the initial 0,
	 * loads every entry.
	 */
	private int flag;

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP
					&& onDrawableClickListener != null) {
				onDrawableClickListener.onClick(v);
			}
			return false;
		}
	};
	
	public HdAdapter(Context context, ViewPager viewpager) {
		this.context = context;
		this.viewpager = viewpager;
		inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public HdAdapter(Context context, ViewPager viewpager,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.viewpager = viewpager;
		onDrawableClickListener = onClickListener;
		inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setFlag(int flag){
		this.flag = flag;
	}
	
	/**
	 * Each URL is logged before the list is replaced; a null list throws at the loop.
	 */
	public void setImages(List<String> imageUrls){
		for(String st : imageUrls){
			Util.LOG("====================imageUrl", st);
		}
		imageUrlList.clear();
		imageUrlList.addAll(imageUrls);
	}

	@Override
	public int getCount() {
		return imageUrlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as changed, so notifyDataSetChanged re-instantiates all of them.
		return POSITION_NONE;
	}

	/**
	 * Pages are removed only when new images take their index, so instantiateItem's reuse path can
	 * find earlier children by index.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View view;
		int childCount = container.getChildCount();
		// An existing child at this index that shows this position's image is returned as is, with
		// no new load, tag or listener.
		if (position < childCount && container.getChildAt(position) != null
				&& imageUrlList.get(position).equals(container.getChildAt(position).getTag())) {
			view = container.getChildAt(position);
		} else {
			if (position < childCount) {
				// The child at this index shows an image of the list set before; this page takes its place.
				container.removeView(container.getChildAt(position));
			}
			// A new view is an ImageView subclass, so the callbacks' cast of the tagged view to
			// ImageView holds.
			view = new PagerImageView(context);
			
			LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			
			view.setLayoutParams(params);

			
			if(flag == 1){
				// A "default" entry gets the placeholder background instead of a loaded image.
				if(imageUrlList.get(position).equals("default")){
					// A placeholder page gets no URL tag, so the reuse check never matches it and
					// it is rebuilt on every instantiateItem.
					view.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.brand_ad_default));
					container.addView(view, Math.min(position, container.getChildCount()));
				}else{
					// The URL tag is set before the load so the callback can find this view by
					// findViewWithTag.
					view.setTag(imageUrlList.get(position));
					Bitmap bitmap = ImageManager.getInstance().getBitmap(
							imageUrlList.get(position), new ImageManager.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bitmap,
										String imageAddress) {
									if (bitmap != null) {
										// Only the first bitmap delivered is kept for sharing.
										if(shareBitmap == null){
											shareBitmap = bitmap;
										}
										ImageView iv = (ImageView) container
												.findViewWithTag(imageAddress);
										if (iv != null) {
											iv.setBackgroundDrawable(new BitmapDrawable(
													bitmap));
										}
									}
								}
							});
					if (bitmap != null) {
						view.setBackgroundDrawable(new BitmapDrawable(bitmap));
						if(shareBitmap == null){
							shareBitmap = bitmap;
						}
					}
					// Math.min keeps the insert index within the current child count.
					container.addView(view, Math.min(position, container.getChildCount()));
				}
			}else{
				// When flag is not 1, every entry takes this load path, including one named
				// "default".
				view.setTag(imageUrlList.get(position));
				Bitmap bitmap = ImageManager.getInstance().getBitmap(
						imageUrlList.get(position), new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageAddress) {
								if (bitmap != null) {
									if(shareBitmap == null){
										shareBitmap = bitmap;
									}
									ImageView iv = (ImageView) container
											.findViewWithTag(imageAddress);
									if (iv != null) {
										iv.setBackgroundDrawable(new BitmapDrawable(
												bitmap));
									}
								}
							}
						});
				if (bitmap != null) {
					view.setBackgroundDrawable(new BitmapDrawable(bitmap));
					if(shareBitmap == null){
						shareBitmap = bitmap;
					}
				}
				container.addView(view, Math.min(position, container.getChildCount()));
			}			
			// The position goes under the R.drawable.willplay key for click handlers; reused pages
			// keep the one set when they were built.
			view.setTag(R.drawable.willplay, position);
			view.setClickable(true);
			// The page takes clicks but no focus.
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			view.setOnClickListener(onDrawableClickListener);
		}
		return view;
	}

	class PagerImageView extends ImageView {

		public PagerImageView(Context context) {
			super(context);
			
		}

	}
	
	/**
	 * Null until a bitmap has been obtained.
	 */
	public Bitmap getShareBitmap(){
		return shareBitmap;
	}

}
