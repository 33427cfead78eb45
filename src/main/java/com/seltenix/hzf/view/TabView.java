/*
 * Drives a fan-out menu over a bottom tab bar: tapping the centre button spreads six item layouts
 * in an arc above the boss layout behind a dimmed overlay, and tapping it again, or touching the
 * overlay, pulls them back. initView must run first to look up the views and fill mList; the
 * expand, bounce and collapse animations are then built once, lazily, on the first click, from
 * boss's laid-out bounds and the screen width. Two flags gate the menu: isIn is true while
 * collapsed or collapsing, and isEnd is false while a fan animation runs, so toggles are ignored
 * mid-motion. The item buttons open other screens, run the search view or offer a switch to the
 * located city.
 */
package com.seltenix.hzf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.account.AccountHomeActivity;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.activity.account.UserInfo;
import com.seltenix.hzf.activity.act.BrandListActivity;
import com.seltenix.hzf.activity.act.NearShops;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.activity.huodong.HuodongActivity;
import com.seltenix.hzf.activity.setting.SettingActivity;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.helper.SharedPreferencesHelper;
import com.seltenix.hzf.util.Util;
import com.seltenix.hzf.util.WillPayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the centre button, the overlay and the six item buttons, and as
 * touch listener for the overlay.
 */
public class TabView implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Full-screen overlay shown at 204 of 255 opacity while the menu is open; touching it
	 * collapses the menu.
	 */
	private RelativeLayout alpha;
	private Button back;	
	private ImageView mainbtn;
	private RelativeLayout tabView;
	
	private Activity activity;
	private boolean areButtonsShowing;

    /**
     * Items in fan order: an item's index fixes its angle and stagger delay and is also its index
     * into the out and in animation lists.
     */
    private List<LinearLayout> mList = new ArrayList<LinearLayout>();

    private LinearLayout mB1;
    private LinearLayout mB2;
    private LinearLayout mB3;
    private LinearLayout mB4;
    private LinearLayout mB5;
    private LinearLayout mB6;

    private LinearLayout mB7;
    private Button bt6;
    private Button bt7;
    private Button bt5;
    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button button;
    private LinearLayout boss;
    
    private static final int xOffset = 16;
    private static final int yOffset = -13;

    private float radius;

    private float distance_Y;

    /**
     * Length in milliseconds of each translation leg.
     */
    private int duratime = 200;

    /**
     * Filled once by initAnimation in mList order, so index i belongs to mList.get(i).
     */
    private List<AnimationSet> mOutAnimatinSets = new ArrayList<AnimationSet>();
    private List<AnimationSet> mInAnimatinSets = new ArrayList<AnimationSet>();
    private List<AnimationSet> mBackAnimatinSets = new ArrayList<AnimationSet>();

	private SearchView searchView;
    
    /**
     * True while the menu is collapsed or collapsing; each toggle flips it before the animation
     * starts.
     */
    private boolean isIn = true;
    /**
     * Guards initAnimation so the animation lists are filled only once and never get duplicate
     * entries.
     */
    private boolean isFirstInitAnim = true;
    /**
     * False from the start of an expand or collapse until its last-finishing item reports back.
     */
    private boolean isEnd = true;

	private ViewGroup composerButtonsWrapper;

	/**
	 * Outside listener that sees each overlay touch before this class reacts to it.
	 */
	private View.OnTouchListener onTouchListener;
	
	public TabView(Activity activity) {
		
		this.activity = activity;
		
	}
	
	/**
	 * Must run after the activity's content view is set, since every view is looked up by id in
	 * it.
	 */
	public void initView(){
		alpha = (RelativeLayout) activity.findViewById(R.id.alpha);
		alpha.setOnClickListener(this);	
		alpha.setOnTouchListener(this);

		tabView = (RelativeLayout) activity.findViewById(R.id.tabview);
		mainbtn =  (ImageView) activity.findViewById(R.id.mainbtn);
		// Consumes every touch that reaches the bar itself, so it does not fall through to views
		// beneath.
		tabView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mainbtn.setOnClickListener(this);	
		mB1 = (LinearLayout) activity.findViewById(R.id.b1);
        mB2 = (LinearLayout) activity.findViewById(R.id.b2);
        mB3 = (LinearLayout) activity.findViewById(R.id.b3);
        mB4 = (LinearLayout) activity.findViewById(R.id.b4);
        mB5 = (LinearLayout) activity.findViewById(R.id.b5);
        mB6 = (LinearLayout) activity.findViewById(R.id.b6);
        boss = (LinearLayout) activity.findViewById(R.id.boss);
        bt1 = (Button) activity.findViewById(R.id.bt1);
        bt2 = (Button) activity.findViewById(R.id.bt2);
        bt3 = (Button) activity.findViewById(R.id.bt3);
        bt4 = (Button) activity.findViewById(R.id.bt4);
        bt5 = (Button) activity.findViewById(R.id.bt5);
        bt6 = (Button) activity.findViewById(R.id.bt6);
        
        // Items stay GONE until the first expand makes them VISIBLE.
        mB1.setVisibility(View.GONE);
        mB2.setVisibility(View.GONE);
        mB3.setVisibility(View.GONE);
        mB4.setVisibility(View.GONE);
        mB5.setVisibility(View.GONE);
        mB6.setVisibility(View.GONE);
        
        mList.add(mB1);
        mList.add(mB2);
        mList.add(mB3);
        mList.add(mB4);
        mList.add(mB5);
        mList.add(mB6);
        
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
	}
	
	public void setSearchView(SearchView sv){
		searchView = sv;
	}
	
	public View getView(){
		return tabView;
	}
	
	/**
	 * btn must be a BitmapDrawable, or the cast throws ClassCastException.
	 */
	public void changeSkin(Drawable bg,Drawable btn){
		tabView.setBackgroundDrawable(bg);
		mainbtn.setImageBitmap(((BitmapDrawable)btn).getBitmap());
	}
	
	
	/**
	 * Reads metrics first if the density is not yet known, then rounds to the nearest pixel: at
	 * density 1.5, 100 dip gives 150.5 and becomes 150.
	 */
	private int dip2px(float dipValue) {
		if(Common.density<=0){
			WillPayUtil.getMetrics(activity);
		}
		return (int) (Common.density * dipValue + 0.5f);
	}
	 /**
	  * Computes each item's arc offset (x, y), lays it at two thirds of that offset from boss, and
	  * builds one expand set with a bounce and one collapse set per item.
	  */
	 private void initAnimation() {
	        int size = mList.size();
	        for (int i = 0; i < size; i++) {
	            final LinearLayout layout = mList.get(i);

	            float x = 0f;
	            float y = 0f;

	            if(Common.Screen_width<=0){
	            	WillPayUtil.getMetrics(activity);
	            }
	            // With a 720 px wide screen the radius is 720*7/12 = 420 px.
	            radius = Common.Screen_width*7/12;
	            distance_Y = dip2px(100f);

	            // The first and last items sit at the right and left ends of the arc, both lifted
	            // by distance_Y.
	            if (i == 0) {
	                x = radius;
	                y = -distance_Y;
	            } else if (i == size - 1) {
	                x = -radius;
	                y = -distance_Y;
	            } else {
	                if (i > 0 && i <= 2) {
	                    // Integer division: with six items the inner angles are 180/5 = 36, 72,
	                    // 108 and 144 degrees, and both branches apply the same formula.
	                    double angle = (i * 180) / (size - 1);
	                    x = (int) (radius * Math.cos(Math.toRadians(angle)));
	                    y = -(int) (radius * Math.sin(Math.toRadians(angle))) - distance_Y;

	                } else if (i > 2 && i < size - 1) {
	                    double angle = (i * 180) / (size - 1);
	                    x = (int) (radius * Math.cos(Math.toRadians(angle)));
	                    y = -(int) (radius * Math.sin(Math.toRadians(angle))) - distance_Y;
	                }
	            }
	            // Resting spot is boss's bounds shifted by two thirds of (x, y); for item 0 with
	            // radius 420 that is 280 px to the right.
	            int left = (int) (boss.getLeft() + x*2 / 3);
	            int top = (int) (boss.getTop() + y*2 / 3);
	            int right = (int) (boss.getRight() + x*2 / 3);
	            int bottom = (int) (boss.getBottom() + y*2 / 3);
	            layout.layout(left, top,
	                    right, bottom);
	            // From the resting spot the item travels on to 22/30 of (x, y), the anticipate
	            // interpolator first pulling it back; the end handler then runs the return leg,
	            // giving a bounce.
	            TranslateAnimation outTranAni = new TranslateAnimation(0, 22f*x/30, 0, 22f*y/30);
	            final float x1 = x;
	            final float y1 = y;
	            outTranAni.setAnimationListener(new Animation.AnimationListener() {
	                @Override
	                public void onAnimationStart(Animation animation) {
	                	// A collapse left the item on boss; the bounce starts from its resting spot.
	                	layout.layout(left, top,
	                            right, bottom);
	                }

	                @Override
	                public void onAnimationEnd(Animation animation) {

	                    layout.clearAnimation();
	                    // Return leg from the far point back to zero, so the item comes to rest
	                    // where it was laid.
	                    TranslateAnimation anim = new TranslateAnimation((22f*x1/30), 0, 22f*y1/30, 0);
	                    anim.setAnimationListener(new Animation.AnimationListener() {
	                        @Override
	                        public void onAnimationStart(Animation animation) {

	                        }

	                        @Override
	                        public void onAnimationEnd(Animation animation) {
	                        	 // Re-lays the item at rest after the return leg so it stays
	                        	 // there.
	                        	 layout.layout(left, top,
	     	                            right, bottom);							
	                        }

	                        @Override
	                        public void onAnimationRepeat(Animation animation) {

	                        }
	                    });
	                    layout.startAnimation(anim);
	                    // mB1 has the longest start delay, so its first leg ends last; isEnd is
	                    // released then, while the return legs are still running.
	                    if(layout.getId()==mB1.getId()){
							isEnd=true;
						}
	                 
	                }

	                @Override
	                public void onAnimationRepeat(Animation animation) {

	                }
	            });
	            outTranAni.setFillAfter(true);
	            outTranAni.setFillEnabled(false);
	            // Out stagger runs backwards: item 0 waits (5*100)/5 = 100 ms and item 5 waits 0
	            // ms.
	            outTranAni.setStartOffset((size - 1 - i) * 100 / (size - 1));
	            outTranAni.setInterpolator(new AnticipateInterpolator(2f));
	            outTranAni.setDuration(duratime);
	            AnimationSet outSet = new AnimationSet(true);
	            outSet.addAnimation(outTranAni);
	            mOutAnimatinSets.add(outSet);

	            // Shift of minus two thirds of (x, y) undoes the resting offset, bringing the item
	            // back over boss.
	            TranslateAnimation inTranAni = new TranslateAnimation(0, -x*2f / 3, 0, -y*2f / 3);
	            // In stagger runs forwards: item 0 starts at once and item 5 after 100 ms, so mB6
	            // finishes last.
	            inTranAni.setStartOffset((i) * 100 / (size - 1));
	            inTranAni.setInterpolator(new OvershootInterpolator(4));
	            inTranAni.setDuration(duratime);
	            AnimationSet inSet = new AnimationSet(true);
	            inSet.addAnimation(inTranAni);
	            mInAnimatinSets.add(inSet);
	            inSet.setAnimationListener(new Animation.AnimationListener() {
	                @Override
	                public void onAnimationStart(Animation animation) {
	                    Button btn;
	                    TextView tView=null;
	                    // Finds the label belonging to this item so it is hidden while the item
	                    // collapses.
	                    if (layout.getId() == mB1.getId()) {
	                        btn = (Button) layout.findViewById(R.id.bt1);
	                        tView = (TextView) layout.findViewById(R.id.tv1);
	                    } else if (layout.getId() == mB2.getId()) {
	                        btn = (Button) layout.findViewById(R.id.bt2);
	                        tView = (TextView) layout.findViewById(R.id.tv2);
	                    } else if (layout.getId() == mB3.getId()) {
	                        btn = (Button) layout.findViewById(R.id.bt3);
	                        tView = (TextView) layout.findViewById(R.id.tv3);
	                    } else if (layout.getId() == mB4.getId()) {
	                        btn = (Button) layout.findViewById(R.id.bt4);
	                        tView = (TextView) layout.findViewById(R.id.tv4);
	                    } else if (layout.getId() == mB5.getId()) {
	                        btn = (Button) layout.findViewById(R.id.bt5);
	                        tView = (TextView) layout.findViewById(R.id.tv5);
	                    } else if (layout.getId() == mB6.getId()) {
	                        btn = (Button) layout.findViewById(R.id.bt6);
	                        tView = (TextView) layout.findViewById(R.id.tv6);
	                    } else if (layout.getId() == mB7.getId()) {
	                    }
	                    if(isIn){
	                    }else{
	                    }
	                    
	                    tView.setVisibility(View.INVISIBLE);
	                }

	                @Override
	                public void onAnimationEnd(Animation animation) {
	                    // Clears the animation, snaps the item onto boss's bounds and hides it, so
	                    // the collapsed state holds without any fill.
	                    layout.clearAnimation();
	                    layout.layout(boss.getLeft(), boss.getTop(),
	                            boss.getRight(), boss.getBottom());
	                    layout.setVisibility(View.INVISIBLE);
	                    // mB6 starts last and so ends last; only then can the menu be toggled
	                    // again.
	                    if(layout.getId()==mB6.getId()){
							isEnd=true;
						}
	                   
	                }

	                @Override
	                public void onAnimationRepeat(Animation animation) {
	                }
	            });


	        }
	    }

	    /**
	     * 开始缩回动画
	     */
	    private void startInAnimation() {
	    	// Blocks further toggles until mB6's collapse ends.
	    	isEnd=false;
	    	alpha.setVisibility(View.GONE);
	        for (int i = 0; i < mList.size(); i++) {
	            final LinearLayout layout = mList.get(i);
	            layout.startAnimation(mInAnimatinSets.get(i));
	        }
	    }

	    /**
	     * 展开动画
	     */
	    private void startOutAnimation() {
	    	// Blocks further toggles until mB1's first leg ends.
	    	isEnd=false;

	         Animation anim = AnimationUtils.loadAnimation(activity, R.anim.alpha);

	         alpha.startAnimation(anim);
		   	 // 204 of 255 leaves the overlay about 80 percent opaque.
		   	 alpha.getBackground().setAlpha(204);
	    	alpha.setVisibility(View.VISIBLE);
            bt2.requestFocus();
            bt2.setFocusable(true);
            bt2.setFocusableInTouchMode(true);
	        for (int i = 0; i < mList.size(); i++) {
	            final LinearLayout layout = mList.get(i);
	            layout.setVisibility(View.VISIBLE);
	            layout.startAnimation(mOutAnimatinSets.get(i));
	        }
	    }

		/**
		 * Tries to focus the view; if that fails, makes it focusable in both modes and asks again.
		 */
		private void getFocus(View view){
			if(view!=null){
				if(!view.requestFocus()){
				    view.setFocusable(true); 
				    view.setFocusableInTouchMode(true);
				    view.requestFocus();
				}
			}
		}
		
	    /**
	     * Collapses at once without animation, for when another screen opens on top and this
	     * activity stays; isEnd is left as it is.
	     */
	    private void setLayoutInvisible(){
	    	
	    	for (int i = 0; i < mList.size(); i++) {
	    		
	            final LinearLayout layout = mList.get(i);
	            
	            layout.layout(boss.getLeft(), boss.getTop(),
	                    boss.getRight(), boss.getBottom());
	            layout.setVisibility(View.INVISIBLE);
	            
	        }	    	
	    	
	    	alpha.setVisibility(View.GONE);
	    	
	    	isIn = true;
	    	
	    }

		public ImageView getMainBtn() {
			return mainbtn;
		}
		
		/**
		 * Returns true only when a collapse was started; false if the menu is already collapsed or
		 * an animation is running.
		 */
		public boolean hideView(){
			boolean isFinish = true;
			
			if(isEnd && !isIn){
				isIn = true;
				startInAnimation();
			}else{
				isFinish = false;
			}
			return isFinish;
		}

		@Override
		public void onClick(View v) {
			// Built on the first click, since initAnimation reads boss's left, top, right and
			// bottom, which hold real values only once the view is laid out.
			if (isFirstInitAnim) {
		        initAnimation();
		        isFirstInitAnim = false;
		    }
			
			// Item buttons and the overlay take focus when clicked; the centre button does not.
			if(v.getId() != mainbtn.getId()){
				getFocus(v);
			}
			
			if(v.getId()==mainbtn.getId()){
				// Ignores the tap while a fan animation runs or while the centre button is itself
				// animating.
				if(isEnd && v.getAnimation() == null){
					if (isIn) {
			            isIn = false;
			            startOutAnimation();
			        } else {
			            isIn = true;
			            startInAnimation();	            
			        }
				}
			} else {

				Intent intent = null;
				
				switch (v.getId()) {
				    //设置
					case R.id.bt1:
						intent = new Intent(activity,SettingActivity.class);
						
						break;
						//搜索
					case R.id.bt2:
						
						// Search collapses an open menu first, then returns without opening or
						// finishing any screen.
						if(isEnd && !isIn){
							alpha.setVisibility(View.GONE);
							isIn = true;
							startInAnimation();
						}

						if(searchView!=null){
							searchView.search();
						}
						
						return;
						//个人帐户中心
					case R.id.bt3:
						
						// Without a logged-in user the login screen opens on top and this activity
						// stays, so the menu is collapsed directly; otherwise account home
						// replaces this activity.
						UserInfo userinfo=RegistLogic.getRegistLogic().getUserInfo();
						
					    if(userinfo==null){
					    	// 登录
							Intent i = new Intent(activity, LoginActivity.class);
							activity.startActivity(i);
							
							setLayoutInvisible();
							
							return;
					    }else{       // 帐户中心
					    	Intent i = new Intent(activity, AccountHomeActivity.class);
							activity.startActivity(i);
							activity.finish();
					    }
						
						return;
					// 附近商家
					case R.id.bt4:
						
						// Nearby shops open only when the located city equals the chosen city;
						// otherwise intent stays null, nothing opens and the user is asked to
						// switch.
						if(isGPSCtiy()){
							
							intent = new Intent(activity, NearShops.class);
							
						}else {
							
							judgeChangeCity();
							
						}
						
						break;
					// 品牌列表
					case R.id.bt5:
						
						intent = new Intent(activity,BrandListActivity.class);
							
						break;
					// 活动	
					case R.id.bt6:
						
						// Activities open on top without finishing this one, so the menu is
						// collapsed directly.
						intent = new Intent(activity,HuodongActivity.class);
						activity.startActivity(intent);
					
						setLayoutInvisible();
						
						return;					
				}
				
				// Reached by Settings, nearby shops and brand list, which each replace this
				// activity.
				if(intent != null) {
					
					activity.startActivity(intent);
					
					activity.finish();
					
				}
			}
		}
		
		/**
		 * 判断定位城市与设置城市是否相同
		 */
		private boolean isGPSCtiy(){
			
			// True only when both names are non-null and equal; a null on either side gives false.
			if(Common.GPScityname == null){
				return false;
			} else {
				if(Common.cityname == null){
					return false;
				} else {
					if(Common.GPScityname.equals(Common.cityname)) return true;
				}
			}
			
			return false;
		}
		
		/**
		 * 城市不匹配时，询问切换
		 */
		private void judgeChangeCity(){
			
			// The dialog can appear even when no city has been located, so the confirm handler
			// checks again.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("定位城市和您选择城市不一致，是否切换到GPS城市");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// With no located city yet, the chosen one stays.
					if(Common.GPScityname == null || "".equals(Common.GPScityname)){
						Toast.makeText(activity, "GPS未定位到城市，请稍候", Toast.LENGTH_SHORT).show();
						return;
					}

					//设置默认查询城市
					Common.settingcityname = Common.GPScityname;
					
					Common.cityname = Common.GPScityname;
					
					Util.saveData("cityname", activity, Common.GPScityname);
					
					//将设置默认查询城市保存到SharedPreference
					Util.saveData("settingcityname",activity, Common.GPScityname);

					//取得场景城市列表
					CityLogic.getActLogic().getBaseData(activity , Common.GPScityname);
					
					// 记录城市选择类型
					SharedPreferencesHelper.getInstance(activity).storeSelectCityType(1);
					
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			
			builder.show();		
			
		}

	/**
	 * The listener is called on each overlay touch before this class handles it.
	 */
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
		
	}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// The outside listener's return value is ignored; this method's own result decides.
			if(onTouchListener != null) onTouchListener.onTouch(v, event);
			
			// Every event of a gesture arrives here, but the first one starts the collapse and
			// clears isEnd, so the rest are skipped.
			if(v.getId()==R.id.alpha){
				if(isEnd && !isIn){
					alpha.setVisibility(View.GONE);
						isIn = true;
						startInAnimation();
					}
			}else if(v.getId()==R.id.bt2)
			{
				if(isEnd && !isIn){
					alpha.setVisibility(View.GONE);
						isIn = true;
						startInAnimation();
					}
				
				if(searchView!=null){
					searchView.search();
				}
			}
			// Returning false lets the view go on to its click handling.
			return false;
		}
	
}
