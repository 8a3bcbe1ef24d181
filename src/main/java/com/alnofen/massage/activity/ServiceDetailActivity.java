/*
 * Shows one service's details from values passed in the launching intent and lets the user book
 * it. onCreate copies those extras into string fields, builds the views from them, then wires the
 * back button. initView reads the fields directly, so they must be filled first. Prices and
 * booking buttons appear only for the service modes found in type. A radio group swaps between an
 * intro image and a web page of booking notices. Each booking button forwards most of the incoming
 * extras to MakeJSOrderActivity with its mode, "1" or "2".
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.squareup.picasso.Picasso;

/**
 * 项目详情
 */
public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_image, iv_project_intro;
    private TextView tv_name, tv_time, tv_servicecount, daodianBtn, shangmenBtn, tv_daodianprice, tv_shangmenprice;
    /**
     * param type:服务方式（到店1、上门2）
     */
    private String imageUrl, type, price1, price2, times, noticeUrl, phoneNum, storeLa, storeLo,
            serviceImage, advertisImage, serviceName, serviceContent, serviceId, storeId, whenLong,
            fromWhere, range, orderNum, height, width;
    private WebView wb_ordernotice;
    private RadioGroup tabGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // Must run before initView, which reads these fields without null checks and would
        // otherwise see null.
        getIntentData();
        initView();
        initListener();
    }

    /**
     * Each extra goes through myGetString, so a missing key leaves "" in the field rather than
     * null; that keeps the later type.contains calls and string concatenations from failing on an
     * absent extra.
     */
    private void getIntentData() {
        imageUrl = myGetString(getIntent(), "imageUrl", "");
        height = myGetString(getIntent(), "height", "");
        width = myGetString(getIntent(), "width", "");
        noticeUrl = myGetString(getIntent(), "noticeUrl", "");
        serviceImage = myGetString(getIntent(), "serviceImage", "");
        type = myGetString(getIntent(), "type", "");
        serviceName = myGetString(getIntent(), "serviceTitle", "");
        serviceId = myGetString(getIntent(), "serviceId", "");
        whenLong = myGetString(getIntent(), "whenLong", "");
        times = myGetString(getIntent(), "times", "");
        price1 = myGetString(getIntent(), "price1", "");
        price2 = myGetString(getIntent(), "price2", "");
        serviceContent = myGetString(getIntent(), "serviceContent", "");
        phoneNum = myGetString(getIntent(), "phoneNum", "");
        storeId = myGetString(getIntent(), "storeId", "");
        fromWhere = myGetString(getIntent(), "fromWhere", "");
        range = myGetString(getIntent(), "range", "");
        advertisImage = myGetString(getIntent(), "advertisImage", "");
        orderNum = myGetString(getIntent(), "orderNum", "");
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        ((TextView)findViewById(R.id.page_title)).setText(serviceName);
        iv_image = (ImageView) findViewById(R.id.iv_service_image);
        // With no image URL a bundled placeholder is shown instead. RGB_565 decodes at 2 bytes per
        // pixel instead of ARGB_8888's 4, with no alpha channel, and fit() scales the picture to
        // the view's measured size.
        if (!TextUtils.isEmpty(imageUrl))
            Picasso.with(getApplicationContext())
                    .load(imageUrl)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(iv_image);
        else {
            iv_image.setImageResource(R.drawable.nobg_pic);
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(serviceName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // An absent whenLong leaves only the minutes-per-session suffix, since the field is "" and
        // not null.
        tv_time.setText(whenLong + "分钟/次");
        tv_servicecount = (TextView) findViewById(R.id.tv_service_count);
        tv_servicecount.setText("已经服务" + orderNum + "人");
        tv_daodianprice = (TextView) findViewById(R.id.tv_daodianprice);
        tv_shangmenprice = (TextView) findViewById(R.id.tv_shangmenprice);
        daodianBtn = (TextView) findViewById(R.id.daodianBtn);
        shangmenBtn = (TextView) findViewById(R.id.shangmenBtn);
        wb_ordernotice = (WebView) findViewById(R.id.wb_ordernotice);
        iv_project_intro = (ImageView) findViewById(R.id.iv_project_intro);
        // type is checked by substring, so "1" shows only the in-store price and button, "2" only
        // the home ones, a value holding both digits such as "1,2" shows both, and "" hides both.
        if (!type.contains("1")) {
            tv_daodianprice.setVisibility(View.GONE);
            daodianBtn.setVisibility(View.GONE);
        } else {
            tv_daodianprice.setText("¥" + price1);
        }
        if (!type.contains("2")) {
            tv_shangmenprice.setVisibility(View.GONE);
            shangmenBtn.setVisibility(View.GONE);
        } else {
            tv_shangmenprice.setText("¥" + price2);
        }
        // The intro image is sized only when both dimensions arrived. For example, height "1000"
        // and width "1500" give a ratio of 0.6667; times 100 rounds to 67, and 67 / 100 passes
        // 0.67 on.
        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {
            float heightValue = Float.parseFloat(height);
            float widthValue = Float.parseFloat(width);
            float ratio = heightValue / widthValue;
            // 保留两位小数
            float rounded = Math.round(ratio * 100);
            setImageViewSize(iv_project_intro, rounded / 100);
        }
        // Unlike the header image this load has no fit(), so the bitmap fills whatever layout size
        // setImageViewSize set above, or the layout's own size if it was skipped.
        if (!TextUtils.isEmpty(serviceImage))
            Picasso.with(getApplicationContext())
                    .load(serviceImage)
                    .config(Bitmap.Config.RGB_565)
                    .into(iv_project_intro);
        else {
            iv_project_intro.setImageResource(R.drawable.nobg_pic);
        }
        tabGroup = (RadioGroup) findViewById(R.id.tab_service_group);
        // The two tabs show either the intro image or the notice web page, never both at once.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_project_intro:
                        wb_ordernotice.setVisibility(View.GONE);
                        iv_project_intro.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_order_notice:
                        iv_project_intro.setVisibility(View.GONE);
                        wb_ordernotice.setVisibility(View.VISIBLE);
                        // The notice URL is loaded again each time this tab is checked, not only
                        // the first time.
                        wb_ordernotice.loadUrl(noticeUrl);
                        break;
                }
            }
        });
        // The in-store button passes mode "1", which picks price1 and the in-store title in
        // startMakeJsOrderActivity.
        daodianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMakeJsOrderActivity("1");
            }
        });
        // The home-visit button passes mode "2", which picks price2 and the home-visit title.
        shangmenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMakeJsOrderActivity("2");
            }
        });
    }

    /**
     * string is "1" for in-store or "2" for home, and it is passed on as serviceType. Intent keeps
     * only the last value put under a key. So servicePrice is replaced at the later "price" +
     * string line. Most values are read straight
     * from the incoming intent, so they can be null where the fields here would hold "".
     */
    private void startMakeJsOrderActivity(String string) {
        Intent intent = new Intent(this, MakeJSOrderActivity.class);
        // width and height come from the fields, so they are "" when absent, unlike the raw extras
        // copied below.
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        if ("1".equals(string)) {
            intent.putExtra("servicePrice", price1);
            intent.putExtra("title", "预约到店");
        } else if ("2".equals(string)) {
            intent.putExtra("servicePrice", price2);
            intent.putExtra("title", "预约上门");
        }
        intent.putExtra("range", getIntent().getStringExtra("range"));
        intent.putExtra("technicianLa", getIntent().getStringExtra("technicianLa"));
        intent.putExtra("technicianLo", getIntent().getStringExtra("technicianLo"));
        intent.putExtra("serviceTitle", getIntent().getStringExtra("serviceTitle"));
        intent.putExtra("serviceContent", getIntent().getStringExtra("serviceContent"));
        intent.putExtra("serviceTime", getIntent().getStringExtra("whenLong"));
        intent.putExtra("servicePrice", getIntent().getStringExtra("price" + string));
        intent.putExtra("serviceImage", getIntent().getStringExtra("serviceImage"));
        intent.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"));
        intent.putExtra("serviceType", string);
        intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"));
        intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
        intent.putExtra("noticeUrl", getIntent().getStringExtra("noticeUrl"));
        intent.putExtra("times", getIntent().getStringExtra("times"));
        // These two values are fixed here and do not come from the incoming intent.
        intent.putExtra("needChooseTechnician", false);
        intent.putExtra("fromWhere", "TechnicianDetailActivity");
        intent.putExtra("technicianId", getIntent().getStringExtra("technicianId"));
        intent.putExtra("technicianName", getIntent().getStringExtra("technicianName"));
        intent.putExtra("technicianImg", getIntent().getStringExtra("technicianImg"));
        intent.putExtra("seniority", getIntent().getStringExtra("seniority"));
        intent.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
        // distance is read as an int, so a missing extra is sent on as 0.
        intent.putExtra("distance", getIntent().getIntExtra("distance", 0));
        intent.putExtra("praise_rate", getIntent().getStringExtra("praise_rate"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener; the booking buttons and tabs have
        // their own listeners set in initView.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Returns defaultValue when the key is missing or holds a null string.
     */
    private String myGetString(Intent intent, String key, String defaultValue) {
        String result = intent.getStringExtra(key);
        if (result != null) {
            return result;
        } else {
            return defaultValue;
        }

    }

    /**
     * Makes the view span the screen width minus a 20 dip margin, with its height equal to that
     * width times fl. If CommonUtil.dip2px returns 60 for 20, a 1080-pixel-wide screen gives width
     * 1020, and fl 0.67 gives height (int) 683.4 = 683.
     */
    public void setImageViewSize(ImageView imageFv, Float fl) {
        // 获取屏幕的宽和高
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // 减去20dip的边距
        int width = metrics.widthPixels - CommonUtil.dip2px(getApplicationContext(), 20);
        // The layout params are changed in place; this runs from onCreate, before the first layout
        // pass, so the sizes are used when the view is first measured.
        imageFv.getLayoutParams().width = width;
        imageFv.getLayoutParams().height = (int) (imageFv.getLayoutParams().width * fl);

    }


}
