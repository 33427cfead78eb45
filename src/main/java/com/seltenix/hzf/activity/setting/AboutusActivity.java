/*
 * Shows a fixed about text. The title comes from the setting_about string, the body from
 * Util.getStringFromRaw, and the back view closes the screen.
 */
package com.seltenix.hzf.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.util.Util;

/**
 * 关于我们：显示 raw/about 中的文字
 */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aboutus);
		// Same order as the other screens: the layout is set before super.onCreate so the base
		// class sees it.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_info)).setText(R.string.setting_about);
		((TextView) findViewById(R.id.about)).setText(Util.getStringFromRaw(this));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
