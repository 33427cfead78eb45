/*
 * Shows one promotional image full screen and closes on any tap on the image or the back button.
 * onCreate registers adHandler with the shared ActLogic and then starts queryAdImage. When a
 * what-1 message arrives, getAdResolver turns its obj string into an image url. The bitmap is then
 * shown either from ImageManager at once or later through its callback.
 */
package com.seltenix.hzf.activity.search;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.util.ImageManager;

/**
 * 广告页：搜索无结果时显示一张推广图片，点击图片或返回关闭
 */
public class ShowAdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView adImage;
	private ImageView back;

	private Handler adHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// adImage is null after onDestroy, so a late reply is dropped instead of touching a
			// finished screen.
			if (msg.what != 1 || adImage == null) {
				return;
			}
			String url = ActLogic.getActLogic().getAdResolver((String) msg.obj);
			if (url == null || "".equals(url)) {
				return;
			}
			// The tag lets the async callback check that the view still wants this url before it
			// sets the bitmap.
			adImage.setTag(url);
			Bitmap bitmap = ImageManager.getInstance().getBitmap(url, new ImageManager.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if (adImage != null && bitmap != null && imageUrl.equals(adImage.getTag())) {
						adImage.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null return is shown immediately; a null return leaves the image to the
			// callback.
			if (bitmap != null) {
				adImage.setImageBitmap(bitmap);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.show_ad);
		super.onCreate(savedInstanceState);
		adImage = (ImageView) findViewById(R.id.show_ad);
		back = (ImageView) findViewById(R.id.back);
		adImage.setOnClickListener(this);
		back.setOnClickListener(this);
		ActLogic.getActLogic().setHandler(adHandler);
		ActLogic.getActLogic().queryAdImage(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any queued what-1 messages so none is handled after the fields are cleared.
		adHandler.removeMessages(1);
		adImage = null;
		back = null;
		super.onDestroy();
	}
}
