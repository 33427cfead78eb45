/*
 * Binds a list of skin items to a three-column GridView, one recycled cell per item, with the
 * image size computed once from the screen width. Cells at positions 0 and 1 show a drawable
 * resource from the item; later cells load their image by URL through ImageManager. The async
 * callback finds its cell by the URL stored as the ImageView's tag, so cell tagging and the lookup
 * in the callback must stay in step. Each bind also shows or hides the selected mark from the
 * item's flag and the downloaded mark from whether SkinManager finds a "skin" plus position
 * directory.
 */
package com.seltenix.hzf.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.util.ImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 皮肤适配器
 */
public class SkinListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SkinObjectItem> mySkinList;
	private GridView gridView;
	private int imageW;
	private int imageH;
	// 缓存
	private Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	/**
	 * The Context must be an Activity because initImageWH casts it to read the display. The
	 * GridView is kept so image callbacks can look up cells by tag.
	 */
	public SkinListAdapter(Context c, List<SkinObjectItem> skinList, GridView gridView){
		mContext = c;
		mySkinList = skinList;
		this.gridView = gridView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImageWH();
	}
	
	/**
	 * Worked example: a 1080-pixel-wide screen at density 3 gives imageW = (1080 - 126) / 3 = 318
	 * and imageH = (int)(0.7688 * 318) = 244. Both values are fixed for the adapter's lifetime.
	 */
	private void initImageWH(){
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
		int screenW = dm.widthPixels;// 屏幕宽度
		float denisty = dm.density;//获得屏幕密度
		// 三列显示，按固定宽高比计算图片高度
		imageW = (int) ((screenW - 42.0F * denisty) / 3.0F);
		imageH = (int) (0.7688F * imageW);
	}
	
	public int getCount() {
		return mySkinList.size();
	}

	public Object getItem(int position) {
		return mySkinList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflation and the sizing of the cell's views happen only for new cells. A reused convertView
	 * keeps its holder and sizes, so everything shown per item must be reset below on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.skinitem, null);

			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView.findViewById(R.id.skin_img);
			// 设置图片尺寸
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgView.getLayoutParams();
			layoutParams.width = imageW;
			layoutParams.height = imageH;
			holder.imgView.setLayoutParams(layoutParams);
			
			holder.titleTextView = (TextView) convertView.findViewById(R.id.skin_title);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.skin_selected);
			// 选中标记与图片尺寸一致
			holder.selectedView.setLayoutParams(layoutParams);
			
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.skin_progress);
			holder.downloaded = (ImageView)convertView.findViewById(R.id.download_complete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkinObjectItem item = mySkinList.get(position);
		
		// 第一张和第二张图片的处理
		if(position < 2){
			holder.imgView.setImageDrawable(mContext.getResources().getDrawable(item.localImg));
			// A recycled cell drops the URL tag of its former item, so a late load does not find it.
			holder.imgView.setTag(null);
		}else{
			Log.e("img address : ", item.imgUrlString);
			// The tag is set before the request so that the callback can match it. If this cell is
			// rebound to another URL before the load finishes, findViewWithTag finds no view for
			// the old URL, and the stale bitmap is dropped.
			holder.imgView.setTag(item.imgUrlString);
			Bitmap cachedBitmap = ImageManager.getInstance().getBitmap(item.imgUrlString, new ImageManager.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					//回调之后要判断是不是当前ＴＡＧ
					ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
			// A non-null return is drawn at once. On null, the cell keeps whatever drawable it
			// showed before until the callback sets the new one.
			if(cachedBitmap != null)
				holder.imgView.setImageDrawable(new BitmapDrawable(cachedBitmap));
		}

		holder.titleTextView.setText(item.titleString);
		
		if(item.didSelected)
			holder.selectedView.setVisibility(View.VISIBLE);
		else
			holder.selectedView.setVisibility(View.INVISIBLE);
		
		// The folder is named by list position, not by skinId. Position 3 checks the directory
		// "skin3" under SkinManager's base path.
		String folderPath = "skin" + position;
		if (SkinManager.getInstance().skinDirectoryDidExist(folderPath))
			holder.downloaded.setVisibility(View.VISIBLE);
		else
			holder.downloaded.setVisibility(View.INVISIBLE);
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imgView;
		public TextView titleTextView;
		public ImageView selectedView;
		public ProgressBar progressBar;
		public ImageView downloaded;
	}

}
