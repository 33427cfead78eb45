/*
 * Binds a list of ShopItem records to shop_item rows and opens SearchLocation for a shop when its
 * map icon is tapped. getView reuses rows through a tag-held ViewHodler, fills distance, name,
 * address and offer text, and loads the logo through ImageManager, which either returns a bitmap
 * at once or calls back later. The map icon's tag holds the row position, which the shared click
 * listener uses to pass the shop's lat, lng and kind id as Intent extras. addList and clear change
 * the backing list but do not notify the view, so callers must do that themselves.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.util.ImageManager;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private XListView listView;
	private List<ShopItem> shopList = new ArrayList<ShopItem>();

	static class ViewHodler {
		ImageView logo;
		TextView name;
		TextView address;
		TextView distande;
		TextView desc;
		ImageView map;
	}

	private Context context;

	public ShopAdapter(Context c, List<ShopItem> list, XListView listView) {
		this.context = c;
		// The caller's list is kept itself, not copied, so addList and clear also change the list
		// the caller passed in.
		this.shopList = list;
		this.listView = listView;
	}

	public int getCount() {
		return shopList.size();
	}

	public Object getItem(int position) {
		return shopList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addList(List<ShopItem> list) {
		this.shopList.addAll(list);
	}
	
	public void clear(){
		this.shopList.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shop_item, null);
			viewHolder = new ViewHodler();
			viewHolder.distande = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.picture);
			viewHolder.map = (ImageView) convertView.findViewById(R.id.map);
			// The listener is attached once per inflated row; the position it reads is refreshed
			// on every bind through the map icon's tag.
			viewHolder.map.setOnClickListener(onClickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		// Set on every bind because a recycled row can show a different position.
		viewHolder.map.setTag(position);
		ShopItem info = shopList.get(position);

		viewHolder.distande.setText(Util.getDistance(info.getDistanse()));
		// Shown as brand(business), e.g. brand "A" and business "B" give "A(B)".
		viewHolder.name.setText(info.getBrandName() +"("+info.getBusiness_name()+")");

		viewHolder.address.setText(info.getAddress());

		// An empty description shows the no-offer placeholder instead.
		if (!"".equals(info.getDesc())) {
			viewHolder.desc.setText(info.getDesc());
		} else {
			viewHolder.desc.setText("暂无优惠");
		}

		String imgUrl = info.getLogo();

		if (imgUrl != null && !imgUrl.equals("") && imgUrl.length() > 0) {
			// The URL becomes the logo's tag so the callback can find the row again; if the row
			// has since been rebound to another URL, findViewWithTag returns null and the late
			// bitmap is dropped.
			viewHolder.logo.setTag(imgUrl);

			Bitmap bitmap = ImageManager.getInstance().getBitmap(imgUrl,new ImageManager.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					
					ImageView mImageView = (ImageView) listView.findViewWithTag(imageUrl);
					if (mImageView != null && bitmap != null) {
						Drawable drawable = new BitmapDrawable(bitmap);
						mImageView.setBackgroundDrawable(drawable);
					}
				}
			});
			// A null immediate result means the bitmap is not ready yet; the default picture shows
			// until the callback replaces it.
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(bitmap);
				viewHolder.logo.setBackgroundDrawable(drawable);
			} else {
				viewHolder.logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shop_default1));
			}
		} else {
			// A recycled row keeps neither the previous shop's picture nor its URL tag.
			viewHolder.logo.setTag(null);
			viewHolder.logo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shop_default1));
		}

		return convertView;
	}

	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getView for the row whose icon was tapped.
			int position = (Integer) v.getTag();
			ShopItem shopItem = shopList.get(position);
			Intent in = new Intent(context, SearchLocation.class);
			in.putExtra("lng", shopItem.getLng());
			in.putExtra("lat", shopItem.getLat());
			in.putExtra("kindId", shopItem.getKind_id());
			context.startActivity(in);
		}
	};

}
