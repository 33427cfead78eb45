/*
 * Shows the account home screen: a tab bar with an attached search view, the user's display name,
 * and rows that each open another account screen. initView builds the search view first and hands
 * it to the tab view. onResume reskins the tab bar and refreshes the name from RegistLogic's
 * current user info. onKeyDown sends the menu and back keys to the tab and search views before the
 * default key handling runs.
 */
package com.seltenix.hzf.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.view.SearchView;
import com.seltenix.hzf.view.TabView;

/**
 * 我的账户
 */
public class AccountHomeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tab bar built in initView. onResume reskins it, the menu key opens it, and the back key
	 * first asks it to hide.
	 */
	private TabView view;	
	
	private ImageView edit;
	private RelativeLayout myCard;
	private RelativeLayout myGood;
	private RelativeLayout myActivities;
	private RelativeLayout myShops;
	private TextView myAccount;
	private SearchView searchView;
	private ImageView back;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view = null;
		edit = null;	
		myCard=null;
		myGood=null;
		myActivities=null;
		myShops=null;
		myAccount=null;
		searchView = null;
		back = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before initView, so every findViewById there resolves against account_home.
		setContentView(R.layout.account_home);
		super.onCreate(savedInstanceState);
		initView();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//皮肤
		Bitmap bg = super.changeSkin("tabbar_bg_image");
		Bitmap btn = super.changeSkin("tabbar_btn_image");
		view.changeSkin(new BitmapDrawable(bg),
				new BitmapDrawable(btn));
		UserInfo userInfo = RegistLogic.getRegistLogic().getUserInfo();
		// The label prefers the nickname, and a null or empty nick falls back to user_name. With
		// no user info, the label keeps its previous text and a toast asks the user to log in.
		if(userInfo == null) {
			Toast.makeText(this, "您还未登录，请登录！", Toast.LENGTH_SHORT).show();
		}else if(userInfo.getNick() == null || "".equals(userInfo.getNick())) {
			myAccount.setText(userInfo.getUser_name());
		}else {
			myAccount.setText(userInfo.getNick());
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The search view must exist first, because the tab view is given it and forwards its own
		// touches to the search view's touch listener.
		searchView = new SearchView(this);
		searchView.initView();
		
		view = new TabView(this);
		view.initView();
		view.setSearchView(searchView);
		view.setOnTouchListener(searchView.getOnTouchListener());
		myCard = (RelativeLayout) findViewById(R.id.mycard);
		myGood = (RelativeLayout) findViewById(R.id.mygood);
		myActivities = (RelativeLayout) findViewById(R.id.activities_collect);
		myShops = (RelativeLayout) findViewById(R.id.customer_collect);
		myAccount = (TextView) findViewById(R.id.account);
		
		edit = (ImageView) findViewById(R.id.edit);
		
		myCard.setOnClickListener(this);
		myGood.setOnClickListener(this);
		myActivities.setOnClickListener(this);
		myShops.setOnClickListener(this);
		edit.setOnClickListener(this);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key acts like a tap on the tab bar's main button, then still falls through
			// to the default handling.
			view.onClick(view.getMainBtn());
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed only if the tab view hid something or the search was cancelled.
			// Because of ||, cancelSearch is skipped whenever hideView already returned true.
			if (view.hideView() || searchView.cancelSearch())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.edit:
			intent.setClass(this, MyaccountActivity.class);
			break;
		case R.id.mycard:
			intent.setClass(this, MyWillPayCard.class);
			break;
		case R.id.mygood:
			intent.setClass(this, MyGoodActivity.class);
			break;
		case R.id.activities_collect:
			intent.setClass(this, MyActivitiesFavorites.class);
			break;
		case R.id.customer_collect:
			intent.setClass(this, MyShopFavorites.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
