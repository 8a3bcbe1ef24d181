/*
 * Shows a shop home screen: a header with a looping advertisement carousel and dot indicators,
 * above a list that lays products out two per row. loadData sends the current page to the
 * "mall-home-list" endpoint. Its success callback rebuilds the advertisements and dots, attaches
 * or refreshes the pager adapter, and appends product objects to dataArray, which the list adapter
 * reads by index. Pull-to-refresh, load-more and onResume share the page and totalPage fields,
 * resetting or advancing page before each request. A Handler steps the carousel on a ten-second
 * timer, and product taps pass a 500 ms click guard before a stored-flag check picks the screen to
 * open.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.model.CommodityDataModel;
import com.alnofen.massage.model.ShopData;
import com.alnofen.massage.model.ShopHomeModel;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopHomeActivity extends BaseActivity {
    /**
     * One map per advertisement, with the string keys id, title, img, url, unifyId and type. It is
     * cleared and refilled on each successful load, and the pager adapter and page listener index
     * it modulo its size.
     */
    private List<Map<String, String>> advertisementData = new ArrayList<>();
    private List<CommodityDataModel> shoplist = new ArrayList<>();
    private XListView mListView;
    private LayoutInflater mInflater;
    private ViewPager ShopPager;
    private RadioGroup radioGroup;
    private BaseAdapter adapter;
    private View headView;
    private List<ShopData> list = new ArrayList<>();
    private List<JSONObject> goodList = new ArrayList<>();
    private Thread thread;
    /**
     * The 1-based page sent with each request. Refresh and onResume reset it to 1, load-more
     * increments it, and the success callback clamps it back to totalPage when it runs past the
     * end.
     */
    private int page = 1;
    /**
     * The page count last reported by the server. It starts at 1 and keeps its old value when the
     * reply's totalPage is missing or not a number.
     */
    private int totalPage = 1;
    private ShopHomeModel model;
    private List<Map<String, String>> listitem = new ArrayList<>();
    /**
     * A flat array of product objects from all loaded pages. It is replaced by an empty array when
     * a page-1 reply arrives, and appended to otherwise. List row n shows entries 2n and 2n+1.
     */
    private JSONArray dataArray = new JSONArray();
    private List<CommodityDataModel> dataArrayList = new ArrayList<>();
    /**
     * The preferences file name passed to SPUtil for the click routing flags and for the product
     * fields saved before opening a detail page.
     */
    public static final String XML_LOGININFO = "sp_logininfo";
    private View placeHolder;
    private CommodityDataModel commodityDataModel;
    private ShopData shopdata;
    private ImageView iv_jion_shopcar;//加入购物车的小图片


    /**
     * Another screen can set NEEDREFRESH to make this one reload from page 1 on return. The flag
     * is cleared right after the request is sent, so later resumes do not reload again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NEEDREFRESH) {
            page = 1;
            loadData(true);
            NEEDREFRESH = false;
        }
    }

    /**
     * Static, so it is shared by every instance of this screen. Only onResume reads and clears it
     * here.
     */
    public static boolean NEEDREFRESH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shophome);


        // The worker thread only queues the first carousel tick ten seconds out and then ends.
        // handleMessage re-queues each later tick. The handler was created on the main thread, so
        // the message is handled there, not on this thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        });
        thread.start();
        // The first tick touches ShopPager, which initView sets synchronously here, long before
        // ten seconds pass.
        initView();
    }

    public void initView() {
        mListView = findViewById(R.id.goods_xListView);
        iv_jion_shopcar = findViewById(R.id.iv_jion_shopcar);
        mListView.setMotionEventSplittingEnabled(false);
        mListView.setDivider(null);
        // Both pull gestures start disabled. The success callback turns pull-to-load on only when
        // the server reports more than one page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next successful reply replace dataArray instead of
                // appending to it.
                page = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. If it goes past totalPage, the success
                // callback steps it back and shows a toast instead of adding items.
                page++;
                loadData(false);
            }
        });
        // The header holds the carousel and the dot group, so initViewPageDate can only look them
        // up after this inflation.
        headView = getLayoutInflater().inflate(R.layout.layout_shophome, null);
        mListView.addHeaderView(headView);
        adapter = new MyBaseAdapter() {
            @Override
            public int getCount() {
                // Two products per row, rounded up. For example, 5 products give (5 + 1) / 2 = 3
                // rows, and the last row has one product. An empty array gives 0 rows.
                return (dataArray.length() + 1) / 2;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    // Rows are recycled. initItem rewrites every field and visibility of both
                    // cells, so a reused row never shows the previous product.
                    convertView = getLayoutInflater().inflate(R.layout.layout_shop_include, null);
                }
                LinearLayout layout_1 = ViewHolder.get(convertView, R.id.layout_1);
                LinearLayout layout_2 = ViewHolder.get(convertView, R.id.layout_2);
                initItem(layout_1, position, 0);
                initItem(layout_2, position, 1);
                return convertView;
            }
        };
        mListView.setAdapter(adapter);

        // This also starts the first load, so it must run after the list adapter exists, because
        // the success callback notifies it.
        initViewPageDate();
        iv_jion_shopcar.setOnClickListener(new View.OnClickListener() {//加入购物车
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopHomeActivity.this, ShoppingCarActivity.class);//购物车
                startActivity(intent);
            }
        });
    }

    public void initViewPageDate() {
        ShopPager = headView.findViewById(R.id.shop_pager);
        radioGroup = headView.findViewById(R.id.radiogroup);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // With two or more ads, the count is effectively unlimited, so the pager can keep
                // moving forward. Each position maps back to an ad by taking it modulo the size.
                // With zero or one ad, there is no wrapping.
                if (advertisementData.size() > 1) {
                    return Integer.MAX_VALUE;
                } else {
                    return advertisementData.size();
                }
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new ImageView is built for every position, and destroyItem removes it again,
                // so pages are never reused.
                ImageView mImageView = new ImageView(ShopHomeActivity.this);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // This guard keeps the modulo below from dividing by zero when a page is created
                // before any ad is loaded.
                if (advertisementData.size() > 0) {
                    Picasso.with(ShopHomeActivity.this)
                            .load(advertisementData.get(position % advertisementData.size()).get("img"))
                            .fit()
                            .config(Bitmap.Config.RGB_565)
                            .into(mImageView);
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The modulo picks the same ad that was drawn. For example, with 3
                            // ads, position 301 gives 301 % 3 = 2, which is the third ad.
                            Map<String, String> map = advertisementData.get(position % advertisementData.size());
                            // The type string must be numeric; parseInt throws on anything else.
                            int type = Integer.parseInt(map.get("type"));
                            String url = map.get("url");
                            Intent intent;
                            // Type 1 opens url in WebActivity. Type 3 opens the live detail screen
                            // with unifyId as trainingClassId. Type 4 opens TrainActivity with url
                            // and unifyId. Type 5 opens WebActivity with the user id added to url.
                            // Types 1, 4 and 5 need a non-empty url; type 3 does not check it. Any
                            // other type does nothing.
                            switch (type) {
                                case 1:
                                    if (!TextUtils.isEmpty(url)) {
                                        intent = new Intent(ShopHomeActivity.this, WebActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }
                                    break;
                                case 3:
                                    intent = new Intent(ShopHomeActivity.this, LiveDetailActivity.class);
                                    intent.putExtra("trainingClassId", map.get("unifyId"));
                                    startActivity(intent);
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(url)) {
                                        intent = new Intent(ShopHomeActivity.this, TrainActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("unifyId", map.get("unifyId"));
                                        startActivity(intent);
                                    }
                                    break;
                                case 5:
                                    if (!TextUtils.isEmpty(url)) {
                                        intent = new Intent(ShopHomeActivity.this, WebActivity.class);
                                        // The stored userId is joined to the end of url with no
                                        // separator. If no id is stored under "login", url is used
                                        // as it is.
                                        intent.putExtra("url", url + getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
                                        startActivity(intent);
                                    }
                                    break;
                            }
                        }
                    });
                }
                container.addView(mImageView);
                return mImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        ShopPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The dot index is the page modulo the ad count, which matches the order the dots
                // were added in. The null check skips the update when the dot count does not
                // match.
                if (advertisementData.size() > 0 && radioGroup.getChildAt(i % advertisementData.size()) != null) {
                    radioGroup.check(radioGroup.getChildAt(i % advertisementData.size()).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        loadData(true);
    }

    private void loadData(boolean showLoading) {
        // The current page value goes out as the "page" request parameter.
        HttpUtils.loadData(this, false, "mall-home-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject t) throws Exception {
                JSONObject commodityData = t.getJSONObject("commodityData");
                // This is checked before the page clamp. A page-1 reply therefore always starts
                // the product array afresh.
                if (page == 1) {
                    dataArray = new JSONArray();
                }
                try {
                    // optString gives an empty string for a missing key. The parse then throws,
                    // the exception is caught, and totalPage keeps its previous value.
                    totalPage = Integer.parseInt(commodityData.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (totalPage > 1) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                // For example, if page went to 4 while totalPage is 3, page is set back to 3 and
                // the toast shows. The return then leaves the ads and products untouched.
                if (page > totalPage) {
                    page = totalPage;
                    Toast.makeText(ShopHomeActivity.this, "已全部加载完毕", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (goodList.size() > 0) {
                    goodList.clear();
                }
                // The ads and dots are rebuilt on every successful reply, load-more pages
                // included. getString throws if an ad lacks any of the six keys, which ends the
                // callback before the adapters are notified.
                JSONArray jsonArray = t.getJSONArray("advertisementData");
                advertisementData.clear();
                radioGroup.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    map.put("id", jsonObject1.getString("id"));
                    map.put("title", jsonObject1.getString("title"));
                    map.put("img", jsonObject1.getString("img"));
                    map.put("url", jsonObject1.getString("url"));
                    map.put("unifyId", jsonObject1.getString("unifyId"));
                    map.put("type", jsonObject1.getString("type"));
                    advertisementData.add(map);


                    // One dot is added per ad, in the same order, so dot index i stands for ad i.
                    RadioButton btn = new RadioButton(ShopHomeActivity.this);
                    btn.setButtonDrawable(android.R.color.transparent);

                    // Each dot is a 7 dp square with half that size as margin on each side,
                    // leaving 7 dp between neighbouring dots.
                    int size = CommonUtil.dip2px(ShopHomeActivity.this, 7);
                    RadioGroup.LayoutParams layoutPara = new RadioGroup.LayoutParams(size, size);
                    //设置RadioButton的间距
                    layoutPara.setMargins(size / 2, 0, size / 2, 0);
                    //把布局参数应用于RadioButton
                    btn.setLayoutParams(layoutPara);
                    //给每个RadioButton设置一个资源文件样式
                    btn.setBackgroundResource(R.drawable.page_point);
                    radioGroup.addView(btn);


                }
                // The adapter is attached only once; later loads notify it that advertisementData changed.
                if (ShopPager.getAdapter() == null) {
                    ShopPager.setAdapter(pagerAdapter);
                } else {
                    pagerAdapter.notifyDataSetChanged();
                }
                // Zero or one ad hides the dots. With more, the pager jumps to size × 100. For 3
                // ads this is 300, a multiple of the size, so it shows ad 0 and leaves room to
                // swipe backwards.
                if (advertisementData.size() <= 1) {
                    radioGroup.setVisibility(View.GONE);
                } else {
                    ShopPager.setCurrentItem(advertisementData.size() * 100, false);
                    radioGroup.check(radioGroup.getChildAt(0).getId());
                }
                // The product objects of this page are added after the existing ones. Together
                // with the page-1 reset above, this gives the accumulated list.
                JSONArray array = commodityData.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    dataArray.put(array.optJSONObject(i));
                }
                // This notify is what makes the list pick up the new rows, because getCount reads
                // dataArray.length() each time.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //刷新刷新的时间
                mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        }, "page", String.valueOf(page));
    }

    /**
     * Each tick moves the carousel one page forward and queues the next tick ten seconds later.
     * Removing pending messages in onDestroy breaks this chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShopPager.setCurrentItem(ShopPager.getCurrentItem() + 1);
                //循环发送轮训的消息
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };
    private PagerAdapter pagerAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops the self-queuing ticks, so no tick reaches the pager after the
        // screen is gone.
        thread.interrupt();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 点击跳转
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        void onNoDoubleClick(View view) {
            // initItem stores the product object under tag_first on each visible cell before it
            // sets this listener.
            JSONObject jsonObject = (JSONObject) view.getTag(R.id.tag_first);
            Intent intent = new Intent();
            // Flags never stored count as not bought. With both false every product opens
            // the normal detail page. When activity365 is true, the stored 99 and 365 commodity
            // ids route to their own screens. When only activity99 is true, just the 99 id does.
            boolean activity99Flag = (boolean) SPUtil.get(XML_LOGININFO, "activity99", false);
            boolean activity365Flag = (boolean) SPUtil.get(XML_LOGININFO, "activity365", false);
            if (!activity99Flag && !activity365Flag) {
                // Besides the extras, the product's name, price, image URLs, byeNum and
                // activityType are written to XML_LOGININFO preferences. commodityImageUrl is
                // saved under the key imageUrl.
                intent.putExtra("commodityId", jsonObject.optString("commodityId"));
                intent.putExtra("activityType", jsonObject.optString("activityType"));
                intent.putExtra("activityId", jsonObject.optString("activityId"));
                intent.putExtra("sale", jsonObject.optString("sale"));
                SPUtil.put(XML_LOGININFO, "commodityName", jsonObject.optString("commodityName"));
                SPUtil.put(XML_LOGININFO, "price", jsonObject.optString("price"));
                SPUtil.put(XML_LOGININFO, "commodityId", jsonObject.optString("commodityId"));
                SPUtil.put(XML_LOGININFO, "imageUrl", jsonObject.optString("commodityImageUrl"));
                SPUtil.put(XML_LOGININFO, "advertImageUrl", jsonObject.optString("advertImageUrl"));
                SPUtil.put(XML_LOGININFO, "byeNum", jsonObject.optString("byeNum"));
                SPUtil.put(XML_LOGININFO, "activityType", jsonObject.optString("activityType"));

                intent.setClass(ShopHomeActivity.this, ShopDetailActivity.class);
            } else if (activity365Flag) {
                // The product's commodityId is compared with the ids saved as commodityId99 and
                // commodityId365. A missing saved id is read as an empty string.
                if (SPUtil.get(XML_LOGININFO, "commodityId99", "").equals(jsonObject.optString("commodityId"))) {
                    intent.setClass(ShopHomeActivity.this, Act_RobotBianZheng.class);
                } else if (SPUtil.get(XML_LOGININFO, "commodityId365", "").equals(jsonObject.optString("commodityId"))) {
                    intent.setClass(ShopHomeActivity.this, Act_HealthyMember.class);
                } else {
                    intent.putExtra("commodityId", jsonObject.optString("commodityId"));
                    intent.putExtra("activityType", jsonObject.optString("activityType"));
                    intent.putExtra("activityId", jsonObject.optString("activityId"));
                    intent.putExtra("sale", jsonObject.optString("sale"));
                    SPUtil.put(XML_LOGININFO, "commodityName", jsonObject.optString("commodityName"));
                    SPUtil.put(XML_LOGININFO, "price", jsonObject.optString("price"));
                    SPUtil.put(XML_LOGININFO, "commodityId", jsonObject.optString("commodityId"));
                    SPUtil.put(XML_LOGININFO, "imageUrl", jsonObject.optString("commodityImageUrl"));
                    SPUtil.put(XML_LOGININFO, "advertImageUrl", jsonObject.optString("advertImageUrl"));
                    SPUtil.put(XML_LOGININFO, "byeNum", jsonObject.optString("byeNum"));
                    SPUtil.put(XML_LOGININFO, "activityType", jsonObject.optString("activityType"));

                    intent.setClass(ShopHomeActivity.this, ShopDetailActivity.class);
                }
            } else if (activity99Flag && !activity365Flag) {
                if (SPUtil.get(XML_LOGININFO, "commodityId99", "").equals(jsonObject.optString("commodityId"))) {
                    intent.setClass(ShopHomeActivity.this, Act_RobotBianZheng.class);
                } else {
                    intent.putExtra("commodityId", jsonObject.optString("commodityId"));
                    intent.putExtra("activityType", jsonObject.optString("activityType"));
                    intent.putExtra("activityId", jsonObject.optString("activityId"));
                    intent.putExtra("sale", jsonObject.optString("sale"));
                    SPUtil.put(XML_LOGININFO, "commodityName", jsonObject.optString("commodityName"));
                    SPUtil.put(XML_LOGININFO, "price", jsonObject.optString("price"));
                    SPUtil.put(XML_LOGININFO, "commodityId", jsonObject.optString("commodityId"));
                    SPUtil.put(XML_LOGININFO, "imageUrl", jsonObject.optString("commodityImageUrl"));
                    SPUtil.put(XML_LOGININFO, "advertImageUrl", jsonObject.optString("advertImageUrl"));
                    SPUtil.put(XML_LOGININFO, "byeNum", jsonObject.optString("byeNum"));
                    SPUtil.put(XML_LOGININFO, "activityType", jsonObject.optString("activityType"));

                    intent.setClass(ShopHomeActivity.this, ShopDetailActivity.class);
                }
            }
            // One intent is started for every accepted tap. Only the ShopDetailActivity branches
            // add product extras.
            startActivity(intent);

        }
    };

    /**
     * 往格子里填充数据
     */
    private void initItem(View parent, int position, int subPosition) {
        // A row position and cell side give the product index. For example, row 2, right cell
        // gives 2 × 2 + 1 = 5. An index past the end returns null, and that cell is hidden below.
        final JSONObject jsonObject = dataArray.optJSONObject(position * 2 + subPosition);

        if (jsonObject != null) {
            parent.setVisibility(View.VISIBLE);
            TextView nameTextView = ViewHolder.get(parent, R.id.shophome_name);//商品名称
            TextView preGoodPrice = ViewHolder.get(parent, R.id.pre_good_price);//原来的价格
            TextView goodPrice = ViewHolder.get(parent, R.id.good_price);//想要卖的价格
            TextView goodspecila = ViewHolder.get(parent, R.id.tv_goods_special);
            TextView pay_number = ViewHolder.get(parent, R.id.pay_num);//已卖数量
            ImageView imageView = ViewHolder.get(parent, R.id.goods_image);//商品图片
            ImageView ivEvent = ViewHolder.get(parent, R.id.iv_event);//大促、清仓、特价
            RelativeLayout rlv_sale_over = ViewHolder.get(parent, R.id.rlv_sale_over);//售完图片
            nameTextView.setText(jsonObject.optString("commodityName"));
            String price1 = jsonObject.optString("price1");
            // optString returns an empty string when price1 is missing. The struck-through old
            // price and the special tag then both hide.
            if ("".equals(price1)) {
                preGoodPrice.setVisibility(View.GONE);
                goodspecila.setVisibility(View.GONE);
            } else {
                preGoodPrice.setVisibility(View.VISIBLE);
                goodspecila.setVisibility(View.VISIBLE);
                preGoodPrice.setText("￥" + price1);
            }
            // 添加删除线
            preGoodPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goodPrice.setText("￥" + jsonObject.optString("price"));
            pay_number.setText(jsonObject.optString("byeNum"));

            // An empty image URL clears the drawable, so a recycled cell does not keep the
            // previous product's picture.
            if (!TextUtils.isEmpty(jsonObject.optString("commodityImageUrl"))) {
                Picasso.with(this).load(jsonObject.optString("commodityImageUrl"))
                        .fit()
                        .config(Bitmap.Config.RGB_565)
                        .centerCrop()
                        .into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
            // The tag and the single shared listener connect this cell to the routing in
            // noDoubleClickListener.
            parent.setTag(R.id.tag_first, jsonObject);
            parent.setOnClickListener(noDoubleClickListener);


            String identification = jsonObject.optString("identification");
            // Tag "1" shows both the event badge and the sold-out overlay, but it keeps whatever
            // badge image the reused view last had. Tags 2 to 5 set a badge image and hide the
            // overlay. Any other value hides both.
            rlv_sale_over.setVisibility(View.GONE);
            // optString never returns null here, so a missing identification value falls through
            // to the default case.
            switch (identification) {
                case "1":
                    ivEvent.setVisibility(View.VISIBLE);
                    rlv_sale_over.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    ivEvent.setVisibility(View.VISIBLE);
                    ivEvent.setImageResource(R.drawable.icon_great_holiday_discount);
                    break;
                case "3":
                    ivEvent.setVisibility(View.VISIBLE);
                    ivEvent.setImageResource(R.drawable.icon_daily_deal);
                    break;
                case "4":
                    ivEvent.setVisibility(View.VISIBLE);
                    ivEvent.setImageResource(R.drawable.icon_new_goods_stacking);
                    break;
                case "5":
                    ivEvent.setVisibility(View.VISIBLE);
                    ivEvent.setImageResource(R.drawable.icon_clearance);
                    break;
                default:
                    ivEvent.setVisibility(View.GONE);
                    rlv_sale_over.setVisibility(View.GONE);
                    break;

            }
        } else {
            // INVISIBLE keeps the cell's space, so a lone last product keeps half the row width
            // instead of stretching.
            parent.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void back(View view) {
        // Closes the screen. back is a hook declared in BaseActivity.
        finish();
    }

    /**
     * 防止按钮短时间内重复点击
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        /**
         * A click passes only if more than this many milliseconds have passed since the last
         * accepted click.
         */
        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // lastClickTime changes only on accepted clicks and starts at 0, so the first tap
            // always passes. For example, taps at 1000 ms and 1400 ms leave 400 ms between them,
            // so the second is dropped, while a tap at 1501 ms passes. One instance serves every
            // product cell, so taps on different products also throttle each other.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        abstract void onNoDoubleClick(View v);
    }

}
