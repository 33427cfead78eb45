/*
 * Drives a three-tab filter bar (distance, category, sort order) on an activity by opening one
 * PopupWindow per tab over the bar. Choosing an entry stores it in the ClassifyManager singleton,
 * updates the tab label and asks ActLogic to reload page "1" of the list through the handler
 * passed to setHandler. Only one popup is held at a time, in popupWindow. dismiss() resets the tab
 * colours, closes and nulls it, and hides the translucent alpha_popupWindow overlay that every
 * show turns on. initView must run before any popup opens because it looks up the anchor bar,
 * overlay and tab views.
 */
package com.seltenix.hzf.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.act.ActListActivity;
import com.seltenix.hzf.activity.act.ActLogic;
import com.seltenix.hzf.activity.act.CityInfo;
import com.seltenix.hzf.activity.act.ClassfyAdapter;
import com.seltenix.hzf.activity.act.ClassifyManager;
import com.seltenix.hzf.activity.act.orderAdapter;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.city.KindInfo;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.WillPayUtil;

import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick serves both the three tab headers and the five
 * distance options inside the distance popup.
 */
public class ClassifyView implements OnClickListener{
	private Activity activity;
	private Handler handler;
	/**
	 * Screen width in pixels, read in initView; the touch handlers split it into thirds to decide
	 * which tab a tap belongs to.
	 */
	private int width;
	WindowManager wm ;
	
	/**
	 * Index 0–4 of the highlighted distance option, refreshed from classifyManager each time
	 * distanceView opens.
	 */
	private int distanceTag =4;
	private TextView distanceSize;//左边静态距离显示
	private TextView classify;//中间静态分类显示
	private TextView order;//右边静态排序显示
	/**
	 * The currently open popup, or null after dismiss; every touch handler checks null and
	 * isShowing before calling dismiss.
	 */
	private PopupWindow popupWindow;
	//距离选项
	private TextView fiveHm;
	/**
	 * Assigned only when distanceView inflates its layout, so setdistanceView works on the views
	 * of the most recently built distance popup.
	 */
	private TextView oneKm;
	private TextView twoKm;
	private TextView fivekm;
	private TextView quanCheng;
	
	private LinearLayout shaiXuanLayout;//筛选
	
	/**
	 * Record the kind of the last selection and its value as strings, e.g. "distance_type" and
	 * "2"; they are rewritten on every selection and by initDistace.
	 */
	private String flag = "";
	private String value = "";
	//排序
	private TextView time;
	private TextView distance;
	/**
	 * Dimmed overlay behind the popups: startAlphaWindow shows it and dismiss hides it, so the two
	 * must stay paired.
	 */
	private RelativeLayout alpha_popupWindow;
	/**
	 * Fetched from ActLogic each time setHandler runs.
	 */
	private CityInfo cityInfo;
	/**
	 * Singleton holding the current selections; because initView reads the tab labels from it,
	 * choices carry over to a newly built ClassifyView.
	 */
	private ClassifyManager classifyManager ;
	
	/**
	 * 返回键
	 */
	OnKeyListener onKeyListener = new OnKeyListener(){
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false ;
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(popupWindow !=null &&popupWindow.isShowing())
				{
					dismiss();
					consumed = true;
				}
			}
			return consumed;
		}
	};
	/**
	 * Also pushes the handler into the ActLogic singleton; each selection pushes it again right
	 * before its request, so this view's handler is the one that receives the reload result.
	 */
	public void setHandler(Handler handler)
	{
		this.handler=handler;
		ActLogic.getActLogic().setHandler(handler);
		cityInfo=ActLogic.getActLogic().getCityInfo();
	}
	
	public ClassifyView(Activity activity)
	{
		this.activity=activity;
	}
	/**
	 * 初始化筛选布局
	 */
	public void initView()
	{
		 // Uses findViewById on the activity, so this must run after the activity's content view
		 // is set.
		 wm = (WindowManager) activity
		              .getSystemService(Context.WINDOW_SERVICE);
		 width = wm.getDefaultDisplay().getWidth();
		 alpha_popupWindow = (RelativeLayout)activity.findViewById(R.id.alpha_popupwindow);
		 shaiXuanLayout = (LinearLayout)activity.findViewById(R.id.saixuan);
		 // Width of one tab in pixels, e.g. 1080 / 3 = 360, giving left (0,360), middle (360,720)
		 // and right (720,1080).
		 final int i = (int)(width/3.0);
		 shaiXuanLayout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int x = (int)event.getX();
					int y = (int)event.getY();
					if(i < x && x < i+i )//中间
					{
						// y is relative to the bar, so a negative y lies above its top edge; only
						// a band from 10 to 50 px above counts. A tap there in the middle third
						// just closes the popup.
						if(-50 < y && -10 >y )
						{
							if(popupWindow !=null &&popupWindow.isShowing())
								dismiss();
						}
					}else if(i+i < x && x< width)  //右边
					{
						if(-50 < y && -10 >y )
						{
							if(popupWindow !=null &&popupWindow.isShowing())
								dismiss();
							orderView();
						}
					}else if( x > 0 &&x<i )
					{
						if(-50 < y && -10 >y )
						{
							if(popupWindow !=null &&popupWindow.isShowing())
								dismiss();
							distanceView();
						}
					}
					//点击最左边半格
					if(x > 0 && x < i/2 &&  -40 >y ){
						if(popupWindow !=null &&popupWindow.isShowing()){
							dismiss();
						}else{
							orderView();
						}
						   
					}
					
					// Integer math: 1080/6*5 = 900, so this covers the right half of the right
					// tab.
					if(x > width/6*5 && x< width &&  -40 >y){
						if(popupWindow !=null &&popupWindow.isShowing()){
							dismiss();
						}
					}
					//初始状态点击其余地方，取消
					if(y > 0 ){
						if(popupWindow !=null &&popupWindow.isShowing()){
							dismiss();
						}
						
					}
					// Returns false so the bar's children still get the event and their click
					// listeners fire.
					return false;
				}
			});
			 distanceSize = (TextView)activity.findViewById(R.id.distance_size);
			 classify = (TextView)activity.findViewById(R.id.classify);
			 order= (TextView)activity.findViewById(R.id.order);
				 
			 // Labels come from the singleton so earlier selections stay visible.
			 classifyManager =  ClassifyManager.getInstance();
			 distanceSize.setText(classifyManager.getDistanceSize());
			 classify.setText(classifyManager.getClassify());
			 order.setText(classifyManager.getOrder());
			 
			 // All three headers route to onClick, which opens the matching popup.
			 distanceSize.setOnClickListener(this);
				classify.setOnClickListener(this);
				order.setOnClickListener(this);
	}
	/**
	 * 设置当前被选中的模式
	 * @param i 值
	 */
	public void  setdistanceView(int i)
	{
		// Indices 0–4 map to 500m, 1000m, 2000m, 5000m and whole-city. The chosen view gets the
		// selectbt_ top drawable and the rest get selectbt__; any other index changes nothing.
		if(i==0){
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt_), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}else if(i==1)
		{
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt_), null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}else if(i==2)
		{
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt_), null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}else if(i==3)
		{
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt_), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
		}else if(i==4)
		{
			fiveHm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			oneKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			twoKm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			fivekm.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt__), null, null);
			quanCheng.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.selectbt_), null, null);
		}
	}
	/**
	 * 取消popWindow
	 */
	private void dismiss(){
		// Callers check popupWindow first, since this dereferences it. Nulling it afterwards makes
		// the isShowing checks in the touch handlers see no popup.
		setTextBlackColor();
		popupWindow.dismiss();
		popupWindow = null;
		alpha_popupWindow.setVisibility(View.GONE);
	}
	
	
	/**
	 * 排序列表显示
	 */
	private void orderView()
	{
		// Screen metrics are loaded lazily into Common if nothing has filled them yet.
		if(Common.Screen_height <= 0 ){
			WillPayUtil.getMetrics(activity);
		}
		View view = View.inflate(activity, R.layout.orderview, null);
		// Popup is the screen width minus 100dp wide and 88dp tall. Passing focusable true lets
		// the back key reach onKeyListener.
		popupWindow = new PopupWindow(view,Common.Screen_width-dip2px(100),dip2px(88),true);
		order.setTextColor(activity.getResources().getColor(R.color.red));
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(onKeyListener);
		ListView orderListView = (ListView)view.findViewById(R.id.orderlist);
		// Position 0 means nearest and 1 means newest; setOrderTypeByNear receives this position.
		final ArrayList<String> list = new ArrayList<String>();
		list.add("离我最近");
		list.add("最新发布");
		final orderAdapter ordapter = new orderAdapter(activity, list,2);
		orderListView.setAdapter(ordapter);
		Drawable d = activity.getResources().getDrawable(
				R.drawable.hx);
		orderListView.setDivider(d);
		orderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				order.setText(list.get(position));
				classifyManager.setOrder(list.get(position));
				// Selected codes as used in this class: 1 distance, 2 category, 3 order.
				classifyManager.setSelected(3);
				classifyManager.setOrderTypeByNear(position);
				dismiss();
				
				ActLogic.getActLogic().setHandler(handler);
				ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
				
				flag = "order_type";
				// Stored one-based, so position 0 becomes "1".
				value = (position+1)+"";
				
				// Writes a static field on ActListActivity; the category handler writes the same
				// field.
				ActListActivity.orderindex = position;
				ordapter.notifyDataSetChanged();
			}
		});
		// The popup is the screen width minus 100dp and centred, so its left edge sits 50dp in
		// from the screen. Subtracting dip2px(50) turns the screen-thirds into popup coordinates;
		// at density 3 with width 1080, the middle band is 210 to 570.
		final int i = width/3;
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int)event.getX();
				int y = (int)event.getY();
				// From the order popup, a tap above the middle tab switches to the category popup.
				if(i- dip2px(50) < x && x < i+i- dip2px(50))//中间
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						classfy();
					}
				}else if(i+i- dip2px(50) < x && x< width - dip2px(50) )  //右边
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
					}
				}else if(0- dip2px(50) < x &&x<i- dip2px(50))
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						
						distanceView();
					}
				}
				//点击最左边半格
				if(0- dip2px(50) < x && x < i/2- dip2px(50) &&  -40 >y ){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}else{
						orderView();
					}
					   
				}
				//点击最右边半格
				if(x - dip2px(50) > width/6*5 && x< width - dip2px(50) &&  -40 >y){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
				}
				//初始状态点击其余地方，取消
				if(y > 0 ){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
					
				}
				return false;
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Vertical offset, e.g. height 1920, popup 264px and 105dp = 315px at density 3:
		// (1920-264)/2 - 315 = 513, so y = -513.
		popupWindow.showAtLocation(shaiXuanLayout, Gravity.CENTER_HORIZONTAL, 0, -((Common.Screen_height-popupWindow.getHeight())/2-dip2px(105)));	
		// Shows the dimmed overlay at once together with the popup.
		showDelay();
	}
	
	
	/**
	 * Undoes the red highlight that each popup builder sets on its own tab.
	 */
	private void setTextBlackColor()
	{
		distanceSize.setTextColor(activity.getResources().getColor(R.color.black));
		classify.setTextColor(activity.getResources().getColor(R.color.black));
		order.setTextColor(activity.getResources().getColor(R.color.black));
	}

	private void classfy()
	{
		// The layout holds two lists; only the left one is used here and the right one is hidden.
		View view = View.inflate(activity, R.layout.bunisess, null);
		ListView classfyListView = (ListView)view.findViewById(R.id.left);
		ListView right = (ListView)view.findViewById(R.id.right);
		right.setVisibility(View.GONE);
		if(Common.Screen_height <= 0 ){
			WillPayUtil.getMetrics(activity);
		}
		// Height is the screen height minus 187dp, much taller than the other two popups.
		popupWindow = new PopupWindow(view,Common.Screen_width-dip2px(100),Common.Screen_height-dip2px(187),true);
		classify.setTextColor(activity.getResources().getColor(R.color.red));
		final ArrayList<KindInfo> list = new ArrayList<KindInfo>();
		// Copies the kinds into a local list so positions clicked below index the same entries the
		// adapter shows.
		list.addAll(CityLogic.getActLogic().getKinds());
		
		Drawable d = activity.getResources().getDrawable(
				R.drawable.hx);
		
		classfyListView.setDivider(d);
		final ClassfyAdapter cadapter = new ClassfyAdapter(activity, list,2);
		classfyListView.setAdapter(cadapter);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(onKeyListener);
		classfyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classify.setText(list.get(position).getName());
				classifyManager.setClassify(list.get(position).getName());
				classifyManager.setSelected(2);
				// The manager receives the kind's id, while value below stores only the list
				// position.
				classifyManager.setKindTypeByNear(list.get(position).getId());
				dismiss();
				
				flag = "kind_type";
				value = position+"";
				ActLogic.getActLogic().setHandler(handler);
				ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
				
				ActListActivity.orderindex = position;
				cadapter.notifyDataSetChanged();
			}
		});
		
		final int i = (int)(width/3.0);
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int)event.getX();
				int y = (int)event.getY();
				// The middle band is this popup's own tab, so a tap there only closes it.
				if(i- dip2px(50) < x && x < i+i- dip2px(50))//中间
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						
					}
				}else if(i+i- dip2px(50) < x && x< width - dip2px(50) )  //右边
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						orderView();
					}
				}else if(0- dip2px(50) < x &&x<i- dip2px(50))
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						distanceView();
					}
				}
				//点击最左边半格
				if(0- dip2px(50) < x && x < i/2- dip2px(50) &&  -40 >y ){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}else{
						orderView();
					}
					   
				}
				//点击最右边半格
				if(x - dip2px(50) > width/6*5 && x< width - dip2px(50) &&  -40 >y){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
				}
				//初始状态点击其余地方，取消
				if(y > 0 ){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
					
				}
				return false;
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Shown 12dp from the anchor position, unlike the negative offset used by the other two
		// popups.
		popupWindow.showAtLocation(shaiXuanLayout, Gravity.CENTER_HORIZONTAL, 0, dip2px(12));	
		showDelay();
	}
	
	/**
	 * Converts dp to pixels with rounding, e.g. 50dp at density 2.75: 137.5 + 0.5 = 138. Metrics
	 * are loaded first if density is unset.
	 */
	private int dip2px(float dipValue) {
		if(Common.density<=0){
			WillPayUtil.getMetrics(activity);
		}
		final float scale =Common.density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void distanceView()
    {
		View view = View.inflate(activity, R.layout.distance1, null);
		fiveHm = (TextView)view.findViewById(R.id.fivehm);
		oneKm = (TextView)view.findViewById(R.id.onekm);
		twoKm = (TextView)view.findViewById(R.id.twokm);
		fivekm = (TextView)view.findViewById(R.id.fivekm);
		quanCheng = (TextView)view.findViewById(R.id.quanch);
		// Reopening highlights the option chosen last time, as stored in the manager.
		distanceTag = classifyManager.getDistanceType();
		setdistanceView(distanceTag);
		quanCheng.setFocusable(true);
		// The options share onClick with the tab headers, and each case there ends with dismiss.
		fiveHm.setOnClickListener(this);
	  twoKm.setOnClickListener(this);
		oneKm.setOnClickListener(this);
		fivekm.setOnClickListener(this);
		quanCheng.setOnClickListener(this);
		if(Common.Screen_height <= 0 ){
			WillPayUtil.getMetrics(activity);
		}
		// Same width as the other popups and 80dp tall.
		popupWindow = new PopupWindow(view,Common.Screen_width-dip2px(100),dip2px(80),true);
		distanceSize.setTextColor(activity.getResources().getColor(R.color.red));
		
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(onKeyListener);
		final int i = width/3;
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int)event.getX();
				int y = (int)event.getY();
				// From the distance popup, the middle band opens category and the right band opens
				// order.
				if(i- dip2px(50) < x && x < i+i- dip2px(50))//中间
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						classfy();
					}
				}else if(i+i- dip2px(50) < x && x< width - dip2px(50) )  //右边
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
							dismiss();
						orderView();
					}
				}else if(0- dip2px(50) < x &&x<i- dip2px(50))
				{
					if(-50 < y && -10 >y )
					{
						if(popupWindow !=null &&popupWindow.isShowing())
						dismiss();
					}
				}
				//点击最左边半格
				if(0- dip2px(50) < x && x < i/2- dip2px(50) &&  -40 >y ){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
					   
				}
				//点击最右边半格
				if(x - dip2px(50) > width/6*5 && x< width - dip2px(50) &&  -40 >y){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
				}
				//初始状态点击其余地方，取消
				if(y > 0 ){
					if(popupWindow !=null &&popupWindow.isShowing()){
						dismiss();
					}
				}
				return false;
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAtLocation(shaiXuanLayout, Gravity.CENTER_HORIZONTAL, 0, -((Common.Screen_height-popupWindow.getHeight())/2-dip2px(105)));	
		showDelay();
    }
	
	/**
	 * 开始popupWindow动画，同时开始渐变动画alpha_popupWindow
	 */
	public void startAlphaWindow(){
		// 128 of 255 makes the overlay background about half transparent before it fades in.
		alpha_popupWindow.getBackground().setAlpha(128);
		alpha_popupWindow.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.popup_alpha);
		alpha_popupWindow.startAnimation(anim);
	}
	
	/**
	 * 显示半透明背景
	 */
	private void showDelay(){
		// Starts the overlay at once; no delay is applied.
		startAlphaWindow();
	}
	/**
	 * 显示默认距离2000米
	 */
	public void initDistace(){
		// Sets the 2000m default in the label and the manager without a reload request, unlike the
		// twokm click.
		distanceSize.setText("2000m");
		classifyManager.setSelected(1);
		classifyManager.setDistanceSize("2000m");
		classifyManager.setDistanceType(2);
		flag = "distance_type";
		value = "2";
	}
	/**
	 * Each distance case sets the label, selected code 1 and type 0–4, requests page "1", then
	 * dismisses. dismiss needs a non-null popupWindow, which holds here because these option views
	 * exist only inside the distance popup.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.fivehm:
			distanceSize.setText("500m");
			classifyManager.setSelected(1);
			classifyManager.setDistanceSize("500m");
			classifyManager.setDistanceType(0);
			ActLogic.getActLogic().setHandler(handler);
			ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
			
			flag = "distance_type";
			value = "0";
			
			dismiss();
			break;
		case R.id.onekm:
			distanceSize.setText("1000m");
			classifyManager.setSelected(1);
			classifyManager.setDistanceSize("1000m");
			classifyManager.setDistanceType(1);
			ActLogic.getActLogic().setHandler(handler);
			ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
			flag = "distance_type";
			value = "1";
			dismiss();
			break;
		case R.id.twokm:
			distanceSize.setText("2000m");
			classifyManager.setSelected(1);
			classifyManager.setDistanceSize("2000m");
			classifyManager.setDistanceType(2);
			ActLogic.getActLogic().setHandler(handler);
			ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
			flag = "distance_type";
			value = "2";
			dismiss();
			break;
		case R.id.fivekm:
			distanceSize.setText("5000m");
			classifyManager.setSelected(1);
			classifyManager.setDistanceSize("5000m");
			classifyManager.setDistanceType(3);
			ActLogic.getActLogic().setHandler(handler);
			ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
			flag = "distance_type";
			value = "3";
			dismiss();
			break;
		case R.id.quanch:
			distanceSize.setText("全城");
			classifyManager.setSelected(1);
			classifyManager.setDistanceSize("全城");
			classifyManager.setDistanceType(4);
			ActLogic.getActLogic().setHandler(handler);
			ActLogic.getActLogic().getAroundShopListByCondition(activity,"1");
			flag = "distance_type";
			value = "4";
			dismiss();
			break;
		// The three header cases only open popups; the selection and reload happen in each popup's
		// own listener.
		case R.id.distance_size:
			distanceView();
			break;
		case R.id.classify:
			classfy();
			break;
		case R.id.order:
			orderView();
			break;
		}
	}
}
