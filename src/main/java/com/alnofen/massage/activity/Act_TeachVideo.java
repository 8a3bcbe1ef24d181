/*
 * Shows one course type's header (name, price, cover image, buyer count, viewing period) above a
 * video list that loads one page at a time from "courses-list-new2", filtered by the
 * classificationId extra. The first load happens in onResume. Each response either replaces or
 * extends dataArray depending on page, and in-range pages also refresh the header and fill isPay,
 * money, coursesTypeId and payTitle_One. The purchase bar and the pay listener read those fields,
 * so buying works only after a page has loaded. Tapping a video records the click and opens the
 * player. A successful payment saves an order and then reloads page 1.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.VideoAdapter;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**教学视频列表
 */
public class Act_TeachVideo extends BaseActivity {

    private View placeHolder;
    private VideoAdapter adapter;
    /**
     * type and payTitle are set by the last video tapped, and type is also passed to the purchase
     * dialog. payTitle_One is built from the header data.
     */
    private String type;private String payTitle;private String payTitle_One;
    private TextView title;
    private TextView price;
    private TextView eyes;
    private TextView symbol;
    private ImageView vodeoimage;
    private TextView content;
    private LinearLayout total_video_linear;
    /**
     * Kept so the order-save callback can dismiss the purchase dialog that opened the payment.
     */
    private Dialog calculateDialog;

    /**
     * These fields are overwritten on every video tap with that item's values. isPay, money and
     * coursesTypeId come from the header data instead.
     */
    private  String curPrice;
    private String curCoursesId,curVid,curTitle,isPay,curIntro,havePre,money,coursesTypeId;
    private XListView mListView;
    private boolean hasInitData;
    private int page = 1;
    private int totalPage = 1;
    private JSONArray dataArray = new JSONArray();
    private TextView tv_price_special;
    private TextView tv_pre_money;
    private String pre_money;

    /**
     * The first load runs here rather than in onCreate, and hasInitData limits it to once per
     * instance, so later resumes do not reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!this.hasInitData) {
            loadData(true);
            hasInitData = true;
        }
    }

    /**
     * Starts again from page 1 with a progress indicator, so the handler replaces the list.
     */
    public void refresh(){
        page = 1;
        loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teachvideo);
        initData();
    }

    public void initData(){
        placeHolder = findViewById(R.id.placeholder);
        total_video_linear = (LinearLayout)findViewById(R.id.total_video_linear);
        // The purchase bar is shown only when the extra equals "1". If the extra is missing, the
        // bar is hidden.
        if("1".equals(getIntent().getStringExtra("classificationShelves"))){
            total_video_linear.setVisibility(View.VISIBLE);
        }else{
            total_video_linear.setVisibility(View.GONE);
        }
        title = (TextView)findViewById(R.id.title);
        price = (TextView)findViewById(R.id.price);
        tv_pre_money = (TextView) findViewById(R.id.tv_pre_money);
        tv_price_special = (TextView) findViewById(R.id.tv_price_special);
        price = (TextView)findViewById(R.id.price);
        eyes = (TextView)findViewById(R.id.eyes);
        content = (TextView)findViewById(R.id.content);
        vodeoimage = (ImageView)findViewById(R.id.image);
        symbol = (TextView)findViewById(R.id.symbol);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData(false);
            }
        });
        total_video_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否已经购买
                if("false".equals(isPay)){
                    String[] params  = new String[]{"sendUserId", SPUtil.get("login", "userId", ""),
                            "style","2","courseTypeId",coursesTypeId
                    };
                    // If money contains the marker substring checked here, the dialog is opened
                    // with "zeroCourse", otherwise with "usecourseType". The result comes back
                    // through listener.
                    calculateDialog = CommonUtil.getInstance().getPayVideoDialog(Act_TeachVideo.this, payTitle_One, type, money, money.contains("积分")
                            ? "zeroCourse" : "usecourseType",coursesTypeId , listener, params);
                }else{
                    Toast.makeText(Act_TeachVideo.this,"您已经购买",Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter = new VideoAdapter(this);
        // Attached once here, and each response hands over the whole array through setData.
        mListView.setAdapter(adapter);
        initEvents();
    }
    private void loadData(boolean showProgress){
        HttpUtils.MyAsyncHttpResponseHandler responseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                // A page-1 response replaces the accumulated rows, and later pages add to them.
                if (page == 1) {
                    dataArray = new JSONArray();
                }
                try {
                    // If "totalPage" is missing or not a number, totalPage keeps its previous
                    // value.
                    totalPage = Integer.parseInt(result.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (totalPage > 1){
                    mListView.setPullLoadEnable(true);
                }else{
                    mListView.setPullLoadEnable(false);
                }

                // page is set back to no lower than 1, so totalPage 0 leaves page at 1. The
                // unchanged rows are handed to the adapter again and a toast is shown.
                if (page > totalPage) {
                    page = Math.max(totalPage, 1);
                    adapter.setData(dataArray);
                    mListView.stopLoadMore();
                    Toast.makeText(Act_TeachVideo.this,"已无更多视频",Toast.LENGTH_SHORT).show();
                } else {
                    //数据处理
                    pre_money = result.optJSONObject("coursesTypeData").optString("money");
                    isPay = result.optJSONObject("coursesTypeData").optString("pay");

                    // When this stored flag is true, the item counts as purchased no matter what
                    // the server returned.
                    if (SPUtil.get("sp_logininfo", "activity365", false)) {
                        isPay = "true";
                    }

                    // This branch does not touch tv_pre_money or tv_price_special, so they keep
                    // whatever visibility they already had.
                    if ("true".equals(isPay)) {//已经购买不显示金额和符号
                        symbol.setVisibility(View.GONE);
                        price.setText("已购买");
                    }else{//如果没有购买
                        // An empty "money" hides the original-price pair. Otherwise the value is
                        // shown with a ¥ prefix and struck through.
                        if("".equals(pre_money)){
                            tv_pre_money.setVisibility(View.GONE);
                            tv_price_special.setVisibility(View.GONE);
                        }else{
                            tv_pre_money.setVisibility(View.VISIBLE);
                            tv_price_special.setVisibility(View.VISIBLE);
                            tv_pre_money.setText("¥"+pre_money);
                            tv_pre_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        symbol.setVisibility(View.VISIBLE);
                        price.setText(result.optJSONObject("coursesTypeData").optString("price"));
                    }

                    // Stored for the purchase dialog and the order fields. Its marker check
                    // decides whether the amounts become "0".
                    money = result.optJSONObject("coursesTypeData").optString("price");
                    coursesTypeId = result.optJSONObject("coursesTypeData").optString("coursesTypeId");
                    title.setText(result.optJSONObject("coursesTypeData").optString("coursesTypeName"));
                    String imageUrl = result.optJSONObject("coursesTypeData").optString("img");
                    content.setText("观看时长："+result.optJSONObject("coursesTypeData").optString("validity")+"个月");
                    eyes.setText(result.optJSONObject("coursesTypeData").optString("buyNum"));
                    // For example, a name of N and a price of 30 give the fixed prefix, then N,
                    // then 30, then the unit suffix. A price containing the marker puts 0 there
                    // instead.
                    payTitle_One = "购买视频" + result.optJSONObject("coursesTypeData").optString("coursesTypeName") + ((money.contains("积分")) ? "0" : money) + "元";
                    // RGB_565 uses two bytes per pixel instead of ARGB_8888's four. An empty URL
                    // clears the image so the previous cover does not stay on screen.
                    if(!TextUtils.isEmpty(imageUrl)){
                        Picasso.with(Act_TeachVideo.this)
                                .load(imageUrl)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .into(vodeoimage);
                    }else{
                        vodeoimage.setImageDrawable(null);
                    }

                    JSONArray dataList = result.optJSONArray("data");
                    for (int i = 0; i < dataList.length(); i++) {
                        dataArray.put(dataList.optJSONObject(i));
                    }
                    if(dataArray.length() == 0){
                        placeHolder.setVisibility(View.VISIBLE);
                    }else{
                        placeHolder.setVisibility(View.GONE);
                    }
                    adapter.setData(dataArray);
                }
            }

            // Stops both indicators, because either gesture could have started the request, and
            // stamps the refresh time.
            public void onFinish(){
                super.onFinish();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        };
        // userId falls back to "" when it was never stored. classificationId is passed on exactly
        // as the launching intent supplied it.
        HttpUtils.loadData(this, showProgress, "courses-list-new2", responseHandler, "userId",
                SPUtil.get("login", "userId", ""),
                "page", String.valueOf(page),
                "classificationId",getIntent().getStringExtra("classificationId"));
    }

    private void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Expects each row view to carry its item's JSONObject under tag_first.
                JSONObject cls = (JSONObject)view.getTag(R.id.tag_first);

                // Records the tap with HttpUtils.clickAdd before opening the player.
                HttpUtils.clickAdd(Act_TeachVideo.this,getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                        1,cls.optString("coursesId"),"0");

                curPrice = cls.optString("price");
                curCoursesId = cls.optString("coursesId");
                type = cls.optString("type");
                curVid = cls.optString("vid");
                curIntro = cls.optString("intro");
                curTitle = cls.optString("title");
                havePre = cls.optString("havePre");
                String temp = cls.optString("price");
                // Built the same way as payTitle_One: the title and price, with 0 in place of a
                // price that contains the marker.
                payTitle = "购买" + cls.optString("title") + "视频" + ((temp.contains("积分")) ? "0" : temp) + "元";

                // The player gets the item's pay flag, video fields and purchase details, so it
                // can offer buying on its own.
                Intent intent = new Intent();
                intent.putExtra("pay", cls.optString("pay"));
                intent.putExtra("vid", cls.optString("vid"));
                intent.putExtra("intro", cls.optString("intro"));
                intent.putExtra("title", cls.optString("title"));
                intent.putExtra("shareUrl", cls.optString("shareUrl"));
                intent.putExtra("payTitle", payTitle);
                intent.putExtra("price",curPrice);
                intent.putExtra("curCoursesId",curCoursesId);
                intent.putExtra("type",type);
                intent.setClass(Act_TeachVideo.this, IjkVideoActicity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both the "price" and "money" fields get money, or "0" when money contains the marker.
     * tradeNo, unionid and paySource come straight from the payment callback, and the title is
     * payTitle_One with an "AN-" prefix.
     */
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(String paySource, String tradeNo, String unionid) {
            HttpUtils.loadData(Act_TeachVideo.this, true,
                    "payOrder-add-new",
                    new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override
                        public void onMySuccess(JSONObject result) throws Exception {
                         // After the order is saved, the dialog closes and a static refresh flag
                         // is raised on ExpertActivity2. Page 1 is then reloaded without a
                         // progress indicator so the header shows the purchased state.
                         calculateDialog.dismiss();
                            ExpertActivity2.NEEDREFRESH = true;
                            page = 1;
                            loadData(false);
                        }

                        @Override
                        public void onFailure(Throwable errorResponse, String responseString) {
                            super.onFailure(errorResponse, responseString);
                            Log.i("VideoGridFragment2",responseString);
                        }
                    },"sendUserId", getSharedPreferences ("login", MODE_PRIVATE).getString ("userId", "")
                    ,"price",money.contains("积分")?"0":money
                    ,"money",!money.contains("积分")?money:"0"
                    ,"title", "AN-"+payTitle_One
                    ,"tradeSrouce","1"
                    ,"tradeNo",tradeNo
                    ,"tradeType","1"
                    ,"unifyId",unionid
                    ,"paymentSource",paySource
                    ,"state","1"
            );
        }

        @Override
        public void onPayFail(Context context) {
            super.onPayFail(context);
            finish();
        }
    };
}
