/*
 * Shows one course type's summary header (name, price, purchase state, cover, buy count, viewing
 * period) above a paged list of its videos, all filled from the "courses-list-new2" response.
 * loadData sends the current page; its handler clears the list on page 1 and appends otherwise,
 * then updates the header. It also stores money, coursesTypeId, payTitle_One and isPay, which the
 * header click later uses to open the pay dialog. Tapping a row records a click and opens
 * IjkVideoActicity with that row's fields. After a successful payment, an order is posted and page
 * 1 is reloaded. The field page is shared by refresh, load-more, failure and clamping.
 */
package com.alnofen.massage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.ExpertActivity2;
import com.alnofen.massage.adapter.VideoAdapter;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoGridFragment2 extends Fragment {
    private XListView mListView;
    private VideoAdapter adapter;
    /**
     * One-based page number sent with each request. Load-more adds one, the refresh paths reset it
     * to 1, a failed load-more subtracts one, and a page past totalPage is clamped back.
     */
    private int page = 1;
    /**
     * Keeps its previous value when the response's totalPage is missing or not numeric, because
     * the parse error is only printed.
     */
    private int totalPage = 1;
    /**
     * Holds every row loaded so far and is handed to the adapter whole. It is replaced with a new
     * array only when page 1 comes back.
     */
    private JSONArray dataArray = new JSONArray();
    private LinearLayout total_video_linear;
    private TextView title,price;
    private TextView eyes,content;
    private ImageView  vodeoimage;
    private String money;
    private String coursesTypeId;
    private TextView symbol;
    private boolean hasInitData;
    private View placeHolder;
    /**
     * Guarded by hasInitData, so only the first call loads. It uses the current page value and
     * passes true as the first-load flag.
     */
    public void initData(){
        if (!hasInitData){
            loadData(true);
            hasInitData=true;
        }
    }

    public void refresh() {
        page=1;
        loadData(true);
    }

    public void refreshNoDialog(){
        page = 1;
        loadData(false);
    }

    /**
     * The inflated layout is kept across onCreateView calls, so the header and list keep their
     * contents when the view is recreated.
     */
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.frg_videogrid, null, false);
            placeHolder = v.findViewById(R.id.placeholder);
            total_video_linear = (LinearLayout) v.findViewById(R.id.total_video_linear);
            // getArguments() must be non-null here. The header row is shown only when
            // classificationShelves is exactly "1".
            if ("1".equals(getArguments().getString("classificationShelves"))){
                total_video_linear.setVisibility(View.VISIBLE);
            }else{
                total_video_linear.setVisibility(View.GONE);
            }
            title = (TextView) v.findViewById(R.id.title);
            price = (TextView) v.findViewById(R.id.price);
            tv_pre_money = (TextView) v.findViewById(R.id.tv_pre_money);
            tv_price_special = (TextView) v.findViewById(R.id.tv_price_special);
            price = (TextView) v.findViewById(R.id.price);
            eyes = (TextView) v.findViewById(R.id.eyes);
            content = (TextView) v.findViewById(R.id.content);
            vodeoimage = (ImageView) v.findViewById(R.id.image);
            symbol = (TextView) v.findViewById(R.id.symbol);

            mListView = (XListView) v.findViewById(R.id.xListView);
            // Load-more stays off until a response reports more than one page.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    page=1;
                    loadData(false);
                }
                @Override
                public void onLoadMore() {
                        // The page is advanced before the request. onFailure gives it back, and
                        // onMySuccess clamps it if it overshoots.
                        page++;
                        loadData(false);
                }
            });
            total_video_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("false".equals(isPay)) {
                    // Alternating key and value pairs: sender user id, style "2", and the current
                    // course type id.
                    String[] params = new String[6];
                    params[0] ="sendUserId";
                    params[1] = SPUtil.get("login", "userId", "");
                    params[2] = "style";
                    params[3] = "2";
                    params[4] = "courseTypeId";
                    params[5] = coursesTypeId;
                    // The dialog mode is "zeroCourse" when the price text contains 积分, and
                    // "usecourseType" otherwise. The same listener receives the payment result.
                    calculateDialog = CommonUtil.getInstance().getPayVideoDialog(getActivity(), payTitle_One, type, money, money.contains("积分") ?"zeroCourse": "usecourseType", coursesTypeId, listener, params);
                    } else {
                        Toast.makeText(getActivity(), "您已经购买", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            adapter = new VideoAdapter(getActivity());
            initEvents();
            mListView.setAdapter(adapter);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container. Otherwise returning it for reattachment would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }
        return v;
    }

    private void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's JSON comes from the clicked view's tag under R.id.tag_first rather
                // than from the adapter position.
                JSONObject json = (JSONObject) view.getTag(R.id.tag_first);
                HttpUtils.clickAdd(getActivity(),getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),1,json.optString("coursesId"),"0");
                curPrice = json.optString("price");
                curCoursesId = json.optString("coursesId");
                type=json.optString("type");
                curVid = json.optString("vid");
                curIntro = json.optString("intro");
                curTitle = json.optString("title");
                havePre = json.optString("havePre");
                String price = json.optString("price");
                // For example, title "A" with price "30" gives "购买A视频30元". A price containing 积分
                // puts "0" in place of the amount.
                payTitle = "购买" + json.optString("title") + "视频" +(price.contains("积分") ? "0": price) + "元";
                Intent intent = new Intent();
                intent.putExtra("pay", json.optString("pay"));
                intent.putExtra("vid", json.optString("vid"));
                intent.putExtra("intro", json.optString("intro"));
                intent.putExtra("title", json.optString("title"));
                intent.putExtra("shareUrl", json.optString("shareUrl"));
                intent.putExtra("payTitle", payTitle);
                intent.putExtra("price", curPrice);
                intent.putExtra("curCoursesId", curCoursesId);
                intent.putExtra("type", type);
                intent.setClass(getActivity(), IjkVideoActicity.class);
                startActivity(intent);
            }
        });
    }
    private TextView tv_pre_money,tv_price_special;
    private String payTitle;
    private String payTitle_One;
    private Dialog calculateDialog;
    private String type;
    private String curPrice;
    private String curCoursesId;
    private String curVid;
    private String curIntro;
    private String curTitle;
    private String havePre;
    private String pre_money;
    private String isPay;
    /**
     * Passed into the pay dialog from the header click. A successful payment records the order on
     * the server, and a failed one closes the host activity.
     */
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(String paymentSource, String tradeNo, String unifyId) {
            HttpUtils.loadData(getActivity(), true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject json) throws Exception {
                    // On success, the dialog is closed and the expert screen is flagged for
                    // refresh. Page 1 is then reloaded without a dialog, so the header picks up
                    // the new paid state.
                    calculateDialog.dismiss();
                    ExpertActivity2.NEEDREFRESH = true;
                    page = 1;
                    loadData(false);
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Log.i("VideoGridFragment2", content);
                }
            }, "sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                    "price", money.contains("积分") ? "0" : money,
                    "money", money.contains("积分") ? "0" : money,
                    "title", "AN-" + payTitle_One,
                    "tradeSrouce", "1",
                    "tradeNo", tradeNo,
                    "tradeType", "1",
                    "unifyId", unifyId,
                    "paymentSource", paymentSource,
                    "state", "1");
        }

         @Override
         public void onPayFail(Context context) {
             super.onPayFail(context);
             getActivity().finish();
         }
    };

    /**
     * isFirst is only forwarded as the second argument of HttpUtils.loadData. The page requested
     * is whatever page holds when this runs.
     */
    private void loadData(final boolean isFirst) {
        HttpUtils.MyAsyncHttpResponseHandler myAsyncHttpResponseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject json) throws Exception {
                // Starting a new array on page 1 keeps a pull-to-refresh from duplicating rows
                // that were already loaded.
                if (page == 1) {
                    dataArray = new JSONArray();
                }
                try {
                    totalPage = Integer.parseInt(json.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if(totalPage >1){
                    mListView.setPullLoadEnable(true);
                }else {
                    mListView.setPullLoadEnable(false);
                }
                // Example: with totalPage 3, a load-more that asked for page 4 sets page back to
                // 3. The existing rows are kept, only the placeholder is updated, and the header
                // is left untouched.
                if(page > totalPage){
                    page = totalPage;
                    if (dataArray.length() == 0) {
                        placeHolder.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(dataArray);
                    mListView.stopLoadMore();
                    Toast.makeText(getActivity(), "已无更多视频", Toast.LENGTH_SHORT).show();
                }else {
                    // Everything below reads coursesTypeData, so the response must contain that
                    // object on every in-range page.
                    pre_money=json.optJSONObject("coursesTypeData").optString("money");
                    isPay=json.optJSONObject("coursesTypeData").optString("pay");
                    // The locally stored activity365 flag overrides the server's pay value and
                    // shows the course as bought.
                    boolean activity365 = SPUtil.get("sp_logininfo", "activity365", false);
                    if (activity365){
                        isPay="true";
                    }
                    if ("true".equals(isPay)) {
                        symbol.setVisibility(View.GONE);
                        price.setText("已购买");
                    } else {
                        // An empty pre_money hides both original-price views. Otherwise the
                        // original price gets a "¥" prefix and a strike-through.
                        if ("".equals(pre_money)) {
                            tv_pre_money.setVisibility(View.GONE);
                            tv_price_special.setVisibility(View.GONE);
                        } else {
                            tv_pre_money.setVisibility(View.VISIBLE);
                            tv_price_special.setVisibility(View.VISIBLE);
                            tv_pre_money.setText("¥" + pre_money);
                            tv_pre_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        symbol.setVisibility(View.VISIBLE);
                        price.setText(json.optJSONObject("coursesTypeData").optString("price"));
                    }
                    // Kept for the header click: the pay dialog, its mode, and the order amounts
                    // in onPaySuccess all read this value.
                    money=json.optJSONObject("coursesTypeData").optString("price");
                    coursesTypeId=json.optJSONObject("coursesTypeData").optString("coursesTypeId");
                    title.setText(json.optJSONObject("coursesTypeData").optString("coursesTypeName"));
                    String img = json.optJSONObject("coursesTypeData").optString("img");
                    content.setText("观看时长：" + json.optJSONObject("coursesTypeData").optString("validity")+"个月");
                    eyes.setText(json.optJSONObject("coursesTypeData").optString("buyNum"));
                    // Built the same way as payTitle, with 积分 prices shown as "0". The order title
                    // later adds the prefix "AN-".
                    payTitle_One = "购买视频" + json.optJSONObject("coursesTypeData").optString("coursesTypeName") + (money.contains("积分") ? "0" : money) + "元";
                    if (!TextUtils.isEmpty(img)) {
                        // RGB_565 uses 2 bytes per pixel instead of 4, and fit() sizes the decode
                        // to the ImageView. An empty img clears the view so an earlier cover does
                        // not stay.
                        Picasso.with(getActivity()).load(img.toString()).fit().config(Bitmap.Config.RGB_565).into(vodeoimage);
                    } else {
                        vodeoimage.setImageDrawable(null);
                    }
                    JSONArray jArray = json.optJSONArray("data");
                    // The new page's rows are appended, so load-more pages keep their order after
                    // earlier ones.
                    for (int i = 0; i < jArray.length(); i++) {
                        dataArray.put(jArray.optJSONObject(i));
                    }
                    // The placeholder reflects the whole accumulated list, not only this page.
                    if (dataArray.length() == 0) {
                        placeHolder.setVisibility(View.VISIBLE);
                    } else {
                        placeHolder.setVisibility(View.GONE);
                    }

                    adapter.setData( dataArray);
               }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The refresh time is stamped when the request finishes, in year-month-day
                // hour:minute form.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = sDateFormat.format(new java.util.Date());
                mListView.setRefreshTime(" " + date);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
            }
        };
        // Parameters go as key and value pairs: the stored user id, the page as a string, and
        // classificationId from the arguments.
        HttpUtils.loadData(getActivity(), isFirst, "courses-list-new2", myAsyncHttpResponseHandler, "userId"
                , SPUtil.get("login", "userId", ""), "page", page+"",  "classificationId",getArguments().getString("classificationId"));
    }

}
