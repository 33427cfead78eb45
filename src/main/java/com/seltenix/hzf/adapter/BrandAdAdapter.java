/*
 * Feeds a ViewPager with one page per AdvertiseInfo. Each page is an image loaded through
 * ImageManager, showing brand_ad_default until the bitmap is ready. setList copies the ads, and a
 * tap on page i calls the registered ViewPagerItemClick with i if i is still inside the list.
 */
package com.seltenix.hzf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.AdvertiseInfo;
import com.seltenix.hzf.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad carousel of the brand list: one page per ad, a tap on page i reports i.
 */
public class BrandAdAdapter extends PagerAdapter {

	public interface ViewPagerItemClick {
		public void doItemClick(int position);
	}

	private Context context;
	private List<AdvertiseInfo> list = new ArrayList<AdvertiseInfo>();
	private ViewPagerItemClick itemClick;

	public BrandAdAdapter(Context context) {
		this.context = context;
	}

	public void setViewPagerItemClick(ViewPagerItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * Copies the ads; the pager needs setAdapter or notifyDataSetChanged after it.
	 */
	public void setList(List<AdvertiseInfo> list) {
		// Because this is a copy, later changes to the caller's list cannot change the count the
		// pager already knows; a null argument throws NullPointerException.
		this.list = new ArrayList<AdvertiseInfo>(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so comparing references is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.yhx_view_pager_item_brand, null);
		ImageView img = (ImageView) view.findViewById(R.id.view_item_img);
		String url = list.get(position).getImage();
		// The url tag lets the callback find this page's view in the container later; if the page
		// was removed first, findViewWithTag returns null and the bitmap is skipped.
		img.setTag(url);
		Bitmap bitmap = ImageManager.getInstance().getBitmap(url, new ImageManager.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				ImageView iv = (ImageView) container.findViewWithTag(imageUrl);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			img.setImageResource(R.drawable.brand_ad_default);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is checked against the current list because setList may have shrunk it
				// after this page was built; for example, a page built at 3 ignores taps once the
				// list holds 2 ads.
				if (itemClick != null && position < list.size()) {
					itemClick.doItemClick(position);
				}
			}
		});
		// PagerAdapter needs instantiateItem to add the view to the container itself; destroyItem
		// later removes the same object.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
