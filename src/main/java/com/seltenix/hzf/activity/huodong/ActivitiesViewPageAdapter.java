/*
 * Supplies ViewPager pages, one per image URL, each an inflated poster layout whose size is
 * computed from the screen metrics at construction. instantiateItem reuses a container child at
 * the same index when that child's image tag equals the URL. Otherwise it builds a new page, shows
 * a loading indicator, asks ImageManager for the bitmap and replaces whatever child sat at that
 * index. Pages stay in the container keyed by index, because destroyItem removes only the single
 * position armed through setDestoryItem. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager re-instantiate pages, and those calls run through the reuse
 * check.
 */
package com.seltenix.hzf.activity.huodong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltenix.hzf.R;
import com.seltenix.hzf.WillPayApplication;
import com.seltenix.hzf.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity画廊ViewPageAdapter
 */
public class ActivitiesViewPageAdapter extends PagerAdapter {
	Context context;
	LayoutInflater inflater;
	List<ActivitiesGroupInfo> activitiesGroupInfos;
	private ViewPager viewpager;
	private View.OnClickListener onDrawableClickListener;
	/**
	 * Owned copy of the URLs; getCount and every page lookup read it, so it changes only through
	 * setImages.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout.LayoutParams layoutParams_down;
	/**
	 * Index of the one page destroyItem may remove; -1 means none is armed.
	 */
	private int destoryItem = -1;

	/**
	 * Pages of this adapter have no click listener. Like the other constructor, it computes the
	 * page sizes that instantiateItem uses.
	 */
	public ActivitiesViewPageAdapter(Context context, ViewPager viewpager) {
		this.context = context;
		this.viewpager = viewpager;
		inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageWH(context);
	}

	/**
	 * The listener is set on the image of every newly built page; pages that are reused keep the
	 * listener they already had.
	 */
	public ActivitiesViewPageAdapter(Context context, ViewPager viewpager,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.viewpager = viewpager;
		onDrawableClickListener = onClickListener;
		inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageWH(context);
	}

	/**
	 * Replaces the contents rather than keeping the caller's list; the pager only sees the change
	 * after notifyDataSetChanged.
	 */
	public void setImages(List<String> imageUrls) {
		imageUrlList.clear();
		imageUrlList.addAll(imageUrls);
	}

	/**
	 * An out-of-range index throws inside get, which is caught here, so the caller gets an empty
	 * string, e.g. for position 0 before setImages has run.
	 */
	public String getImageUrl(int position) {
		String str = "";
		try {
			str = imageUrlList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Only the page at this position is removed, once, in destroyItem. The default of -1 removes none.
	 */
	public void setDestoryItem(int destoryItem) {
		this.destoryItem = destoryItem;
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
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	/**
	 * Every page is treated as changed, so each notifyDataSetChanged rebuilds all pages through
	 * instantiateItem.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages at other positions stay in the container, which is what lets instantiateItem find
		// them again by index.
		if (destoryItem == position) {
			container.removeView((View) object);
			destoryItem = -1;
		}
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores what it gets, so page state is rebuilt from
		// imageUrlList.
		return null;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		// If the container already holds a child at this index showing this position's image, that
		// child is returned (tagged with this position) and this inflated view is discarded.
		View view = inflater.inflate(R.layout.activities_viewpage_item, null);
		int childCount = container.getChildCount();
		if (position < childCount && container.getChildAt(position) != null
				&& imageUrlList.get(position).equals(container.getChildAt(position).findViewById(R.id.image).getTag())) {
			view = container.getChildAt(position);
			view.findViewById(R.id.image).setTag(R.drawable.willplay, position);
		} else {
			final ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageView.setLayoutParams(layoutParams);

			ImageView imageView_down = (ImageView) view.findViewById(R.id.layout_down);
			imageView_down.setLayoutParams(layoutParams_down);

			// Both rules go on the single layoutParams_down instance that all pages share, so
			// adding them again on later pages changes nothing.
			layoutParams_down.addRule(RelativeLayout.BELOW, R.id.layout_up);
			layoutParams_down.addRule(RelativeLayout.CENTER_HORIZONTAL);

			final ImageView loadingView = (ImageView) view
					.findViewById(R.id.loading);

			show(loadingView);

			// The URL tag is set before loading so the asynchronous callback can find this image
			// by findViewWithTag(imageAddress).
			imageView.setTag(imageUrlList.get(position));
			// A bitmap returned at once is applied below; otherwise the callback applies it later,
			// and does nothing if no view in the container still carries that URL tag.
			Bitmap bitmap = ImageManager.getInstance().getBitmap(
					imageUrlList.get(position), new ImageManager.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap,
								String imageAddress) {
							if (bitmap != null) {
								ImageView iv = (ImageView) container
										.findViewWithTag(imageAddress);
								if (iv != null) {
									dismiss(loadingView);
									iv.setImageDrawable(new BitmapDrawable(
											bitmap));
								}
							}
						}
					});
			if (bitmap != null) {
				dismiss(loadingView);
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			}
			if (position < childCount) {
				// The child at this index shows an image of the list set before; this page takes its place.
				container.removeView(container.getChildAt(position));
			}
			// Math.min keeps the index in range, e.g. position 3 with only 2 children appends at
			// index 2.
			container.addView(view, Math.min(position, container.getChildCount()));
			// The position is stored under the R.drawable.willplay key so the click listener can
			// tell which poster was tapped.
			imageView.setTag(R.drawable.willplay, position);
			imageView.setOnClickListener(onDrawableClickListener);
		}
		return view;
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (onDrawableClickListener != null) {
					onDrawableClickListener.onClick(v);
				}
			}
			return false;
		}
	};

	private void show(View view) {
		// The animation only starts when the view is hidden, so repeated calls do not restart it.
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
			Animation loadAnimation = AnimationUtils.loadAnimation(context,
					R.anim.loading_animation);
			view.startAnimation(loadAnimation);
		}

	}

	private void dismiss(View view) {
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}

	/**
	 * Height is the screen height minus the status bar and 143 dp of fixed space; width is
	 * 0.7380952 of that. If the width would leave less than 60 dp of screen width, it is capped
	 * and the height is recomputed; the two factors multiply to about 1, so the shape holds.
	 * Example: density 2, 1920×1080 screen, statusH 50 gives height 1584 and width 1169, which is
	 * over 960, so the result is 960×1300.
	 */
	private void initImageWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		int screenHeight = dm.heightPixels;
		int width = dm.widthPixels;
		int height = (int) (screenHeight - WillPayApplication.statusH //状态栏高度
				- 93.333336f * density
				- 15 * density
				- 24.666666f * density
				- 10 * density);
		width = (int) (0.7380952f * height);
		int maxWidth = (int) (60 * density);
		if (width > (dm.widthPixels - maxWidth)) {
			width = dm.widthPixels - maxWidth;
			height = (int) (1.3548387f * width);
		}
		layoutParams = new RelativeLayout.LayoutParams(width, height);

		// The lower image is 10 dp wider than the poster and wraps its content height.
		layoutParams_down = new RelativeLayout.LayoutParams((int) (width + 10 * density),
				RelativeLayout.LayoutParams.WRAP_CONTENT);

	}

}
