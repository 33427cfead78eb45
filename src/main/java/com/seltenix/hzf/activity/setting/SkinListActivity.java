/*
 * Lists skins in a grid: two built-in covers with ids 0 and 1 come first, then the items parsed
 * from the server reply, which are appended once. A tap on a built-in skin, or on one whose folder
 * skin<position> is already unpacked, selects it and stores the grid position as the skin id. Any
 * other tap queues a zip download through ThreadPoolUtil, with this activity as the listener. The
 * listener callbacks post messages to skinListHandler, which updates the progress bar and marks of
 * the matching grid cell, and a finished zip is unpacked into the skin folder. When the screen
 * closes with a different skin than it had at entry, an ACTION_CHAGNE_SKIN broadcast is sent.
 */
package com.seltenix.hzf.activity.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.download.DownloadInfo;
import com.seltenix.hzf.download.DownloadType;
import com.seltenix.hzf.download.IDownloadListener;
import com.seltenix.hzf.download.ThreadPoolUtil;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Constant;
import com.seltenix.hzf.util.FileHelper;
import com.seltenix.hzf.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

public class SkinListActivity extends BaseActivity implements IDownloadListener{

	GridView skin_gdView;
	private List<SkinObjectItem> skinList = new ArrayList<SkinObjectItem>();

	SkinListAdapter skinAdater;

	int total_page = 1;
	int current_page = 1;

	public static final int DEFAULT_SKIN_ID = 106;
	/**
	 * Holds the skin id read at entry, which onDestroy compares against to decide whether to send
	 * the broadcast.
	 */
	private int firstSkinId = 0;
	/**
	 * Lets only the first list reply be appended, so the grid does not get the server items twice.
	 */
	private boolean skinAddedFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skinlist);
		skinAddedFlag = false;
		initDatas();
		initViews();
		requestDatas();
	}

	private void requestDatas() {
		// ActLogic delivers the reply to the handler set here, so it is set before the request.
		// current_page, which is 1 here, is sent as the page string.
		ActLogic.getActLogic().setHandler(skinListHandler);
		ActLogic.getActLogic().getSkinListData(this, String.valueOf(current_page));
	}

	@Override
	public void onResume() {
		super.onResume();
		ThreadPoolUtil.getInstance().setAllListener(this);

	}

	private void initDatas() {
		// Only two local items are built, and each one's skinId equals its position, the same
		// number setSelected compares with Common.skin_ID.
		Common.skin_ID = SharedPreferencesHelper.getInstance(this).getSkin();
		firstSkinId = Common.skin_ID;
		skinList = new ArrayList<SkinObjectItem>();
		for (int i = 0; i < 2; i++) {
			SkinObjectItem item = new SkinObjectItem();
			if (i == 0) {
				item.localImg = R.drawable.skin_cover_0;
			} else if (i == 1) {
				item.localImg = R.drawable.skin_cover_1;
			}
			item.skinId = i;
			item.titleString = "皮肤" + i;
			item.didSelected = (Common.skin_ID == item.skinId);
			skinList.add(item);
		}
	}

	private void initViews() {

		TextView title_textView = (TextView) findViewById(R.id.title_info);
		title_textView.setText(R.string.setting_skin);
		title_textView.setTextColor(Color.BLACK);

		ImageView backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.grep_back));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SkinListActivity.this.finish();
			}
		});
		skin_gdView = (GridView) findViewById(R.id.skin_gridview);
		skin_gdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		skinAdater = new SkinListAdapter(this, skinList,skin_gdView);
		skin_gdView.setAdapter(skinAdater);
		skin_gdView.setOnItemClickListener(clickItemListener);
	}

	/**
	 * Common.skin_ID ends up holding a grid position. For example, idx 3 clears didSelected on
	 * every other item, sets it on item 3 and stores 3, which matches folder skin3 for a
	 * downloaded skin.
	 */
	void updateSelectedSkinAt(int idx) {
		for (int i = 0; i < skinList.size(); i++) {
			SkinObjectItem item = skinList.get(i);
			item.didSelected = (i == idx);
		}
		Common.skin_ID = idx;
		SharedPreferencesHelper.getInstance(this).StoreSkin(idx);
	}

	private View selectedView;

	/**
	 * Nothing happens when the tapped position is already the current skin. selectedView keeps the
	 * mark of the last pick so it can be hidden on the next one. The child index is the position
	 * minus the first shown position, so skin 5 with first shown 4 is child 1.
	 */
	private void setSelected(int position, View view) {
		if (position != Common.skin_ID) {
			// On the first change, the old selection mark is looked up from the grid child at the
			// current skin's position. The lookup is skipped when that id lies beyond the list, or
			// its cell is not shown (getView marks a cell from didSelected when it is shown).
			if (selectedView == null && Common.skin_ID < skinList.size()) {
				View selectedCell = skin_gdView.getChildAt(Common.skin_ID - skin_gdView.getFirstVisiblePosition());
				if (selectedCell != null) {
					selectedView = selectedCell.findViewById(R.id.skin_selected);
				}
			}
			updateSelectedSkinAt(position);
			ImageView iv = (ImageView) view.findViewById(R.id.skin_selected);
			iv.setVisibility(View.VISIBLE);
			if (selectedView != null) {
				selectedView.setVisibility(View.INVISIBLE);
			}
			selectedView = iv;
		}
	}

	AdapterView.OnItemClickListener clickItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SkinObjectItem skinObj = skinList.get(position);
			// Positions 0 and 1 are the built-in skins and need no files. A later position p uses
			// folder skinp and zip skinp.zip, so 3 gives skin3 and skin3.zip.
			if (position < 2) {
				setSelected(position, view);
			} else {
				String folderPath = "skin" + position;
				String zipPath = "skin" + position + ".zip";
				if (SkinManager.getInstance().skinDirectoryDidExist(folderPath)) {
					setSelected(position, view);
				} else {
					// No new task starts while one with this skin id is running, so repeated taps
					// do not queue duplicates. A zip left without its folder, from a download that
					// was cut off or failed to unpack, is downloaded again over it.
					if (!ThreadPoolUtil.getInstance().isExistThreadPool(skinObj.getSkinId())) {
						DownloadInfo info = new DownloadInfo();

						info.setType(DownloadType.ZIP);
						// The task is keyed by the server skin id, which the duplicate check uses.
						// The index holds the grid position, which the handler uses to find the
						// cell.
						info.setDownloadID(skinObj.getSkinId());
						info.setUrl(skinObj.downloadUrlString);
						info.setDst(zipPath);
						info.setListener(SkinListActivity.this);
						info.setIndex(position);
						ThreadPoolUtil.getInstance().addDownloadTask(info);
					}
				}
			}
		}
	};

	/**
	 * 1 = list response string, 2 = progress Bundle, 3 = finished index, 4 = failed index.
	 * The child index is the position less the first shown one. getChildAt returns null for cells
	 * that are not shown, and those updates are dropped.
	 */
	Handler skinListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				if(!skinAddedFlag){
					skinAddedFlag = true;
					String result = (String) msg.obj;
					skinList.addAll(ActLogic.getActLogic().skinListResolver(result));
					skinAdater.notifyDataSetChanged();
				}
				break;
			case 2:
				Bundle myBundle = (Bundle) msg.obj;
				int idx = myBundle.getInt("index");
				int progress = myBundle.getInt("progress");
				View downloadView = skin_gdView.getChildAt(idx - skin_gdView.getFirstVisiblePosition());

				if (downloadView != null) {
					ProgressBar bar = (ProgressBar)downloadView.findViewById(R.id.skin_progress);
					bar.setVisibility(View.VISIBLE);
					// Progress arrives as a percent from onDownloadProgress, so the bar's maximum
					// is 100.
					bar.setMax(100);
					bar.setProgress(progress);
				}

				break;
			case 3:
				int index = (Integer) msg.obj;
				View view = skin_gdView.getChildAt(index - skin_gdView.getFirstVisiblePosition());
				if (view != null) {
					ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.skin_progress);
					progressBar.setVisibility(View.INVISIBLE);
					View downloaded = view.findViewById(R.id.download_complete);
					downloaded.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				Toast.makeText(SkinListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				int viewIndex = (Integer) msg.obj;
				View mView = skin_gdView.getChildAt(viewIndex - skin_gdView.getFirstVisiblePosition());
				if (mView != null) {
					ProgressBar mProgressBar = (ProgressBar) mView.findViewById(R.id.skin_progress);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDownloadFinished(boolean result, DownloadInfo taskInfo) {
		// Names come from the task index, the grid position, so they match the names onItemClick
		// checked.
		String folderName = "skin" + taskInfo.getIndex() + "/";
		String zipName = "skin" + taskInfo.getIndex() + ".zip";
		if (result) {
			if (skinListHandler != null) {
				// The finished mark is posted before unpacking, so it shows on the cell even when
				// the unpack then throws.
				skinListHandler.sendMessage(skinListHandler.obtainMessage(3,
						taskInfo.getIndex()));
			}
			File zipFile = new File(SkinManager.getInstance().pathForSkinZip(zipName));
			String destPathString = SkinManager.getInstance().pathForSkinDirectory(folderName);
			try {
				SkinManager.getInstance().skinDirectoryDidExist(zipName);
				ZipUtil.upZipFile(zipFile, destPathString);
			} catch (ZipException e) {
				e.printStackTrace();
				FileHelper.delFolder(destPathString);
			} catch (IOException e) {
				e.printStackTrace();
				FileHelper.delFolder(destPathString);
			}
			// The zip is removed after the unpack. On a zip or IO error, the partial folder is
			// deleted with it, so a later tap downloads the skin again.
			FileHelper.deleteFile(SkinManager.getInstance().pathForSkinZip(zipName));
		} else {
			if (skinListHandler != null) {
				skinListHandler.sendMessage(skinListHandler.obtainMessage(4,
						taskInfo.getIndex()));
			}
			FileHelper.deleteFile(SkinManager.getInstance().pathForSkinZip(zipName));
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	protected void onDestroy() {
		// With the handler null, callbacks from downloads still running after this screen closes
		// skip their messages through the null checks.
		skinListHandler = null;
		if (firstSkinId != Common.skin_ID) {
			Intent intent = new Intent(Constant.ACTION_CHAGNE_SKIN);
			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public void onDownloadProgress(int current, long total, DownloadInfo taskInfo) {
		// For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. A total of 0 throws
		// ArithmeticException from the long division.
		int progress = (int) ((current * 100) / total);
		Bundle progressBundle = new Bundle();
		progressBundle.putInt("index", taskInfo.getIndex());
		progressBundle.putInt("progress", progress);
		if (skinListHandler != null) {
			skinListHandler.sendMessage(skinListHandler.obtainMessage(2, progressBundle));
		}
	}
}
