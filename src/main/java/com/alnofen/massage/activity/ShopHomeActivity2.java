/*
 * Shows a shop home screen with an auto-advancing advertisement carousel above a tabbed pager of
 * product categories. onCreate wires the carousel adapter and the views, then sends one request;
 * its success callback fills the carousel and then builds one tab and fragment per category. The
 * carousel adapter, its page listener and click handlers all read the shared advertisementData
 * array, which is replaced when the response arrives. A Handler moves the carousel forward every
 * ten seconds until onDestroy clears it, and a floating button opens the shopping cart.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.fragment.ShopFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.TabLayoutAnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopHomeActivity2 extends BaseActivity {

    /**
     * Sent as the "page" request parameter; nothing shown changes it, so requests always send 0.
     */
    private int page = 0;
    private RadioGroup radioGroup;

    private PagerAdapter pagerAdapter;
    /**
     * shop_viewpage pages through the category fragments, while ShopPager is the advertisement
     * carousel.
     */
    private ViewPager shop_viewpage, ShopPager;
    /**
     * mTitles and mTypeIds are parallel lists: index i holds the tab label and type id for tab i,
     * and index 0 is the leading tab with an empty type id.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<String> mTypeIds = new ArrayList<>();
    private TabLayout shophome_tablayout;
    /**
     * Indexed like mTitles, and the category adapter hands out these exact instances.
     */
    private List<ShopFragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Starts empty so the carousel adapter reports zero pages until the response replaces it.
     */
    private JSONArray advertisementData = new JSONArray();
    public int openTabNum = 0;

    /**
     * Order matters: initAdvertisementPager must run before loadData, because the success callback
     * uses radioGroup, pagerAdapter and ShopPager, which are assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shophome2);
        initAdvertisementPager();
        initViews();
        loadData();
        initEvents();
    }

    public void initViews() {
        shop_viewpage = (ViewPager) findViewById(R.id.shophome_viewpager);
        shophome_tablayout = (TabLayout) findViewById(R.id.shophome_tablayout);
    }

    /**
     * Tapping the floating button opens ShoppingCarActivity without extras.
     */
    private void initEvents() {
        //启动购物车
        findViewById(R.id.shophome_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ShopHomeActivity2.this, ShoppingCarActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Rebuilds titles and ids from the category array, creates fragments, attaches the adapter and
     * tab layout, then restyles the tabs. For two categories with ids a and b, mTypeIds becomes
     * "", a, b, giving three tabs and three fragments.
     */
    private void setupViewPager(final JSONArray typedata) {
        mTitles.clear();
        mTypeIds.clear();
        mTitles.add("全部");
        mTypeIds.add("");
        for (int i = 0; i < typedata.length(); i++) {
            mTitles.add(typedata.optJSONObject(i).optString("name"));
            mTypeIds.add(typedata.optJSONObject(i).optString("typeId"));
        }

        for (int i = 0; i < mTitles.size(); i++) {
            shophome_tablayout.addTab(shophome_tablayout.newTab());
            mFragments.add(ShopFragment.newInstance(mTypeIds.get(i)));
        }
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        shop_viewpage.setAdapter(mAdapter);
        shophome_tablayout.setupWithViewPager(shop_viewpage);
        // The page-change listener is only added further down, so the first tab's data is loaded
        // by an explicit call instead of through onPageSelected.
        shop_viewpage.setCurrentItem(0);
        ((ShopFragment) mAdapter.getItem(0)).loadShopData();
        // Keeps up to two pages on each side of the current one alive.
        shop_viewpage.setOffscreenPageLimit(2);
        // The adapter supplies no page titles, so labels are written onto the tabs after
        // setupWithViewPager has linked them.
        for (int i = 0; i < mTitles.size(); i++) {
            shophome_tablayout.getTabAt(i).setText(mTitles.get(i));
        }
        shop_viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Calls loadShopData every time a page becomes selected, including tabs the user
            // returns to.
            @Override
            public void onPageSelected(int position) {
                ((ShopFragment) mAdapter.getItem(position)).loadShopData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //再修改指示器
        TabLayoutAnimUtils mTabLayoutAnimUtils = new TabLayoutAnimUtils(this, shophome_tablayout, mTitles);
        // Divider width comes from converting 150 with px2dip before handing it to the indicator
        // helper.
        mTabLayoutAnimUtils.setIndicatorDivider(CommonUtil.px2dip(this, 150));
        mTabLayoutAnimUtils.changeTabIndicatorWidth(shophome_tablayout);
        mTabLayoutAnimUtils.setCustomViews();
        shophome_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabLayoutAnimUtils.changeTabSelect(tab);
                // After the helper restyles the changed tab, the first tab's label is set to bold
                // sans-serif again, whichever tab changed.
                TextView tab1Tv = (TextView) ((LinearLayout) shophome_tablayout.getTabAt(0).getCustomView()).getChildAt(0);
                tab1Tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD); //设置字体
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mTabLayoutAnimUtils.changeTabNormal(tab);
                TextView tab1Tv = (TextView) ((LinearLayout) shophome_tablayout.getTabAt(0).getCustomView()).getChildAt(0);
                tab1Tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD); //设置字体
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Replaces the carousel data and adds one dot per advertisement to radioGroup. Each dot is w
     * pixels square, with w/2 margin on each side, so neighbouring dots sit w apart.
     */
    private void initAdvertisementData(final JSONArray data) {
        advertisementData = data;
        for (int i = 0; i < data.length(); i++) {
            RadioButton checkBox = new RadioButton(this);
            checkBox.setButtonDrawable(android.R.color.transparent);
            int w = CommonUtil.dip2px(this, 7);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(w, w);
            params.setMargins(w / 2, 0, w / 2, 0);
            checkBox.setLayoutParams(params);
            checkBox.setBackgroundResource(R.drawable.page_point);
            radioGroup.addView(checkBox);
        }
        // Makes the carousel re-query getCount, which now returns the new length or
        // Integer.MAX_VALUE.
        pagerAdapter.notifyDataSetChanged();
        // With zero or one advertisement the dots are hidden and no auto-advance is scheduled.
        if (data.length() <= 1) {
            radioGroup.setVisibility(View.GONE);
        } else {
            // Starting far from position 0 lets the user swipe backwards too. With 4 ads the pager
            // jumps without animation to item 400, and 400 % 4 = 0 shows the first ad.
            ShopPager.setCurrentItem(data.length() * 100, false);
            // Matches the start position, whose modulo index is 0.
            radioGroup.check(radioGroup.getChildAt(0).getId());
            // Starts the ten-second auto-advance cycle driven by the handler.
            handler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending advance messages so the handler does not move ShopPager after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests "mall-home-list" with the page number and the userId stored in "sp_logininfo". If
     * "advertisementData" is missing, getJSONArray throws before setupViewPager runs, so no
     * category tabs are built.
     */
    private void loadData() {
        HttpUtils.loadData(this, false, "mall-home-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject responseObj) throws Exception {
                initAdvertisementData(responseObj.getJSONArray("advertisementData"));
                setupViewPager(responseObj.getJSONArray("commodityTypeData"));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, "page", String.valueOf(page)
                , "userId", SPUtil.get("sp_logininfo","userId",""));
    }

    private void initAdvertisementPager() {
        ShopPager = (ViewPager) findViewById(R.id.shop_advertisement_pager);
        radioGroup = (RadioGroup) findViewById(R.id.shop_radiogroup);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // With more than one ad the count is effectively endless, so the carousel loops.
                // Otherwise the true count, 0 or 1, is used.
                return advertisementData.length() > 1 ? Integer.MAX_VALUE : advertisementData.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            // Maps any pager position to an ad index by modulo. With 4 ads, position 401 shows ad
            // 1.
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(ShopHomeActivity2.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Guards the modulo against division by zero when there are no ads.
                if (advertisementData.length() > 0) {
                    Picasso.with(ShopHomeActivity2.this)
                            .load(advertisementData.optJSONObject(position % advertisementData.length()).optString("img"))
                            .fit()
                            .config(Bitmap.Config.RGB_565)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject data = advertisementData.optJSONObject(position % advertisementData.length());
                            // The "type" string must be numeric, or parseInt throws
                            // NumberFormatException inside the click.
                            int type = Integer.parseInt(data.optString("type"));
                            String url = data.optString("url");
                            // Types 1 and 5 open WebActivity, 3 opens LiveDetailActivity and 4
                            // opens TrainActivity. Types 1, 4 and 5 need a non-empty url, and any
                            // other type does nothing.
                            switch (type) {
                                case 1:                //链接
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent(ShopHomeActivity2.this, WebActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }
                                    break;
                                case 3:                //直播
                                    Intent intent3 = new Intent(ShopHomeActivity2.this, LiveDetailActivity.class);
                                    intent3.putExtra("trainingClassId", data.optString("unifyId"));
                                    startActivity(intent3);
                                    break;
                                case 4:                 //训练
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent4 = new Intent(ShopHomeActivity2.this, TrainActivity.class);
                                        intent4.putExtra("url", url);
                                        intent4.putExtra("unifyId", data.optString("unifyId"));
                                        startActivity(intent4);
                                    }
                                    break;
                                case 5:                    //动态
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent5 = new Intent(ShopHomeActivity2.this, WebActivity.class);
                                        // Appends the userId read from the "login" preferences
                                        // directly to the end of the url.
                                        intent5.putExtra("url",url+getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
                                        startActivity(intent5);
                                    }
                                    break;
                                default:
                            }
                        }
                    });
                }
                // The ImageView itself is returned as the page key, which is why isViewFromObject
                // compares by identity.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        ShopPager.setAdapter(pagerAdapter);
        ShopPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The null check covers a modulo index with no matching dot, as the dots are added
                // only after the data is loaded.
                if (advertisementData.length() > 0 && radioGroup.getChildAt(position % advertisementData.length()) != null) {
                    radioGroup.check(radioGroup.getChildAt(position % advertisementData.length()).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * On message 0 it advances the carousel one page and schedules itself again ten seconds later,
     * so the loop runs until onDestroy removes it. Manual swipes do not reset the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // setCurrentItem with one argument animates the scroll to the next page.
                ShopPager.setCurrentItem(ShopPager.getCurrentItem() + 1);
                sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    };
}
