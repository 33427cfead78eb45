/*
 * Binds PlugInfo entries to grid cells that show a square image above a title, and sizes every
 * image once, from the screen width, when the adapter is built. Images come from ImageManager: a
 * cached bitmap is set at once, and otherwise the callback later finds the cell inside the grid by
 * its image url tag and fills it. Cells are recycled through a ViewHolder kept as the view's tag.
 */
package com.seltenix.hzf.activity.plug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.util.ImageManager;

import java.util.List;

/**功能插件
 */
public class PlugListAdapter extends BaseAdapter {
	private int imageW;
	private int imageH;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PlugInfo> plugList;
	private GridView gridView;
	
	public PlugListAdapter(Context context, List<PlugInfo> plugList, GridView gridView) {
		this.mContext = context;
		this.plugList = plugList;
		this.gridView = gridView;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageWH();
	}
	
	/**
	 * The context must be an Activity, because its window manager supplies the display size. The
	 * width is a quarter of the screen after 70 dp is taken off: a 1080 px screen at density 3
	 * gives (1080 - 210) / 4 = 217 px, and the height equals the width.
	 */
	private void initImageWH() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int screenW = dm.widthPixels;
		float denisty = dm.density;
		imageW = (int) ((screenW - 70 * denisty) / 4);
		imageH = imageW;
	}
	
	@Override
	public int getCount() {
		return plugList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return plugList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView =  mInflater.inflate(R.layout.plug_item, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView.findViewById(R.id.skin_img);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgView.getLayoutParams();
			layoutParams.width = imageW;
			layoutParams.height = imageH;
			holder.imgView.setLayoutParams(layoutParams);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.skin_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlugInfo item = plugList.get(position);
		// Tagging the image view with its url lets the callback find it. If the cell has been
		// recycled for another entry, its tag no longer matches, so the late bitmap does not land
		// in the wrong cell.
		holder.imgView.setTag(item.getImage());
		Bitmap cachedBitmap = ImageManager.getInstance().getBitmap(item.getImage(), new ImageManager.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
				if (imageView != null && bitmap != null) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		if (cachedBitmap != null) {
			holder.imgView.setImageBitmap(cachedBitmap);
		}
		holder.titleTextView.setText(item.getTitle());
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView imgView;
		public TextView titleTextView;
	}
}
