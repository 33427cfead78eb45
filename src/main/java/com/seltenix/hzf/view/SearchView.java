/*
 * Drives an activity's overlay search panel. search() shows a dimming layer and the panel, focuses
 * the text field and opens the soft keyboard. Pressing Enter or the search button hides the panel
 * and starts SearchResultActivity with the typed text as "name", then clears the field. The
 * constructor only stores the activity, so initView must run before search, cancelSearch or the
 * touch listener, which all use the views it looks up.
 */
package com.seltenix.hzf.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.search.SearchResultActivity;

public class SearchView {

	private Activity activity;
	private boolean isshow;
	private RelativeLayout search_rl, alpha, rl;
	private ImageView search, searchBtn;
	private EditText searchtext;
	private InputMethodManager inputManager;
	private Intent intent;

	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the touch go on to the view the listener is attached to after
			// the panel closes.
			cancelSearch();
			return false;
		}
	};

	public void initView() {
		search_rl = (RelativeLayout) activity.findViewById(R.id.search_rl);
		alpha = (RelativeLayout) activity.findViewById(R.id.alpha);
		searchtext = (EditText) activity.findViewById(R.id.editText1);
		searchBtn = (ImageView) activity.findViewById(R.id.search_btn);
		inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		searchtext.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key-up runs the search once per Enter press rather than also on
				// key-down.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					doSearch();
					return true;
				} else {
					return false;
				}

			}
		});

		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
	}

	private void doSearch() {
		alpha.setVisibility(View.GONE);
		search_rl.setVisibility(View.GONE);

		// The text is read before the field is cleared below, so the extra carries what was typed.
		Intent intent = new Intent(activity, SearchResultActivity.class);
		intent.putExtra("name", searchtext.getText().toString());
		activity.startActivity(intent);
		searchtext.setText("");
	}
	
	public OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}
	
	
 	public SearchView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true only when the panel was visible and has been closed; otherwise nothing changes
	 * and it returns false.
	 */
	public boolean cancelSearch() {
		if (search_rl.getVisibility() == View.VISIBLE) {
			alpha.setVisibility(View.GONE);
			search_rl.setVisibility(View.GONE);
			inputManager.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	public void search() {
		// setAlpha takes 0 to 255, so 204 leaves the dimming layer partly see-through.
		alpha.getBackground().setAlpha(204);
		alpha.setVisibility(View.VISIBLE);
		search_rl.setVisibility(View.VISIBLE);
		searchtext.requestFocus();
		searchtext.setFocusable(true);
		searchtext.setFocusableInTouchMode(true);

		inputManager.showSoftInput(searchtext, 0);
	}
}
