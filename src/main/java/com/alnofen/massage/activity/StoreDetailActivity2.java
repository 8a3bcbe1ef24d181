/*
 * Shows one store's details: an image carousel with dot indicators, a service list, a paged review
 * list and two web pages, switched by four radio tabs. onCreate wires the views and adapters, then
 * calls loadData, whose "store-info" response fills the store fields, service rows and carousel
 * images. That response's store id is saved in preferences, and loadpjData reads it back from
 * there when it fetches "praise-list" pages. The page field is shared by pull-to-refresh,
 * load-more, the review tab and the result of request 300, and onsuccess clears the review list on
 * page 1 and appends on later pages. Handler message 0 moves the carousel forward every 7 seconds
 * until onDestroy clears it.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity2 extends BaseActivity {
    /**
     * Service rows keyed by string fields such as serviceName, price1 and whenLong. An optional
     * consultation row whose whenLong is "0" comes first, then the server's services; adapter
     * reads rows from here by position.
     */
    private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
    private ListView serviceList;
    private TextView nameText;
    private BaseAdapter adapter;
    private RadioGroup radioGroup;
    private RadioButton rb_priceList, rb_serviceList, rb_storeDetail, rb_addressDetail;
    private ViewPager storeDetailImagepager;
    private PagerAdapter pagerAdapter;
    /**
     * One map per carousel image, holding only imageUrl. Its size sets both the pager count and
     * the number of indicator dots.
     */
    private List<Map<String, String>> storeDetailImageData = new ArrayList<Map<String, String>>();

    /**
     * Filled in onCreate before the pager builds any item, so widthPixels is set when
     * instantiateItem uses it to bound image size.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Review rows for pj_adapter, holding raw values from JSONObject.opt, so entries may be null
     * when the server omits a key.
     */
    private List<Map<Object, Object>> dataList = new ArrayList<Map<Object, Object>>();
    private int page = 1;//正在请求的页数
    private int totalPage = 1;//总页数
    private XListView pj_listview;
    private BaseAdapter pj_adapter;
    /**
     * Store fields filled by loadData's response; until that response arrives they are null,
     * including those passed on by share, the web tabs and the outgoing intents.
     */
    private String storeId, shareUrl, range, storeTitle, phoneNum, storeLo, storeLa, userId, userPrice, userImage, praiseNum, storeDetailUrl, url;
    private TextView tv_storeprice;
    private String storeName;
    private LinearLayout ll_pj;
    private WebView wb_storeDetail;
    /**
     * Carousel timer: each message 0 moves the pager one page forward and reposts itself 7000 ms
     * later, so once loadData sends the first one it keeps running until onDestroy removes all
     * messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                storeDetailImagepager.setCurrentItem(storeDetailImagepager.getCurrentItem() + 1);
                this.sendEmptyMessageDelayed(0, 7000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storedetail2);
        ((TextView) findViewById(R.id.page_title)).setText("门店详情");
        // The title bar's list view is shown and used as the share button, sharing storeName and
        // shareUrl from the loaded store info.
        View v = findViewById(R.id.list);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.getInstance().share(StoreDetailActivity2.this, storeName, "这家小儿推拿店很不错,大家也去试试吧", shareUrl, "storeShare", storeId);

            }
        });
        wb_storeDetail = findViewById(R.id.wb_storeDetail);
        wb_storeDetail.setVerticalScrollBarEnabled(false);// 隐藏滚动条
        wb_storeDetail.setHorizontalScrollBarEnabled(false);
        WebSettings settings = wb_storeDetail.getSettings();
        // JavaScript is on for the pages the store detail and address tabs load into this WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        ll_pj = findViewById(R.id.ll_pj);
        serviceList = (ListView) findViewById(R.id.serviceList);
        pj_listview = findViewById(R.id.pj_listview);
        storeDetailImagepager = (ViewPager) findViewById(R.id.store_detail_pager);
        radioGroup = (RadioGroup) findViewById(R.id.store_detail_radio);
        rb_priceList = findViewById(R.id.rb_priceList);
        rb_serviceList = findViewById(R.id.rb_serviceList);
        rb_storeDetail = (RadioButton) findViewById(R.id.rb_storeDetail);
        rb_addressDetail = findViewById(R.id.rb_addressDetail);
        tv_storeprice = findViewById(R.id.tv_storeprice);

        // Screen metrics are read here, before the pager gets its adapter, so carousel items never
        // see a zero width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // With two or more images the count is Integer.MAX_VALUE so swiping wraps around,
                // and positions map back to images by modulo. With zero or one image the real size
                // is returned, so a single image does not scroll.
                if (storeDetailImageData.size() > 1)
                    return Integer.MAX_VALUE;
                else
                    return storeDetailImageData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Builds a new ImageView per page, bounded to the screen width and half of it in
            // height; on a 1080 px wide screen that is at most 540 px high. With 3 images,
            // position 301 loads image 1 because 301 % 3 = 1.
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imgView = new ImageView(StoreDetailActivity2.this);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setMaxWidth(dm.widthPixels);
                imgView.setMaxHeight(dm.widthPixels / 2);
                // Guards the modulo below against a division by zero when there are no images.
                if (storeDetailImageData.size() > 0) {
                    Picasso.with(StoreDetailActivity2.this).
                            load(storeDetailImageData.get(position % storeDetailImageData.size()).get("imageUrl")).fit()
                            .config(Bitmap.Config.RGB_565).into(imgView);
                }
                container.addView(imgView);
                return imgView;
            }

            // The object here is the ImageView returned by instantiateItem, which is why
            // isViewFromObject can compare by identity.
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        storeDetailImagepager.setAdapter(pagerAdapter);
        storeDetailImagepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checks the dot matching the shown image; with 3 images, page 302 checks the
                // third dot (302 % 3 = 2). The null check skips positions with no matching dot.
                if (storeDetailImageData.size() > 0 && radioGroup.getChildAt(position % storeDetailImageData.size()) != null)
                    radioGroup.check(radioGroup.getChildAt(position % storeDetailImageData.size()).getId());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter = new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call instead of reusing convertView, so the
                // whenLong branch below always starts from the layout's defaults; its if-branch
                // never resets the button text or ll_cont2 visibility.
                View v = getLayoutInflater().inflate(R.layout.store_service_item2, null);
                TextView titleText = (TextView) ViewHolder.get(v, R.id.title);
                TextView contentText = (TextView) ViewHolder.get(v, R.id.content);
                TextView timesText = (TextView) ViewHolder.get(v, R.id.times);
                TextView priceText = (TextView) ViewHolder.get(v, R.id.daodianPriceText);
                ImageView imageView = (ImageView) ViewHolder.get(v, R.id.image);
                final TextView daodianBtn = (TextView) ViewHolder.get(v, R.id.daodianBtn);
                LinearLayout shangmenLayout = (LinearLayout) ViewHolder.get(v, R.id.shangmenLayout);
                LinearLayout ll_cont2 = (LinearLayout) ViewHolder.get(v, R.id.ll_cont2);
                ImageView iv_zixunicon = (ImageView) ViewHolder.get(v, R.id.iv_zixunicon);
                titleText.setText(datalist.get(position).get("serviceName"));
                contentText.setText(datalist.get(position).get("content"));
                // Timed services show minutes per session, so whenLong "45" shows "45分钟/次". The
                // "0" row hides the second line and relabels the button with the consult text that
                // the click handler below tests.
                if (!("0").equals(datalist.get(position).get("whenLong"))) {
                    timesText.setText(datalist.get(position).get("whenLong") + "分钟/次");
                } else {
                    ll_cont2.setVisibility(View.INVISIBLE);
                    daodianBtn.setText("咨  询");
                    iv_zixunicon.setImageResource(R.drawable.zixun);
                }
                // A non-empty price1 must parse as a float, or this throws. The fraction is truncated for
                // display, so "39.9" shows as ¥39.
                String price1 = datalist.get(position).get("price1");
                priceText.setText(TextUtils.isEmpty(price1) ? "" : "¥" + (int) Float.parseFloat(price1));
                // A missing or empty imageUrl falls back to the placeholder drawable.
                final String imageUrl = datalist.get(position).get("imageUrl");
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(getApplicationContext()).load(imageUrl).fit().centerCrop()
                            .config(Bitmap.Config.RGB_565).into(imageView);
                } else
                    imageView.setImageResource(R.drawable.service_placehoder);
                // The action is chosen by the button's current text, so the consult label opens
                // ConsultDetailActivity with the store's userId and userImage. The booking label
                // opens MakeOrderActivity. Any other text does nothing, and both labels must match
                // exactly, including the two spaces.
                daodianBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String text = daodianBtn.getText().toString().trim();
                        if ("咨  询".equals(text)) {
                            Intent intent = new Intent(StoreDetailActivity2.this, ConsultDetailActivity.class);
                            intent.putExtra("uuid", userId);
                            intent.putExtra("image", userImage);
                            intent.putExtra("fromWhere", "StoreDetailActivity");
                            startActivity(intent);
                        } else if ("预  约".equals(text)) {
                            startMakeOrderActivity(datalist.get(position));
                        }
                    }
                });
                return v;
            }

            // getItemId and getItem return placeholders; the row code reads datalist directly by
            // position.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return datalist.size();
            }
        };
        serviceList.setAdapter(adapter);
        // Opens the project introduction with every field of the tapped row, plus the store's
        // phone, range and coordinates.
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // 咨询项（whenLong 为 "0"）不打开项目介绍
                if (!("0").equals(datalist.get(index).get("whenLong"))) {
                    Intent intent = new Intent(StoreDetailActivity2.this, StoreProjectIntroductionActivity.class);
                    intent.putExtra("imageUrl", datalist.get(index).get("imageUrl"));
                    intent.putExtra("width", datalist.get(index).get("width"));
                    intent.putExtra("height", datalist.get(index).get("height"));
                    intent.putExtra("noticeUrl", datalist.get(index).get("noticeUrl"));
                    intent.putExtra("serviceImage", datalist.get(index).get("serviceImage"));
                    intent.putExtra("type", datalist.get(index).get("type"));
                    intent.putExtra("serviceName", datalist.get(index).get("serviceName"));
                    intent.putExtra("serviceId", datalist.get(index).get("serviceId"));
                    intent.putExtra("whenLong", datalist.get(index).get("whenLong"));//时长
                    intent.putExtra("times", datalist.get(index).get("times"));
                    intent.putExtra("price1", datalist.get(index).get("price1"));
                    intent.putExtra("price2", datalist.get(index).get("price2"));
                    intent.putExtra("serviceContent", datalist.get(index).get("content"));
                    intent.putExtra("advertisImage", datalist.get(index).get("advertisImage"));
                    intent.putExtra("phoneNum", phoneNum);
                    // The storeId here comes from the launching intent, not from the storeId field
                    // filled by loadData.
                    intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
                    intent.putExtra("fromWhere", "StoreDetailActivity");
                    intent.putExtra("range", range);
                    intent.putExtra("storeLo", storeLo);
                    intent.putExtra("storeLa", storeLa);
                    startActivity(intent);
                }
            }
        });
        // Review rows reuse convertView; ViewHolder.get looks up the child views on the reused
        // row.
        pj_adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.expert_comment_item, null);
                Map<Object, Object> data = dataList.get(position);
                TextView tv_name = ViewHolder.get(convertView, R.id.name);
                TextView tv_content = ViewHolder.get(convertView, R.id.content);
                TextView tv_huifu = ViewHolder.get(convertView, R.id.huifu);
                TextView tv_line = ViewHolder.get(convertView, R.id.lineexpert);
                TextView tv_time = ViewHolder.get(convertView, R.id.time);
                TextView tv_praise = ViewHolder.get(convertView, R.id.praise);
                ImageView image_icon = ViewHolder.get(convertView, R.id.icon);
                ImageView image_praiseicon = ViewHolder.get(convertView, R.id.praiseicon);
                TextView image_rmbicon = ViewHolder.get(convertView, R.id.RMBIcon);
                // The name shown is the masked nickName from CommonUtil.getShieldingString,
                // falling back to userName when the masked result is empty.
                String shieldingString = CommonUtil.getShieldingString((String) data.get("nickName"));
                tv_name.setText(TextUtils.isEmpty(shieldingString) ? (String) data.get("userName") : shieldingString);
                tv_content.setText((String) data.get("content"));
                tv_time.setText((String) data.get("createAt"));
                if (!TextUtils.isEmpty((String) data.get("contentReply"))) {
                    tv_huifu.setVisibility(View.VISIBLE);
                    tv_line.setVisibility(View.VISIBLE);
                    tv_huifu.setText((String) data.get("contentReply"));
                } else {
                    tv_line.setVisibility(View.GONE);
                    tv_huifu.setVisibility(View.GONE);
                }
                // Status "1", "2" and "3" map to the three rating labels. Any other status shows
                // the price with a yuan suffix, so price "20" shows "20元", and the heart icon is
                // swapped for the RMB icon.
                String status = (String) data.get("status");
                String price = (String) data.get("price");
                if ("1".equals(status)) {
                    image_praiseicon.setImageResource(R.drawable.loveforcell);
                    tv_praise.setText("好评");
                } else if ("2".equals(status)) {
                    image_praiseicon.setImageResource(R.drawable.loveforcell);
                    tv_praise.setText("中评");
                } else if ("3".equals(status)) {
                    image_praiseicon.setImageResource(R.drawable.loveforcell);
                    tv_praise.setText("差评");
                } else {
                    tv_praise.setText(price + "元");
                    image_praiseicon.setVisibility(View.GONE);
                    image_rmbicon.setVisibility(View.VISIBLE);
                }

                // Falls back to the default face when headImage is missing or empty; the same
                // drawable is the placeholder while Picasso loads.
                final String headImage = (String) dataList.get(position).get("headImage");
                if (!TextUtils.isEmpty(headImage)) {
                    Picasso.with(StoreDetailActivity2.this).load(headImage).placeholder(R.drawable.default_face1).fit().config(Bitmap.Config.RGB_565).into(image_icon);
                } else {
                    image_icon.setImageResource(R.drawable.default_face1);
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return dataList.size();
            }


        };
        pj_listview.setAdapter(pj_adapter);
        // onRefresh resets page to 1 so onsuccess replaces the list. onLoadMore increments page
        // before the request, so it asks for the next page, and onsuccess steps back if that page
        // is past the end.
        pj_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadpjData();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadpjData();
            }
        });
        // Called after every adapter is attached, because its callback notifies both adapter and
        // pagerAdapter.
        loadData();
        // Each tab shows exactly one of the three panes, the service list, the review block or the
        // WebView, and hides the other two.
        rb_serviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_pj.setVisibility(View.GONE);
                wb_storeDetail.setVisibility(View.GONE);
                serviceList.setVisibility(View.VISIBLE);
            }
        });

        rb_priceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wb_storeDetail.setVisibility(View.GONE);
                serviceList.setVisibility(View.GONE);
                ll_pj.setVisibility(View.VISIBLE);
                // Reloads reviews from the first page every time the tab is tapped.
                page = 1;
                loadpjData();
            }
        });
        // The store detail and address tabs share one WebView and reload their page on every tap,
        // storeDetailUrl or url.
        rb_storeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceList.setVisibility(View.GONE);
                ll_pj.setVisibility(View.GONE);
                wb_storeDetail.setVisibility(View.VISIBLE);
                wb_storeDetail.loadUrl(storeDetailUrl);
            }
        });
        rb_addressDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceList.setVisibility(View.GONE);
                ll_pj.setVisibility(View.GONE);
                wb_storeDetail.setVisibility(View.VISIBLE);
                wb_storeDetail.loadUrl(url);
            }

        });
        // Opens VideoCommentActivity2 for result with request code 300 and this store's id;
        // onActivityResult reloads the reviews when it returns.
        tv_storeprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreDetailActivity2.this, VideoCommentActivity2.class).putExtra("storeId", storeId);
                startActivityForResult(intent, 300);
            }
        });
    }

    /**
     * Copies one service row into extras for MakeOrderActivity, adding store data and a fixed
     * serviceType "1" and title. price1 is passed as servicePrice. Only the booking button calls
     * this.
     */
    private void startMakeOrderActivity(Map<String, String> data) {
        Intent intent = new Intent(StoreDetailActivity2.this, MakeOrderActivity.class);
        intent.putExtra("serviceTitle", data.get("serviceName"));
        intent.putExtra("serviceContent", data.get("content"));
        intent.putExtra("serviceTime", data.get("whenLong"));
        intent.putExtra("imageUrl", data.get("imageUrl"));
        intent.putExtra("serviceType", "1");
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("serviceId", data.get("serviceId"));
        intent.putExtra("storeId", storeId);
        intent.putExtra("noticeUrl", data.get("noticeUrl"));
        intent.putExtra("serviceImage", data.get("serviceImage"));
        intent.putExtra("times", data.get("times"));
        intent.putExtra("width", data.get("width"));
        intent.putExtra("height", data.get("height"));
        intent.putExtra("servicePrice", data.get("price1"));
        intent.putExtra("title", "预约到店");
        intent.putExtra("fromWhere", "StoreDetailActivity");
        intent.putExtra("range", range);
        intent.putExtra("storeLo", storeLo);
        intent.putExtra("storeLa", storeLa);
        startActivity(intent);
    }

    /**
     * Any return from request 300 reloads reviews from page 1; resultCode is not checked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            page = 1;
            loadpjData();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending carousel messages so the handler stops reposting after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests "store-info" for the storeId extra from the launching intent and fills store
     * fields, service rows and carousel images on success.
     */
    private void loadData() {
        HttpUtils.loadData(this, true, "store-info", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject json) throws Exception {
                // optString returns "" for missing keys, so after a successful response these
                // fields are non-null.
                shareUrl = json.optString("shareUrl");
                range = json.optString("range");
                storeTitle = json.optString("storeName");
                phoneNum = json.optString("telephone");
                storeLo = json.optString("lo");
                storeLa = json.optString("la");
                userId = json.optString("userId");
                userPrice = json.optString("userPrice");
                userImage = json.optString("userImage");
                praiseNum = json.optString("praiseNum");
                storeDetailUrl = json.optString("storeDetailUrl");
                url = json.optString("url");
                storeName = json.optString("storeName");
                // The review tab label shows the count, so a praiseNum of "12" gives "评价(12)".
                rb_priceList.setText("评价(" + praiseNum + ")");
                storeId = json.optString("storeId");
                // loadpjData sends this stored value as storeId, so review requests depend on this
                // callback having run first.
                SPUtil.put("sp_logininfo", "storeId", storeId);
                TextUtils.isEmpty(json.getString("storeDetailUrl"));

                // A non-empty userId adds the consultation row before any service row. Its
                // whenLong "0" is what the adapter and item click use to tell it apart.
                if (!"".equals(userId)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("price1", userPrice);
                    map.put("serviceName", "小儿亚健康调理");
                    map.put("content", "可咨询各类疾病的调理和咨询问题");
                    map.put("imageUrl", userImage);
                    map.put("whenLong", "0");
                    datalist.add(map);
                }

                // Fields read with getString throw JSONException when a service lacks them, which
                // ends onMySuccess before the remaining rows, images and notifies. Fields read
                // with optString default to "".
                JSONArray array = json.getJSONArray("date");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("serviceId", data.getString("serviceId"));
                    map.put("price1", data.getString("price1"));
                    map.put("price2", data.getString("price2"));
                    map.put("serviceName", data.getString("serviceName"));
                    map.put("content", data.getString("content"));
                    map.put("type", data.getString("type"));
                    map.put("whenLong", data.getString("whenLong"));
                    map.put("imageUrl", data.getString("imageUrl"));
                    map.put("noticeUrl", data.getString("noticeUrl"));
                    map.put("serviceImage", data.getString("serviceImage"));
                    map.put("times", data.optString("allUseServiceNum"));
                    map.put("width", data.optString("width"));
                    map.put("height", data.optString("height"));
                    map.put("advertisImage", data.optString("advertisImage"));
                    datalist.add(map);
                }
                // Each image also adds one dot: a 7 dp square with half of that as left and right
                // margins. If dip2px gives 21 px, each margin is 10 px after integer division.
                JSONArray reArray = json.getJSONArray("imageData");
                for (int i = 0; i < reArray.length(); i++) {
                    JSONObject imageDt = reArray.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("imageUrl", imageDt.optString("imageUrl"));
                    storeDetailImageData.add(map);
                    RadioButton radioButton = new RadioButton(StoreDetailActivity2.this);
                    radioButton.setButtonDrawable(android.R.color.transparent);
                    int wh = CommonUtil.dip2px(StoreDetailActivity2.this, 7f);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(wh, wh);
                    layoutParams.setMargins(wh / 2, 0, wh / 2, 0);
                    radioButton.setLayoutParams(layoutParams);
                    radioButton.setBackgroundResource(R.drawable.page_point);
                    radioGroup.addView(radioButton);
                }
                pagerAdapter.notifyDataSetChanged();
                // With zero or one image the dots are hidden and the timer never starts. Otherwise
                // the pager starts at size * 100 so the user can swipe backwards for a long way;
                // with 3 images it starts at item 300, and 300 % 3 = 0 keeps it aligned with the
                // first dot.
                if (storeDetailImageData.size() <= 1) {
                    radioGroup.setVisibility(View.GONE);
                } else {
                    storeDetailImagepager.setCurrentItem(storeDetailImageData.size() * 100, false);
                    radioGroup.check(radioGroup.getChildAt(0).getId());
                    handler.sendEmptyMessageDelayed(0, 7000);
                }
                adapter.notifyDataSetChanged();
            }

        }, "storeId", getIntent().getStringExtra("storeId"));

    }
    /**
     * Posts "praise-list" with the storeId saved by loadData and the current page as a string,
     * handing the response to onsuccess.
     */
    public void loadpjData() {
        HttpUtils.loadData(this, true, "praise-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject json) throws Exception {
                onsuccess(json);
            }
        }, "storeId", SPUtil.get("sp_logininfo", "storeId", ""), "page", (page + ""));
    }
    /**
     * Merges one page of reviews into dataList, updates totalPage and the load-more switch, and
     * stops the list's loading indicators.
     */
    private void onsuccess(JSONObject json) throws JSONException {
        if (page == 1) {
            dataList.clear();
        }
        try {
            // A missing or non-numeric totalPage makes optString/parseInt fail, and the caught
            // exception leaves the previous value, initially 1.
            totalPage = Integer.parseInt(json.optString("totalPage"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Load-more is only enabled when the server reports more than one page.
        if (totalPage > 1) {
            pj_listview.setPullLoadEnable(true);
        } else {
            pj_listview.setPullLoadEnable(false);
        }
        // Clamps page when it has gone past the last page. A request beyond the end shows a
        // message, stops the loading indicators and adds nothing to the list.
        if (page > totalPage) {
            // For example, load-more from page 3 of 3 requests page 4; this sets page back to 3,
            // so the next load-more asks for page 4 again.
            page = totalPage;
//请求的页数大于总页数，直接提示没有数据了
            pj_listview.stopRefresh();
            pj_listview.stopLoadMore();
            pj_adapter.notifyDataSetChanged();
            Toast.makeText(StoreDetailActivity2.this, "已无更多数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each review object is copied with opt, so keys the server omits are stored as null.
        JSONArray jsonArray = json.optJSONArray("data");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("nickName", jsonObject.opt("nickName"));
            map.put("userName", jsonObject.opt("userName"));
            map.put("content", jsonObject.opt("content"));
            map.put("createAt", jsonObject.opt("createAt"));
            map.put("headImage", jsonObject.opt("headImage"));
            map.put("status", jsonObject.opt("status"));
            map.put("price", jsonObject.opt("price"));
            map.put("contentReply", jsonObject.opt("contentReply"));
            dataList.add(map);
        }
        // Both indicators are stopped because the same callback serves refresh and load-more. The
        // refresh time shown is the device's local time, formatted as yyyy-MM-dd HH:mm.
        pj_listview.stopRefresh();
        pj_listview.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        pj_listview.setRefreshTime(" " + formatter.format(curDate));//设置上次刷新时间
        pj_adapter.notifyDataSetChanged();
    }

    /**
     * Current position comes from the curLa and curLo extras, where -1 marks a missing value. The
     * store coordinates and name come from the launching intent, not from the loadData fields.
     */
    public void startRoutePlanDriving() {//驾车
        Double curLa = getIntent().getDoubleExtra("curLa", -1), curLo = getIntent().getDoubleExtra("curLo", -1);
        if (curLa == -1 || curLo == -1) {
            Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
        }
        Double storeLat = null, storeLng = null;
        try {
            // A missing extra makes parseDouble throw NullPointerException and a non-numeric one
            // throws NumberFormatException; both show a toast and return.
            storeLat = Double.parseDouble(getIntent().getStringExtra("storeLa"));
            storeLng = Double.parseDouble(getIntent().getStringExtra("storeLo"));
        } catch (NumberFormatException | NullPointerException e) {
            Toast.makeText(getApplicationContext(), "门店坐标获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // If parsing failed above, the method has already returned, so storeLat and storeLng are
        // set here. The try/catch below only wraps the map call.
        LatLng startPoint = new LatLng(curLa, curLo);
        LatLng endPoint = new LatLng(storeLat, storeLng);
        // The route runs from the user's position, labelled with the fixed "我的位置" text, to the
        // store, labelled with the storeName extra.
        RouteParaOption para = new RouteParaOption().
                startPoint(startPoint).
                startName("我的位置").
                endPoint(endPoint).endName(getIntent().getStringExtra("storeName"));
        // Any exception from opening the driving route is printed and not rethrown, so the method
        // returns normally.
        try {
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
