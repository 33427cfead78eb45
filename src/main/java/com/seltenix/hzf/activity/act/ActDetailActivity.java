/*
 * Shows one business's detail screen: its name, image pager, price, kind, address, phone,
 * introduction, offer, praise count and collect state. When opened from BrandListActivity it first
 * fetches that brand's shop list and then requests details for the first shop; otherwise it
 * requests details straight from the bundle in the launching intent. Replies arrive on Handlers on
 * the main thread: shopHandler turns the shop list into a details request, mHandler fills the
 * views and handles praise replies, and collectHandler reports collect results. A Timer ticks
 * every five seconds to advance the pager. onDestroy detaches all handlers before it nulls the
 * views.
 */
package com.seltenix.hzf.activity.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.seltenix.hzf.activity.huodong.HdAdapter;
import com.seltenix.hzf.activity.logic.ShareLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.ProgressDialogUtil;
import com.seltenix.hzf.manager.CollectManager;
import com.seltenix.hzf.request.CollectHttpRequest;
import com.seltenix.hzf.util.OpenFiles;
import com.seltenix.hzf.util.WillPayUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All six clickable views share this activity as their listener, and onClick tells them apart by
 * view id.
 */
public class ActDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton share, collect;

    private TextView businessName; // 名称
    private TextView money; // 价钱

    private TextView kind; // 类别
    /**
     * Starts from the server's praise total in refreshData, and each successful praise raises it
     * by one.
     */
    private int goodTimes; // 点赞次数
    // ---详细信息
    private TextView customerAddress; // 地址
    private TextView customerPhone; // 电话
    private TextView customerIntroduce; // 介绍
    private TextView customer_desc; // 优惠

    private LinearLayout good; // 赞
    private TextView times;
    private RelativeLayout address, phone; // 地址、电话
    private ImageView back; // 返回

    /**
     * Set only by refreshData. The click handlers for share, address and praise read it, and it
     * stays null until the first details reply has been parsed.
     */
    private BusinessInfo businessInfo;
    /**
     * Set from each parsed details reply in mHandler. When the parse succeeds, refreshData stores
     * the same object in businessInfo, so both fields share one favorite flag.
     */
    private BusinessInfo bussinessinfo;
    private ProgressDialog pd; // --进度条

    private HdAdapter adapter;
    private ViewPager viewPager;
    private ImageView[] imageCircleViews;
    private int circleSize = 6;

    private Timer timer;
    /**
     * Only the auto-scroll handler changes this, and onPageSelected leaves it as it is.
     */
    private int currentIndex = 0;
    private String tel; // 电话
    private int brandId;
    /**
     * Set to true before the praise request is sent, so a second tap while the request is pending
     * shows the "already praised" toast and sends nothing.
     */
    private boolean isPraised;

    @SuppressLint("HandlerLeak")
    private Handler shopHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            int flag = msg.what;
            String data = (String) msg.obj;

            switch (flag) {
            case 1: {
                ShopConnection shopConnection = ActLogic.getActLogic().ShopResolver(data);

                if (shopConnection != null && shopConnection.getShopList().size() > 0) {
                    Bundle params = new Bundle();
                    params.putString("business_id", shopConnection.getShopList().get(0).getBusiness_id());

                    requestData(params);
                }
                break;
            }
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The path is chosen by comparing the "from" extra with BrandListActivity's class name.
        // brand_id defaults to 0 when it is absent.
        if (BrandListActivity.class.getName().equals(getIntent().getStringExtra("from"))) {
            brandId = getIntent().getIntExtra("brand_id", 0);
            ActLogic.getActLogic().setHandler(shopHandler);
            ActLogic.getActLogic().getBussinessList(this, "1", brandId);

        } else {
            // The bundle is passed unchanged as the request parameters.
            Bundle bundle = getIntent().getBundleExtra("business");
            requestData(bundle);
        }
        setContentView(R.layout.customer_detail);

        initView();

        adapter = new HdAdapter(this, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);

        // The TimerTask runs on the timer's own thread after five seconds and then every five
        // seconds. It only posts an empty message, so the page change itself runs on the main
        // thread in handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendMessage(new android.os.Message());
            }
        }, 5000, 5000);

    }

    /**
     * Each call shows the progress dialog and registers mHandler on the shared BusinessHttpRequest
     * before sending. Any reply to mHandler dismisses the dialog.
     */
    private void requestData(Bundle bundle) {
        showPd();

        BusinessHttpRequest request = BusinessHttpRequest.getInstance();
        request.setHandler(mHandler);

        request.setParams(bundle);
        request.getdata(this);
    }

    /**
     * dip 转 px
     */
    private int dip2px(float dipValue) {

        // If the density has not been read yet, WillPayUtil.getMetrics is expected to fill
        // Common.density.
        if (Common.density <= 0) {
            WillPayUtil.getMetrics(this);
        }
        final float scale = Common.density;

        // Adding 0.5 before truncating rounds to the nearest pixel: 48 dip at density 1.33 gives
        // 63.84 + 0.5 = 64.34, which becomes 64 px.
        return (int) (dipValue * scale + 0.5f);

    }

    @SuppressLint("Recycle")
    private void initView() {

        businessName = (TextView) this.findViewById(R.id.title_info);
        businessName.setTextColor(Color.BLACK);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (Common.Screen_height <= 0) {
            WillPayUtil.getMetrics(this);
        }

        // Keeps the image area at a 640:326 ratio to the screen width. For example, a width of
        // 1080 gives 1080 * 326 / 640 = 550.125, which becomes 550 px.
        int imgHeight = (int) (Common.Screen_width * 326f / 640);
        viewPager.getLayoutParams().height = imgHeight;

        RelativeLayout share_rl = (RelativeLayout) findViewById(R.id.share_rl);
        // The new params copy the bar's width and height, so only the top margin changes.
        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(share_rl.getLayoutParams());
        // Puts the share bar's top 48 dp above the bottom edge of the image. At density 1.5 and
        // 550 px of image, the margin is 550 - 72 = 478 px.
        margin.topMargin = imgHeight - dip2px(48);
        share_rl.setLayoutParams(margin);

        share = (ImageButton) this.findViewById(R.id.share); // button分享
        collect = (ImageButton) this.findViewById(R.id.collect); // 收藏

        money = (TextView) this.findViewById(R.id.money);
        kind = (TextView) this.findViewById(R.id.kind);

        customerAddress = (TextView) this.findViewById(R.id.customer_address);
        customerPhone = (TextView) this.findViewById(R.id.customer_phone);
        customerIntroduce = (TextView) this.findViewById(R.id.customer_introduce);
        customer_desc = (TextView) this.findViewById(R.id.customer_desc);

        good = (LinearLayout) this.findViewById(R.id.customer_good);
        address = (RelativeLayout) this.findViewById(R.id.address);
        phone = (RelativeLayout) this.findViewById(R.id.phone);
        times = (TextView) this.findViewById(R.id.times);

        back = (ImageView) this.findViewById(R.id.back); // 返回
        back.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.grep_back));

        share.setOnClickListener(this);

        collect.setOnClickListener(this);
        good.setOnClickListener(this);
        back.setOnClickListener(this);
        address.setOnClickListener(this);
        phone.setOnClickListener(this);

    }

    /**
     * 显示进度条
     */
    private void showPd() {
        // The existing dialog is reused. dismissPd nulls the field, so the next call builds a new
        // one.
        if (pd == null) {
            pd = ProgressDialogUtil.showProgressDialog(this);
        }
        pd.show();
    }

    /**
     * 关闭进度条
     */
    private void dismissPd() {
        if (pd != null) {
            pd.dismiss();
        }
        pd = null;
    }

    /**
     * Shared by BusinessHttpRequest (what 0, the details reply) and ActLogic (what 1, the praise
     * reply). Every message, including a praise reply, dismisses the progress dialog first. If the
     * details cannot be parsed, nothing on screen changes.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            dismissPd();

            int flag = msg.what;
            String data = (String) msg.obj;

            switch (flag) {
            case 0:
                bussinessinfo = BusinessHttpRequest.getInstance().parseData(data);
                if (bussinessinfo != null) {
                    refreshData(bussinessinfo);
                }
                break;
            case 1: {
                int status = ActLogic.getActLogic().praisedata(data);
                // Only status 1 counts as success. The count is raised locally by one rather than
                // re-read from the server. A refused praise may be tried again.
                if (status == 1) {
                    isPraised = true;
                    goodTimes = goodTimes + 1;
                    times.setText("赞  " + goodTimes);

                } else {
                    isPraised = false;
                }
                break;
            }

            default:
                break;
            }

        }

    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // position indexes imageCircleViews. This relies on initCircleImage having made one dot
            // per image the adapter holds.
            imageCircleViews[position].setBackgroundResource(R.drawable.dot_selected);

            // Every dot except the selected one is reset, so exactly one dot shows as selected.
            for (int i = 0; i < imageCircleViews.length; i++) {

                if (position != i) {
                    imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Runs on the main thread for each timer tick and moves the pager one page forward.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            currentIndex = currentIndex + 1;

            // Once the index reaches the image count it wraps to 0. With 3 images it goes 1, 2, 0,
            // 1 and so on. Before the details arrive there is no image count to check, so no wrap
            // is made.
            if (bussinessinfo != null && currentIndex >= bussinessinfo.getImageUrl().size()) {
                currentIndex = 0;
            }
            viewPager.setCurrentItem(currentIndex);
        };
    };

    public View procLinearLayout(View img, int viewMargins) {
        LinearLayout linerLayout = new LinearLayout(this);
        // The 5 px side padding spaces the dots apart.
        LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linerLayout.setPadding(5, 0, 5, 0);
        // Each dot gets its own padded container, so the dots in layout_circle_images are spaced
        // apart.
        linerLayout.addView(img, linerLayoutParames);
        return linerLayout;
    }

    /**
     * 
     * @Description: 处理圆点
     * 
     */
    public ImageView procCircleImageLayout(int index) {
        // Each dot is 10 by 10 px. The first one starts selected to match page 0.
        ImageView img = new ImageView(this);
        img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        if (index == 0) {
            img.setBackgroundResource(R.drawable.dot_selected);
        } else {
            img.setBackgroundResource(R.drawable.dot_none);
        }

        return img;
    }

    @Override
    protected void onDestroy() {
        share = null;
        collect = null;
        businessName = null;
        money = null;
        kind = null;
        customerAddress = null;
        customerPhone = null;
        customerIntroduce = null;
        customer_desc = null;
        good = null;

        // Stops the auto-scroll ticks and drops any tick already queued. Later fields are nulled,
        // and no message may reach viewPager after that.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        // Replies that come after this screen is gone are not handed to it.
        BusinessHttpRequest.getInstance().removeHandler(mHandler);
        ActLogic.getActLogic().removeHandler(mHandler);
        ActLogic.getActLogic().removeHandler(shopHandler);
        CollectHttpRequest.getInstance().setHandler(null);
        // Messages already queued on all three handlers are dropped, because handling a queued
        // reply would reach views nulled below.
        mHandler.removeCallbacksAndMessages(null);
        shopHandler.removeCallbacksAndMessages(null);
        collectHandler.removeCallbacksAndMessages(null);
        times = null;
        address = null;
        back = null;
        address = null;
        phone = null;
        businessInfo = null;
        bussinessinfo = null;
        pd = null;
        adapter = null;
        viewPager = null;
        imageCircleViews = null;
        timer = null;
        super.onDestroy();
    }

    /**
     * 
     * @Title: initCircleImage
     * @Description: 初始化圆点
     */
    private void initCircleImage(int size) {
        // Clears the old dots first, so a repeated details reply does not add dots twice. A size
        // of 0 does not hide the group; it only leaves it as it was.
        ViewGroup group = (ViewGroup) findViewById(R.id.layout_circle_images);
        imageCircleViews = new ImageView[size];
        group.removeAllViews();

        for (int i = 0; i < size; i++) {

            imageCircleViews[i] = procCircleImageLayout(i);
            group.addView(this.procLinearLayout(imageCircleViews[i], circleSize));
        }

        if (size > 0) {
            group.setVisibility(View.VISIBLE);
        }
    }

    private void refreshData(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;

        businessName.setText(businessInfo.getBusinessName());

        // The adapter and the dots are both sized from the same image list, which keeps pager
        // positions valid as dot indexes.
        adapter.setImages(businessInfo.getImageUrl());
        adapter.notifyDataSetChanged();
        initCircleImage(businessInfo.getImageUrl().size());

        // Price text is written only when it is non-empty and not the "视实际情况" placeholder.
        // Otherwise the view keeps its layout text.
        if (!"".equals(businessInfo.getMoney()) && !"视实际情况".equals(businessInfo.getMoney())) {
            money.setText("人均：￥" + businessInfo.getMoney());
        }
        kind.setText(businessInfo.getKindName());

        span_no(customerAddress, businessInfo.getAddress());

        tel = businessInfo.getTel();

        // An empty or null number shows the "暂无电话" placeholder, and the phone click checks tel
        // again before dialing.
        if (tel != null && !"".equals(tel)) {
            span_no(customerPhone, tel);
        } else {
            span_no(customerPhone, "暂无电话");
        }

        // The introduction is trimmed, and one that is blank after trimming gets the placeholder.
        if (businessInfo.getIntroduce() != null && !"".equals(businessInfo.getIntroduce().trim())) {
            span(customerIntroduce, "介绍   " + businessInfo.getIntroduce().trim());
        } else {
            span(customerIntroduce, "介绍   " + "暂无介绍");
        }

        if (businessInfo.getDesc() != null && !"".equals(businessInfo.getDesc())) {
            span_no(customer_desc, businessInfo.getDesc());
        } else {
            span_no(customer_desc, "暂无优惠");
        }

        goodTimes = businessInfo.getPraiseTotal();
        times.setText("赞  " + goodTimes);

        // Flag 0 shows the uncollected icon and 1 the collected icon. Any other value leaves the
        // icon as it was.
        if (businessInfo.getFavoriteFlag() == 0) { // 0-未收藏
            collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hd_save1));
        } else if (businessInfo.getFavoriteFlag() == 1) { // 1-已收藏
            collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hd_save2));
        }

    }

    private void span_no(TextView tv, String s) {

        tv.setText(s);
    }

    /**
     * Colors characters 0 and 1, which is the "介绍" label that both callers put first. For example,
     * "介绍   abc" gets red only on its first two characters. The string must therefore be at least
     * two characters long.
     */
    private void span(TextView tv, String s) {
        SpannableStringBuilder style = new SpannableStringBuilder(s);

        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_item)), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(style);

    }

    // --- 收藏handler
    private Handler collectHandler = new Handler() {
        // what 0 is a collect reply and what 1 an uncollect reply. obj must be an Integer status,
        // where 1 means success.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            int status = (Integer) msg.obj;
            switch (msg.what) {
            case 0:
                showCollectDialod(status);
                break;
            case 1:
                showDiscollectDialod(status);
                break;
            default:
                break;
            }
        };
    };

    /**
     * On success the shared favorite flag is flipped, so the next tap sends the opposite request.
     * The icon was already switched in onClick before the request, and this method leaves it
     * alone.
     */
    private void showCollectDialod(int status) {
        if (status == 1) {
            businessInfo.setFavoriteFlag(1);
            Intent intent = new Intent();
            intent.putExtra("flag", 1);
            // The "flag" extra (1 collected, 0 not) lets the calling screen update its own state.
            setResult(RESULT_OK, intent);
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDiscollectDialod(int status) {
        if (status == 1) {
            businessInfo.setFavoriteFlag(0);
            Intent intent = new Intent();
            intent.putExtra("flag", 0);
            setResult(RESULT_OK, intent);
            Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialod(int status) {
        if (status == 1) {
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "收藏失敗", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:// 返回
            finish();
            break;
        case R.id.share:// 分享：

            ShareLogic.getInstance(this).shareStore(businessInfo, adapter.getShareBitmap());

            break;
        case R.id.collect: {
            // Users who are not logged in are sent to LoginActivity with from=collect, and no
            // request is made.
            UserInfo userInfo = RegistLogic.getRegistLogic().getUserInfo();
            if (userInfo == null) {
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("from", "collect");
                startActivity(intent);
                break;
            }
            if (bussinessinfo == null) {
                Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
                break;
            }
            // collectHandler is registered on the shared request before sending, so the reply
            // comes back to this screen.
            CollectHttpRequest.getInstance().setHandler(collectHandler);

            // The direction is chosen from the favorite flag, which the show*Dialod methods update
            // after each successful reply. The icon is switched at once, before any reply arrives.
            if (bussinessinfo.getFavoriteFlag() == 1) {
                CollectManager.getInstance().discollect(this, businessInfo.getBusinessId(), 1);

                collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hd_save1));

            } else {
                collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.hd_save2));

                CollectManager.getInstance().collect(this, businessInfo.getBusinessId(), 1);
            }
            break;
        }
        case R.id.address:

            if (businessInfo == null) {
                Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            } else {

                Intent in = new Intent(this, SearchLocation.class);

                in.putExtra("lng",
                        businessInfo.getLng());
                in.putExtra("lat",
                        businessInfo.getLat());
                in.putExtra("kindId", businessInfo.getKindId());
                startActivity(in);
            }
            break; // 导航

        case R.id.phone: // 电话

            // tel is only set in refreshData, so it is null until the details have loaded.
            if (tel == null || "".equals(tel)) {
                Toast.makeText(this, "暂无电话", Toast.LENGTH_SHORT).show();
            } else {
                OpenFiles.callPhone(this, tel);
            }

            break;

        case R.id.customer_good:

            if (businessInfo == null) {
                Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
                break;
            }
            if (!isPraised) { // 没有赞过

                isPraised = true;

                // mHandler is registered with ActLogic so the praise reply arrives as what 1. A
                // refused praise resets isPraised there.
                ActLogic.getActLogic().setHandler(mHandler);

                ActLogic.getActLogic().praise(this, businessInfo.getBusinessId() + "");

            } else {
                Toast.makeText(this, "亲，您已经赞过了哦！", Toast.LENGTH_SHORT).show();
            }
            break;

        }
    }
}
