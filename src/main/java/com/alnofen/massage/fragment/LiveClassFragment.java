/*
 * Shows the lessons of one training class, chosen by the trainingClassId in the hosting activity's
 * intent, in a pull-to-refresh, pageable list, and opens or sells a lesson on tap. loadData turns
 * each page into string maps in liveList. Page 1 puts live lessons first and stores their count in
 * newLivesCount, which getView uses to place the two section labels; later pages append only past
 * lessons. A tap on a free or bought lesson opens it at once. Any other tap keeps the lesson in
 * curMap and opens a pay dialog whose listener records the payment, opens the lesson and sets
 * needRefresh so onResume reloads page 1.
 */
package com.alnofen.massage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.WebActivity;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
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

public class LiveClassFragment extends Fragment {
    /**
     * Built once by onCreateView and reused afterwards; loadData's handlers use it to toggle
     * pull-to-load and stop the refresh and load-more indicators.
     */
    private XListView v;
    /**
     * Page the next loadData asks for: refresh sets it to 1 and load-more raises it, while a
     * failed load-more or a page past totalPage moves it back.
     */
    private int curPage = 1;
    private BaseAdapter adapter;
    /**
     * Rows behind the adapter, each a map built by jSONArrayToList, with live lessons ahead of
     * past ones.
     */
    private List<Map<String, String>> liveList = new ArrayList<>();
    /**
     * Page count from the last response; it is 0 before any load and keeps its old value when the
     * field does not parse.
     */
    private int totalPage;
    /**
     * Static, so one flag serves every instance; it is set once a payment is recorded and cleared
     * by onResume after page 1 reloads.
     */
    public static boolean needRefresh;
    private Dialog calculateDialog;
    /**
     * Lesson of the last tap; the payment callbacks read its prices and links, so onItemClick sets
     * it before opening the pay dialog.
     */
    private Map<String, String> curMap;
    /**
     * Purchase text built on tap; the server record gets it with an AN- prefix.
     */
    private String payTitle;
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {

        // Records the payment with the lesson's discount as both price and money, plus the trade
        // number and unify id given here; the lesson opens only after that request succeeds.
        @Override
        public void onPaySuccess(String paymentSource, final String tradeNo, final String unifyId) {
            // 更新己方服务器
            HttpUtils.loadData(getActivity(), true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject response) throws Exception {
                    // Marks the list stale so the next onResume reloads it and shows the lesson as
                    // bought.
                    needRefresh = true;
                    if (calculateDialog != null && calculateDialog.isShowing()) {
                        calculateDialog.dismiss();
                    }
                    // The page is chosen by whether the lesson has a url, whereas onItemClick
                    // chooses by isLive.
                    if (!TextUtils.isEmpty(curMap.get("url"))) {// 跳转webView播放页面
                        Intent intent = new Intent();
                        intent.putExtra("url", curMap.get("url"));
                        intent.putExtra("title", curMap.get("title"));
                        intent.putExtra("fromWhere", "LiveClassFragment");
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    } else {// 跳转普通播放页面
                        Intent intent = new Intent();
                        intent.putExtra("vid", curMap.get("vid"));
                        intent.putExtra("title", curMap.get("title"));
                        intent.putExtra("url", curMap.get("shareUrl"));
                        intent.putExtra("info", curMap.get("info"));
                        intent.putExtra("fromWhere", "LiveClassFragment");
                        intent.setClass(getActivity(), IjkVideoActicity.class);
                        startActivity(intent);
                    }
                }
            },
                    "sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                    "price", curMap.get("discount"), "money", curMap.get("discount"),
                    "title", "AN-" + payTitle, "tradeSrouce", "1", "tradeNo", tradeNo, "tradeType", "5", "unifyId", unifyId,
                    "paymentSource", paymentSource, "state", "1", "上传付款信息失败");
        }

        // Only closes the dialog and tells the user; curMap and payTitle stay set.
        @Override
        public void onPayFail(Context context) {
            if (calculateDialog != null && calculateDialog.isShowing()) {
                calculateDialog.dismiss();
            }
            Toast.makeText(getActivity(), "支付失败，请重新支付", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * After a payment set needRefresh, reloads from page 1 with a progress indicator, then clears
     * the flag so later resumes skip the reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            curPage = 1;
            loadData(true);
            needRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list already exists when the fragment's view is created again; it is detached from
        // its old parent first, since an Android view cannot be added while it still has a parent,
        // then reused with its adapter and rows.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            return v;
        }

        v = new XListView(getActivity());
        // 10dp left and right and 5dp top and bottom, converted to pixels for the screen density.
        v.setPadding(CommonUtil.dip2px(getActivity(), 10), CommonUtil.dip2px(getActivity(), 5), CommonUtil.dip2px(getActivity(), 10), CommonUtil.dip2px(getActivity(), 5));
        v.setPullLoadEnable(true);
        v.setPullRefreshEnable(true);
        v.setXListViewListener(new XListView.IXListViewListener() {
            // Restarts at page 1 with no progress dialog; the old rows stay until the page-1
            // response clears them.
            @Override
            public void onRefresh() {
                curPage = 1;
                loadData(false);

            }

            @Override
            public void onLoadMore() {
                curPage++;
                loadData(false);
            }
        });
        v.setDivider(null);
        v.setSelector(getResources().getDrawable(R.color.transparent));
        // getItem and getItemId return placeholders; the click handler reads liveList by position.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return liveList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View v, ViewGroup viewGroup) {
                // Rows are recycled, so each visibility, colour and paint flag below is set on
                // every branch to clear what a previous row left.
                if (v == null) {
                    v = getActivity().getLayoutInflater().inflate(R.layout.livelist_item, null);
                }
                LinearLayout labelLayout = ViewHolder.get(v, R.id.lablelayout);
                TextView labelText = ViewHolder.get(v, R.id.labletext);
                TextView title = ViewHolder.get(v, R.id.title);
                TextView discount = ViewHolder.get(v, R.id.discount);
                TextView name = ViewHolder.get(v, R.id.name);
                TextView time = ViewHolder.get(v, R.id.time);
                TextView startBtn = ViewHolder.get(v, R.id.nearstartbtn);
                TextView price = ViewHolder.get(v, R.id.price);
                ImageView image = ViewHolder.get(v, R.id.liveimage);

                Map<String, String> map = liveList.get(i);

                title.setText(map.get("title"));
                name.setText(map.get("expert"));
                time.setText(map.get("airTime"));
                String discountstr = map.get("discount");
                String originalPrice = map.get("price");
                boolean finalPay = false;

                // A free lesson shows 0 with no discount, and its map's discount is overwritten
                // with 0, so later reads of the map see 0.
                if ("1".equals(map.get("isFree"))) {
                    originalPrice = "0";
                    map.put("discount", "0"); // 如果免费，设置折扣后金额为0
                    discountstr = null;
                }
                if ("true".equals(map.get("pay"))) {
                    finalPay = true;
                }

                // Example: price 99 and discount 49 show 49 beside a struck-through 99 in black;
                // discount 99 or empty shows 99 alone in the theme colour.
                if (!finalPay) {
                    price.setText(originalPrice);
                    if (!TextUtils.isEmpty(discountstr) && !discountstr.equals(map.get("price"))) {
                        discount.setVisibility(View.VISIBLE);
                        discount.setText(discountstr);
                        price.setTextColor(getResources().getColor(R.color.black));
                        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        discount.setVisibility(View.GONE);
                        price.setTextColor(getResources().getColor(R.color.color_theme));
                        price.getPaint().setFlags(0);
                    }

                } else {
                    price.setText("已购买");
                    price.getPaint().setFlags(0);
                    price.setTextColor(getResources().getColor(R.color.color_theme));
                    discount.setVisibility(View.GONE);
                }

                String imageUrl = map.get("image");

                if (!TextUtils.isEmpty(imageUrl)) {
                    // Fitted to the view and decoded as RGB_565, which uses two bytes per pixel
                    // instead of the four of ARGB_8888.
                    Picasso.with(getActivity()).load(imageUrl).fit().config(Bitmap.Config.RGB_565).into(image);
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.color.color_theme));
                }
                if ("1".equals(map.get("isLive"))) {
                    startBtn.setVisibility(View.VISIBLE);
                } else {
                    startBtn.setVisibility(View.GONE);
                }

                // Example: with 3 live lessons the upcoming label goes on row 0 and the review
                // label on row 3; with none, row 0 gets the upcoming label because that test comes
                // first.
                if (i == 0) {
                    labelLayout.setVisibility(View.VISIBLE);
                    labelText.setText("即将开始");
                } else if (i == newLivesCount) {
                    labelLayout.setVisibility(View.VISIBLE);
                    labelText.setText("精彩回顾");
                } else {
                    labelLayout.setVisibility(View.GONE);
                }

                return v;
            }
        };

        v.setAdapter(adapter);
        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tap position i maps to liveList index i - 1 here.
                curMap = liveList.get(i - 1);
                // Free or bought lessons open at once: live ones in WebActivity by url, others in
                // IjkVideoActicity with vid, shareUrl and info.
                if ("1".equals(curMap.get("isLive"))) {
                    if ("1".equals(curMap.get("isFree")) || "true".equals(curMap.get("pay"))) {
                        Intent intent = new Intent();
                        intent.putExtra("url", curMap.get("url"));
                        intent.putExtra("title", curMap.get("title"));
                        intent.putExtra("fromWhere", "LiveClassFragment");
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    } else {
                        // The text quotes the discount, or the price when the discount is empty:
                        // title Neck with price 99 and no discount gives 购买Neck培训课程99元.
                        payTitle = "购买" + curMap.get("title") + "培训课程" + (TextUtils.isEmpty(curMap.get("discount")) ? curMap.get("price") : curMap.get("discount")) + "元";
                        // The pay request carries the user id from the login preferences, style 4,
                        // the class id from the activity's intent and the lesson's classHourId.
                        String[] params = new String[]{"sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                                "style", "4", "trainingClassId", getActivity().getIntent().getStringExtra("trainingClassId"), "classHourId", curMap.get("classHourId")};

                        // The dialog is given the discount as its amount and the listener above
                        // for the result.
                        calculateDialog = CommonUtil.getInstance().getPayDialog(getActivity(), payTitle, curMap.get("discount"), "usetrainingClass", listener, params);
                    }
                } else {
                    if ("1".equals(curMap.get("isFree")) || "true".equals(curMap.get("pay"))) {
                        Intent intent = new Intent();
                        intent.putExtra("vid", curMap.get("vid"));
                        intent.putExtra("title", curMap.get("title"));
                        intent.putExtra("url", curMap.get("shareUrl"));
                        intent.putExtra("info", curMap.get("info"));
                        intent.putExtra("fromWhere", "LiveClassFragment");
                        intent.setClass(getActivity(), IjkVideoActicity.class);
                        startActivity(intent);
                    } else {
                        // Same purchase flow as for a live lesson above.
                        payTitle = "购买" + curMap.get("title") + "培训课程" + (TextUtils.isEmpty(curMap.get("discount")) ? curMap.get("price") : curMap.get("discount")) + "元";
                        String[] params = new String[]{"sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                                "style", "4", "trainingClassId", getActivity().getIntent().getStringExtra("trainingClassId"), "classHourId", curMap.get("classHourId")};

                        calculateDialog = CommonUtil.getInstance().getPayDialog(getActivity(), payTitle, curMap.get("discount"), "usetrainingClass", listener, params);
                    }
                }
            }
        });
        return v;
    }

    private boolean hasInitData;

    /**
     * Loads page 1 with a progress indicator on the first call only. The handlers use the list
     * view and adapter, so onCreateView must have run by the time a response arrives.
     */
    public void initData() {
        if (!hasInitData) {
            loadData(true);
            hasInitData = true;
        }
    }

    private void loadData(final boolean showProgress) {
        HttpUtils.loadData(getActivity(), showProgress, "classHour-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // Page 1 replaces the rows, so a refresh does not append to the old list.
                if (curPage == 1) {
                    liveList.clear();
                }
                try {
                    // A missing totalPage comes back from optString as an empty string, which
                    // fails to parse and leaves the old value.
                    totalPage = Integer.parseInt(response.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Pull-to-load is offered only when there is more than one page.
                if (totalPage > 1) {
                    v.setPullLoadEnable(true);
                } else {
                    v.setPullLoadEnable(false);
                }
                // Past the last page: nothing is added; a list cleared for page 1 is redrawn empty.
                if (curPage > totalPage) {
                    // Example: totalPage 3 and curPage 4 move curPage back to 3 and show the
                    // no-more toast.
                    curPage = totalPage;
                    adapter.notifyDataSetChanged();
                    v.stopLoadMore();
                    Toast.makeText(getActivity(), "已无更多视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Live lessons arrive only with page 1; their count marks the row that gets the
                // review label.
                if (curPage == 1) {
                    JSONArray isLiveDataArray = response.optJSONArray("isLiveData");
                    List<Map<String, String>> isLiveData = new ArrayList<>();
                    isLiveData = jSONArrayToList(isLiveDataArray);
                    liveList.addAll(isLiveData);
                    newLivesCount = isLiveData.size();
                }

                // Every page, page 1 included, adds its past lessons after the rows already
                // listed.
                JSONArray historyArray = response.optJSONArray("historyData");
                List<Map<String, String>> historyData = new ArrayList<>();
                historyData = jSONArrayToList(historyArray);
                liveList.addAll(historyData);
                // 数据加载完成，刷新
                adapter.notifyDataSetChanged();
            }

            // Stops both indicators, whichever gesture started the load, and stamps the current
            // time with two leading spaces.
            @Override
            public void onFinish() {
                super.onFinish();
                v.stopRefresh();
                v.stopLoadMore();
                SimpleDateFormat format = new SimpleDateFormat("  yy-MM-dd HH:mm");
                v.setRefreshTime(format.format(new Date()));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (curPage > 1) {
                    curPage--;
                }
            }
        }, "trainingClassId", getActivity().getIntent().getStringExtra("trainingClassId"), "userId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), "page", String.valueOf(curPage));

    }

    /**
     * Count of live lessons at the front of liveList, set by the page-1 response.
     */
    private int newLivesCount;

    /**
     * Copies the fields this fragment uses from each JSON object into a string map; optString
     * stores an empty string for a missing field, so none of these keys maps to null.
     */
    private List<Map<String, String>> jSONArrayToList(JSONArray array) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Map<String, String> map = new HashMap<>();
            map.put("expert", object.optString("expert"));//专家名称
            map.put("classHourId", object.optString("classHourId"));
            map.put("isLive", object.optString("isLive"));//判断是否为直播
            map.put("title", object.optString("title"));//标题
            map.put("price", object.optString("price"));//价格
            map.put("isFree", object.optString("isFree"));//是否免费
            map.put("airTime", object.optString("airTime"));//播出时间
            map.put("pay", object.optString("pay"));//是否购买
            map.put("image", object.optString("image"));//图片
            map.put("classLength", object.optString("classLength"));//课时
            map.put("url", object.optString("url"));//直播连接
            map.put("shareUrl", object.optString("shareUrl"));
            map.put("info", object.optString("info"));//内容介绍
            map.put("infoUrl", object.optString("infoUrl"));
            map.put("vid", object.optString("vid"));
            map.put("discount", object.optString("discount"));//折扣
            list.add(map);
        }
        return list;
    }


}
