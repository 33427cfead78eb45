/*
 * Shows a plug-in web page inside the app. The launching intent supplies "title" for the header
 * and "url" for the WebView. Links clicked in the page load in the same view, the back key steps
 * back through the page history before leaving, and the back image closes the screen at once.
 */
package com.seltenix.hzf.activity.plug;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;

/**
 * 生活服务插件页面：标题为插件名，网页在本页内打开
 */
public class PlugChrownActivity extends BaseActivity {
	private WebView webView;
	private TextView title;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate already has it.
		setContentView(R.layout.plug_chrown);
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.titleinfo);
		title.setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells WebView the app has handled the URL, here by loading it
				// into this same view.
				return true;
			}
		});
		// If the intent has no "url" extra, getStringExtra returns null and that null is passed on
		// to loadUrl.
		webView.loadUrl(getIntent().getStringExtra("url"));
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页历史中后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// destroy frees the WebView's resources; after it the view must not be used, which is why
		// the field is cleared next.
		webView.destroy();
		webView = null;
		title = null;
		back = null;
		super.onDestroy();
	}
}
