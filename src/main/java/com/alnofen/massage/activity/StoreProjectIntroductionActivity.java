/*
 * Shows one service's detail page using only the string extras of its launching intent.
 * getIntentData must run first: it copies every extra into a field, defaulting each to an empty
 * string. initview reads those fields to fill the images, name, duration, served count and prices.
 * It shows the in-store and home-visit rows according to what the type string contains, and lets a
 * radio group switch between the intro image and a web page. Either booking button forwards the
 * same fields to MakeOrderActivity, tagged with "1" or "2" as the chosen service type.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.squareup.picasso.Picasso;

/**
 * 项目介绍页
 */
public class StoreProjectIntroductionActivity extends BaseActivity {

    private ImageView iv_image;
    private ImageView iv_project_intro;
    private WebView wb_ordernotice;

    /**
     * 项目名称
     */
    private TextView tv_name;
    /**
     * 项目时间
     */
    private TextView tv_time;
    private TextView tv_servicecount;
    /**
     * 到店价格
     */
    private TextView tv_daodianprice;
    /**
     * 上门价格
     */
    private TextView tv_shangmenprice;
    private TextView shangmenBtn;
    private TextView daodianBtn;
    private RadioGroup tabGroup;
    private String imageUrl;
    private String noticeUrl;
    private String serviceImage;
    private String advertisImage;
    //服务内容1到店，2上门
    private String type;
    private String serviceName;
    private String serviceId;
    private String price1;
    private String price2;
    private String serviceContent;
    private String phoneNum;
    private String storeId;
    private String fromWhere;

    /** 服务半径 */
    private String range;
    /** 店铺经度 */
    private String storeLo;
    /** 店铺纬度 */
    private String storeLa;


    /**
     * 项目时长
     */
    private String whenLong;
    /**
     * 已服务人次
     */
    private String times;

    /**
     * Kept as raw strings from the intent; initview parses them to size the intro image, and
     * startMakeOrderActivity passes them on unchanged.
     */
    private String height;
    private String width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeproject_introduction);
        getIntentData();
        initview();
    }

    /**
     * All values fall back to "" through myGetString, so the later contains() and isEmpty() checks
     * never see null.
     */
    private void getIntentData() {
        imageUrl = myGetString(getIntent(), "imageUrl", "");
        height = myGetString(getIntent(), "height", "");
        width = myGetString(getIntent(), "width", "");
        noticeUrl = myGetString(getIntent(), "noticeUrl", "");
        serviceImage = myGetString(getIntent(), "serviceImage", "");
        type = myGetString(getIntent(), "type", "");
        serviceName = myGetString(getIntent(), "serviceName", "");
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
        storeLo = myGetString(getIntent(), "storeLo", "");
        storeLa = myGetString(getIntent(), "storeLa", "");
        advertisImage = myGetString(getIntent(), "advertisImage", "");



    }

    private void initview() {
        TextView back = (TextView) findViewById(R.id.page_title);
        back.setText("项目介绍");
        iv_image = (ImageView) findViewById(R.id.iv_image);
        // The banner uses fit(), so Picasso scales the bitmap to the view's measured size. RGB_565
        // drops alpha and uses two bytes per pixel instead of four.
        if (!TextUtils.isEmpty(advertisImage))
            Picasso.with(getApplicationContext()).load(advertisImage).fit().config(Bitmap.Config.RGB_565).into(iv_image);
        else
            iv_image.setImageResource(R.drawable.nobg_pic);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(serviceName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(whenLong + "分钟/次");

        tv_servicecount = (TextView) findViewById(R.id.tv_servicecount);
        tv_servicecount.setText("已经服务" + times + "人");

        tv_daodianprice = (TextView) findViewById(R.id.tv_daodianprice);
        tv_shangmenprice = (TextView) findViewById(R.id.tv_shangmenprice);
        daodianBtn = (TextView) findViewById(R.id.daodianBtn);
        shangmenBtn = (TextView) findViewById(R.id.shangmenBtn);

        wb_ordernotice = (WebView) findViewById(R.id.wb_ordernotice);
        iv_project_intro = (ImageView) findViewById(R.id.iv_project_intro);

        // Each branch hides or fills its price row and button separately. With type "2", for
        // example, the in-store row and button are hidden and only the home-visit price shows.
        if (!type.contains("1")) {  //不包含到店服务
            tv_daodianprice.setVisibility(View.GONE);
            daodianBtn.setVisibility(View.GONE);
        } else {  //否则显示到店价格
            tv_daodianprice.setText("¥"+price1);
        }
        if (!type.contains("2")) { //不包含上门服务
            tv_shangmenprice.setVisibility(View.GONE);
            shangmenBtn.setVisibility(View.GONE);

        } else {//否则显示上门价格
            tv_shangmenprice.setText("¥"+price2);
        }


        // Both strings must be non-empty before parsing; non-numeric text throws
        // NumberFormatException from parseFloat.
        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {
            float floatheight = Float.parseFloat(height);
            float floatwidth = Float.parseFloat(width);
            float scale = floatheight / floatwidth;
            // Rounds the ratio to two decimals: height "600" and width "800" give 0.75, while "1"
            // over "3" gives 0.3333, which becomes Math.round(33.33) = 33 and then 0.33.
            scale = Math.round(scale * 100) / 100f;
            setImageViewSize(iv_project_intro, scale);
        }
        if (!TextUtils.isEmpty(serviceImage)) {
            // Unlike the banner, this load has no fit(), so the view's size comes from the layout
            // params set by setImageViewSize.
            Picasso.with(getApplicationContext()).load(serviceImage).config(Bitmap.Config.RGB_565).into(iv_project_intro);
        } else {
            iv_project_intro.setImageResource(R.drawable.nobg_pic);
        }

        tabGroup = (RadioGroup) findViewById(R.id.tabgroup);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_ordernotice: {
                        iv_project_intro.setVisibility(View.GONE);
                        wb_ordernotice.setVisibility(View.VISIBLE);
                        // The notice URL is loaded again each time this tab is checked; the intro
                        // tab only swaps visibility and loads nothing.
                        wb_ordernotice.loadUrl(noticeUrl);
                        break;
                    }
                    case R.id.rb_project_intro: {
                        wb_ordernotice.setVisibility(View.GONE);
                        iv_project_intro.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });

        //到店服务按钮
        daodianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMakeOrderActivity("1");
            }
        });
        //上门服务按钮
        shangmenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMakeOrderActivity("2");
            }
        });
    }

    /**
     * Returns the default only when the extra is absent or not a string; an empty string extra is
     * returned as it is.
     */
    private String myGetString(Intent intent, String key, String defualt) {
        String s = intent.getStringExtra(key);
        return s != null ? s : defualt;
    }

    /**
     * Width is the screen width minus the pixel value CommonUtil.dip2px gives for 20, and height
     * is that width times scale, truncated to an int. For example, a 1080 px screen with a 60 px
     * margin gives width 1020 and height (int)(1020 * 0.75) = 765. The params are changed in place
     * during onCreate, before the first layout pass.
     */
    public void setImageViewSize(ImageView imageview, Float scale) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels - CommonUtil.dip2px(getApplicationContext(), 20);
        imageview.getLayoutParams().width = width;
        imageview.getLayoutParams().height = (int) (imageview.getLayoutParams().width * scale);
    }

    /**
     * 跳转到预约页
     */
    private void startMakeOrderActivity(String type) {
        Intent intent = new Intent(this, MakeOrderActivity.class);
        intent.putExtra("serviceTitle", serviceName);
        intent.putExtra("serviceContent", serviceContent);
        intent.putExtra("serviceTime", whenLong);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("serviceType", type);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("storeId", storeId);
        intent.putExtra("noticeUrl",noticeUrl);
        intent.putExtra("serviceImage",serviceImage);
        intent.putExtra("times",times);
        //传宽高
        intent.putExtra("width",width);
        intent.putExtra("height",height);

        // servicePrice and title are added only for "1" or "2"; any other value starts the next
        // screen without them.
        if ("1".equals(type)) {
            intent.putExtra("servicePrice", price1); //价格一
            intent.putExtra("title", "预约到店");
        } else if ("2".equals(type)) {
            intent.putExtra("servicePrice", price2); //价格2
            intent.putExtra("title", "预约上门");
        }
        // The value is fixed here and does not come from the fromWhere extra this screen received.
        intent.putExtra("fromWhere", "StoreDetailActivity");
        //服务半径
        intent.putExtra("range", range);
        intent.putExtra("storeLo",storeLo); //经度
        intent.putExtra("storeLa",storeLa); //纬度

        startActivity(intent);
    }
}
