/*
 * Shows the details of the activities of one merchant group. onCreate reads the group id,
 * favourite flag and list position from the "activities" bundle, starts the shared
 * ActivitiesHttpRequest and builds the views. The reply comes back through mHandler, which either
 * closes the screen or fills a ViewPager of images with one dot per page, and page i shows the
 * text of entry i of the parsed list. The favourite button goes through CollectManager, and
 * collectHandler reports the outcome. Each success updates the favourite flag, the shared
 * HuodongLogic list entry and the result handed back to the caller.
 */
package com.seltenix.hzf.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.account.LoginActivity;
import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.activity.account.UserInfo;
import com.seltenix.hzf.activity.logic.ShareLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.manager.CollectManager;
import com.seltenix.hzf.request.CollectHttpRequest;
import com.seltenix.hzf.util.OpenFiles;
import com.seltenix.hzf.util.WillPayUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动详情界面
 */
public class ActivitiesDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Response times are in seconds, and multiplying by this gives the milliseconds that Date
     * expects.
     */
    private static final long CONVERSION = 1000;//转换毫秒
    private ImageButton share;
    private ImageButton collect;
    private TextView businessName;
    private TextView money;
    private TextView kind;
    private ImageView image;
    private TextView customerAddress;
    private TextView customerPhone;
    private TextView customerIntroduce;
    private LinearLayout good;
    private LinearLayout address;
    private LinearLayout phone;
    private TextView times;
    private ImageView back;
    private ActivitiesInfo activitiesInfo;
    private List<ActivitiesInfo> activitiesInfos;
    private LinearLayout tel_rl;
    private LinearLayout netAdress_rl;
    /**
     * 1 means the group is a favourite and 0 means it is not. It is read from the intent, changed
     * only after the server confirms, and sent back as the "flag" result.
     */
    private int favoriteFlag; // 是否收藏标识
    private int group_id; //分店id
    /**
     * Index of this group in the shared HuodongLogic list, used to find the entry whose favourite
     * flag is updated on success.
     */
    private int position;
    private int currentPosition;
    private int goodTimes;
    private TextView introduction;
    private TextView time;
    private TextView card_kind;
    private TextView content;
    private TextView attention;
    private TextView tel;
    private TextView net_address;
    private ViewPager viewPager;
    private HdAdapter adapter;
    private int adLength = 0; // 广告栏图片数组长度
    private int adImageIndex; // 当前广告栏图片数组索引
    private int circleSize = 6; // 小圆点的大小
    /**
     * One dot per image, rebuilt by initCircleImage on each refresh; onPageSelected highlights the
     * dot at the selected page.
     */
    private ImageView[] imageCircleViews; // 广告栏小圆点按钮集合
    
    @Override
    protected void onDestroy() {
		this.share = null;
		this.collect = null ;
		this.businessName = null ;
		this.money = null ;
		this.kind = null ;
		this.image = null ;
		this.customerAddress = null ;
		this.customerPhone = null ;
		this.customerIntroduce = null ;
		this.good = null ;
		this.times = null ;
		this.back = null ;
		this.address = null ;
		this.phone = null ;
		this.tel_rl = null ;
		this.netAdress_rl = null ;
		this.activitiesInfo = null ;
		this.introduction = null ;
		this.time = null ;
		this.card_kind = null ;
		this.content = null ;
		this.attention = null ;
		this.tel = null ;
		this.net_address = null ;
		this.viewPager = null ;
		this.adapter = null ;
		this.activitiesInfos = null ;
		this.imageCircleViews = null ;
		// The shared request no longer hands a late reply to this screen's nulled views.
		ActivitiesHttpRequest.getInstance().setHandler(null);
    	super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getBundleExtra("activities");
        ActivitiesHttpRequest request = ActivitiesHttpRequest.getInstance();
        // The handler is registered before getdata so the reply has somewhere to go. The reply is
        // posted as a message to mHandler's queue, so it is handled only after onCreate has built
        // the views and the adapter below.
        request.setHandler(mHandler);
        request.setParams(bundle);
        // favoriteFlag must be read before initView, because initView picks the collect icon from
        // it.
        favoriteFlag = bundle.getInt("favorite_flag");
        group_id = bundle.getInt("group_id");
        
        position = bundle.getInt("position");
        request.getdata(ActivitiesDetailActivity.this);
        setContentView(R.layout.activities_detail);
        initView();
        adapter = new HdAdapter(this, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);
         
        
    }
    
    /**
     * 初始化广告栏小圆点.
    */
    @SuppressWarnings("deprecation")
    private void initCircleImage(int length) {
        // Old dots are removed first, so each refresh shows exactly length dots instead of adding
        // to the previous set.
        ViewGroup imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
        imageCircleView.removeAllViews();
        this.imageCircleViews = new ImageView[length];
            for (int index = 0; index < length; index++) {
                imageCircleViews[index] = procCircleImageLayout(index);
                imageCircleView.addView(procLinearLayout(imageCircleViews[index], circleSize));
            }
        // With no images the container keeps whatever visibility the layout gives it.
        if (length > 0) {
            imageCircleView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 横向的线性布局.
     */
    public View procLinearLayout(View view, int circleSize) {
        // Each dot sits in its own wrapper with 5 px padding on both sides, so neighbouring dots
        // end up 10 px apart.
        LinearLayout linerLayout = new LinearLayout(ActivitiesDetailActivity.this);
        LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        linerLayout.setPadding(5, 0, 5, 0);
        linerLayout.addView(view, linerLayoutParames);

        return linerLayout;
    }
    
    /**
     * 广告栏小圆点ImageView. 默认第一个小圆点处于选择状态。
     *
     * @param index  该小圆点的索引
     * @return 该小圆点的ImageView
     */
    public ImageView procCircleImageLayout(int index) {
        ImageView imageView = new ImageView(ActivitiesDetailActivity.this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Dot 0 starts selected to match page 0, which is the page refreshData shows first.
        if (index == 0) {
            imageView.setBackgroundResource(R.drawable.dot_selected);
        } else {
            imageView.setBackgroundResource(R.drawable.dot_none);
        }

        return imageView;
    }
    
    /**dip转换像素*/
    private int dip2px(float f) { 
        // Common.density is filled lazily by WillPayUtil.getMetrics when it is not yet known.
        if (Common.density <= 0) {
			WillPayUtil.getMetrics(this);
		} 
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 48 dip at density
        // 1.33 is 63.84, plus 0.5 is 64.34, which truncates to 64.
        return (int)(f * Common.density + 0.5f);
    } 
    
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (Common.Screen_height <= 0) {
			WillPayUtil.getMetrics(this);
		} 
        //局部变量
        int height = (int) (Common.Screen_width * 326 / 640f);
        viewPager.getLayoutParams().height = height;
        //分享栏位置修改
        RelativeLayout share_rl = (RelativeLayout) findViewById(R.id.share_rl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(share_rl.getLayoutParams());
        // Puts the top of the share bar 48 dip above the banner's lower edge. With height 550 and
        // density 2 the top margin is 550 - 96 = 454.
        params.topMargin = height - dip2px(48);
        share_rl.setLayoutParams(params);
        businessName = (TextView) findViewById(R.id.title_info);
        businessName.setTextColor(Color.BLACK);
        businessName.setText("活动详情");
        share = (ImageButton) findViewById(R.id.share);
        collect = (ImageButton) findViewById(R.id.collect);
        money = (TextView) findViewById(R.id.money);
        kind = (TextView) findViewById(R.id.kind);
        customerAddress = (TextView) findViewById(R.id.customer_address);
        customerPhone = (TextView) findViewById(R.id.customer_phone);
        customerIntroduce = (TextView) findViewById(R.id.customer_introduce);
        good = (LinearLayout) findViewById(R.id.customer_good);
        address = (LinearLayout) findViewById(R.id.address);
        tel_rl = (LinearLayout) findViewById(R.id.tel_rl);
        netAdress_rl = (LinearLayout) findViewById(R.id.address_rl);
        tel_rl.setOnClickListener(this);
        netAdress_rl.setOnClickListener(this);
        phone = (LinearLayout) findViewById(R.id.phone);
        times = (TextView) findViewById(R.id.times);
        back = (ImageView) findViewById(R.id.back);

        // 活动
        introduction = (TextView) findViewById(R.id.introduction);
        time = (TextView) findViewById(R.id.time);
        card_kind = (TextView) findViewById(R.id.card_kind);
        content = (TextView) findViewById(R.id.content);
        attention = (TextView) findViewById(R.id.attention);
        tel = (TextView) findViewById(R.id.tel);
        net_address = (TextView) findViewById(R.id.net_address);

        share.setOnClickListener(this);
        collect.setOnClickListener(this);
        back.setOnClickListener(this);
        
        
        back.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.grep_back));
        tel.setOnClickListener(this);
        net_address.setOnClickListener(this);
        // A flag other than 0 or 1 leaves the icon as the layout sets it.
        if (favoriteFlag == 0) {
        	collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hd_save1));
        }else if (favoriteFlag == 1) {
        	collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hd_save2));
        }
    }
    
    private void notifyDetailRefresh(int index) {
        // index is a page index. It selects the right entry because refreshData gave the adapter
        // the image URLs in the same order as this list.
        activitiesInfo = activitiesInfos.get(index);
        introduction.setText(activitiesInfo.getTitle());
        span(time, "活动时间：" +ActivitiesDetailActivity.this.formatTime(activitiesInfo.getStartTime())
                + "-" + ActivitiesDetailActivity.this.formatTime(activitiesInfo.getEndTime()));
        span(card_kind, "参与卡种：" + activitiesInfo.getBankName());
        span(content, "活动内容：" + activitiesInfo.getContent().trim());
        // A null or empty attention, phone or website each falls back to a placeholder text.
        if (activitiesInfo.getAttention() == null || "".equals(activitiesInfo.getAttention())) {
        	span(attention, "注意事项：" + "暂无事项");
		}else {
			span(attention, "注意事项：" + activitiesInfo.getAttention());
		}
        if (activitiesInfo.getTel() == null || "".equals(activitiesInfo.getTel())) {
        	tel.setText("暂无电话");
		}else {
			tel.setText(activitiesInfo.getTel());
		}
        if (activitiesInfo.getWebsite() == null ||  "".equals(activitiesInfo.getWebsite())) {
        	net_address.setText("暂无网址");
		}else {
			net_address.setText(activitiesInfo.getWebsite());
		}
    }
    
    private    String formatTime(long time) {
    	  DateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd");
    	    // Treats time as seconds since the epoch and formats it in the device's default time
    	    // zone as year.month.day. For example, 1,000 seconds becomes a Date of 1,000,000 ms.
    	    return dateTimeFormat.format(new Date(time * CONVERSION));
    } 
    
    private void refreshData(List<ActivitiesInfo> infos) {
    	// The list is kept so that page changes can look up entries by index.
    	activitiesInfos = infos;
    	 // The first entry is shown at once, matching page 0 of the pager.
    	 notifyDetailRefresh(0);
    	 List<String> urls = new ArrayList<String>();
    	 // URLs are added in list order, so page i shows the image of entry i.
    	 for (ActivitiesInfo info : infos) {
			 urls.add(info.getImage());
		 }
    	 adapter.setImages(urls);
    	 adapter.notifyDataSetChanged();
         // Dots are built after the adapter has the URLs, one dot per URL.
         initCircleImage(urls.size());
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            // msg.obj is the raw response string that ActivitiesHttpRequest.resultdata posts with
            // what 1.
            String resultStr = (String) msg.obj;
            switch (tag) {
                case 1:
                	List<ActivitiesInfo> infos = ActivitiesHttpRequest.getInstance().parseData(resultStr);
                	// parseData returns an empty list when the result code is not 1000, or when
                	// parsing fails before the first entry. The screen then closes with an expired
                	// notice.
                	if (infos.isEmpty()) {
                		Toast.makeText(ActivitiesDetailActivity.this, "活动已过期", Toast.LENGTH_SHORT).show();
                		finish();
						break;
					}
                	refreshData(infos);
                break;
                default:
                	break;
            }
        }
    };
    /**
     * 变换滑动监听
     */
    private  ViewPager.OnPageChangeListener  onPageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int arg0) {
        	// Text and dots follow the swiped page: the entry at arg0 is shown, and only the dot
        	// at arg0 stays selected.
        	notifyDetailRefresh(arg0);
            // 当前的是第几页数据
            adImageIndex = arg0;
 
            imageCircleViews[arg0].setBackgroundResource(R.drawable.dot_selected);
 
            // 不是当前位置的原点设置非焦点
            for (int i = 0; i < imageCircleViews.length; i++) {
                if (arg0 != i) {
                    imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
                }
            }
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }
    };
    
    private void  span(TextView tv , String text) {
    	SpannableStringBuilder style= new SpannableStringBuilder(text);
    	// Colours characters 0 to 4, which is the label. Each caller's label is four characters
    	// plus a full-width colon, five in all. A text shorter than five characters would make
    	// setSpan throw.
    	style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.high_red)),0,5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    	tv.setText(style);
    }
    
    private Handler collectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be an Integer, and 1 means the server accepted the change. what 0
            // answers a collect and what 1 a discollect; other values are ignored.
            int isSucceed = (Integer) msg.obj;
            switch (msg.what) {
                case 0:
                    showCollectDialod(isSucceed);
                    break;
                case 1:
                    showDiscollectDialod(isSucceed);
                    break;
            }
        }
    };
    
    private void showCollectDialod(int isSucceed) {
        // On success the shared list entry is updated too, when it is this group's (the screen may
        // have been opened from elsewhere).
        if (isSucceed == 1) {
        	ActivitiesGroupInfo info = HuodongLogic.getHuodongLogic()
        			.getActivitiesGroupInfo(position);
        	if (info!=null && info.getGroupId() == group_id) {
				info.setFavoriteFlag(1);
			}
			// favoriteFlag changes only here and in showDiscollectDialod, after the server
			// confirms. This lets the next tap on collect choose between collect and discollect
			// from the confirmed state.
			favoriteFlag = 1;
			// The result is set again on each success, so the caller receives the last confirmed
			// flag.
			setResult();
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void showDiscollectDialod(int isSucceed) {
        if (isSucceed == 1) {
        	// The shared list entry at position, when it is this group's, is updated so the list reflects the removal.
        	ActivitiesGroupInfo info = HuodongLogic.getHuodongLogic().getActivitiesGroupInfo(position);
        	if (info != null && info.getGroupId() == group_id) info.setFavoriteFlag(0);
        	// As with collecting, the flag and the result change only on a confirmed removal.
        	favoriteFlag = 0;
        	setResult();
            Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void setResult() {
    	Intent data = new Intent();
        // The caller reads "flag" to learn the final favourite state. RESULT_OK is set only once a
        // change has succeeded, and otherwise the activity's default result stands.
        data.putExtra("flag", favoriteFlag);
        setResult(Activity.RESULT_OK, data);
    }
    
    private void showDialod() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		// Opening the website needs the user's confirmation, and the negative button only closes
		// the dialog.
		dialog.setMessage("通过浏览器访问网页");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// activitiesInfo is read when the button is pressed, so the dialog opens the site
            	// of the page currently shown.
            	OpenFiles.openWebsite(ActivitiesDetailActivity.this,activitiesInfo.getWebsite());
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            	finish();
                break;
            case R.id.share:
                // Share needs a loaded entry. It shares the entry of the current page together
                // with the adapter's share bitmap.
                if (activitiesInfo != null) {
                	ShareLogic.getInstance(ActivitiesDetailActivity.this).shareAct(activitiesInfo, adapter.getShareBitmap());
				}
                break;
            case R.id.collect:
                UserInfo userInfo = RegistLogic.getRegistLogic().getUserInfo();
                // Without a logged-in user, the login screen opens with from=collect and no
                // request is sent.
                if(userInfo==null){
                	Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                	Intent intent = new Intent(this,LoginActivity.class);
                	intent.putExtra("from", "collect");
                	startActivity(intent);
                	return;
                }
                // The handler is attached to the shared CollectHttpRequest on every tap, so the
                // reply reaches this screen's collectHandler.
                CollectHttpRequest.getInstance().setHandler(collectHandler);
                // The icon switches at once, before the reply arrives. favoriteFlag itself changes
                // only when collectHandler reports success.
                if (favoriteFlag == 1) {
                     CollectManager.getInstance().discollect(
                            ActivitiesDetailActivity.this, group_id, 2);
                     collect.setBackgroundDrawable(getResources().getDrawable(
     						R.drawable.hd_save1));
                } else {
                     CollectManager.getInstance().collect(
                            ActivitiesDetailActivity.this, group_id, 2);
                     collect.setBackgroundDrawable(getResources().getDrawable(
     						R.drawable.hd_save2));	
                }
                
                break;
            case R.id.tel:
            case R.id.tel_rl:
            	// Nothing happens before the detail has arrived. A null or empty phone number only
            	// shows a toast and places no call.
            	if (activitiesInfo == null) {
            		break;
            	}
            	if (activitiesInfo.getTel() == null || "".equals(activitiesInfo.getTel())) {
            		Toast.makeText(this, "暂无电话", Toast.LENGTH_SHORT).show();
				}else {
					OpenFiles.callPhone(this, activitiesInfo.getTel());
				}
                break;
            case R.id.net_address:
            case R.id.address_rl:
            	// As with share, nothing happens before the detail has arrived.
            	if (activitiesInfo != null) {
            		showDialod();
            	}
                break;

        }
    }


}
