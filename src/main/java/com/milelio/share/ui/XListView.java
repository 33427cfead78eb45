/*
 * Adds nothing to the parent list; the two-argument constructor lets layouts inflate it under this
 * package.
 */
package com.milelio.share.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share module's friend list: the app's pull-to-refresh list.
 */
public class XListView extends com.seltenix.hzf.view.XListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
