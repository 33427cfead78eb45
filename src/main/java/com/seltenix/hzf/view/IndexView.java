/*
 * Draws headList as a vertical column of labels in equal-height rows and turns touches into jumps
 * in the hosting activity's list. The Y of a touch picks a row, and moving to a new row shows its
 * label in the activity's showLetter view. A handler then re-arms a one-second runnable that hides
 * the label again. mapList must follow headList's order, because row n scrolls the list to entry
 * n's position. The context must be a CitySelectActivity, and headList must be set before the view
 * is sized or drawn.
 */
package com.seltenix.hzf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seltenix.hzf.activity.city.CitySelectActivity;

import java.util.HashMap;
import java.util.List;

public class IndexView extends View {
	private List<String> headList;
	List<HashMap<String, Object>> mapList;
	private int height;
	private int width;
	private CitySelectActivity citySelectActivity;
	private int lastPos = -1;

	private Handler handler;
	private OverlayThread overlay;

	public IndexView(Context context) {
		super(context);
		initView(context);
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setHeadList(List<String> headList) {
		this.headList = headList;
	}

	public void setMapList(List<HashMap<String, Object>> mapList) {
		this.mapList = mapList;
	}

	public void initView(Context context) {

		handler = new Handler();
		citySelectActivity = (CitySelectActivity) context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		overlay = new OverlayThread();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// height is one row's height, so rows of 40 px and a Y of 130 give row 3.
			int tempPos = (int) (event.getY() / height);
			// Only a change of row updates the letter and restarts the timer. Removing the pending
			// runnable first means the letter hides one second after the last row change.
			if (lastPos != tempPos && tempPos >= 0 && tempPos < headList.size()) {
				lastPos = tempPos;
				citySelectActivity.showLetter.setText(headList.get(tempPos));
				citySelectActivity.showLetter.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlay);
				handler.postDelayed(overlay, 1000);

			}
			// This runs on every down and move, even within the same row, so the list keeps
			// following the finger.
			if (tempPos < headList.size() && event.getY() > 0 && tempPos >= 0) {
				// mapList is aligned with headList. Row n uses entry n, whose "position" is the
				// list index to scroll to.
				citySelectActivity.lv.setSelection(Integer.parseInt(mapList.get(
						tempPos).get("position").toString()));
			}
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}
		// Returning true for down and move keeps the rest of the gesture's events coming to this
		// view.
		return ret;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		// Each row gets an equal, truncated share of the height: 520 px and 26 labels give 20 px
		// rows.
		height = h / headList.size();
		super.onSizeChanged(w, h, oldw, oldh);

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < headList.size(); i++) {

			Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
			foreground.setFakeBoldText(true);
			foreground.setColor(Color.GRAY);
			foreground.setStyle(Style.FILL);
			// height times headList.size() is about the full view height, so the text size stays
			// near 0.75 of a 26th of it whatever the label count. 20 px rows and 26 labels give
			// 15.
			foreground.setTextSize(height * 0.75f * headList.size() / 26);

			Paint.FontMetrics fm = foreground.getFontMetrics();

			float x = width / 2 - foreground.measureText(headList.get(i)) / 2;
			// ascent is negative, so this baseline offset centers the glyphs vertically within a
			// row.
			float y = height / 2 - (fm.ascent + fm.descent) / 2;

			canvas.drawText(headList.get(i), x, height * i + y, foreground);

		}

	}

	private class OverlayThread implements Runnable {
		public void run() {
			citySelectActivity.showLetter.setVisibility(View.INVISIBLE);
			// The next touch shows its letter again, even on the same row.
			lastPos = -1;
		}
	}

}
