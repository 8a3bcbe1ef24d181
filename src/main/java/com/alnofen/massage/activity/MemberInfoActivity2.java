/*
 * Shows one member's account summary and a paged list of their recharge records, fetched from
 * recharge_details_list by hyMemberId and page. initListView wires the pull-to-refresh list to
 * getData, which fills the shared list and the summary text views. The adapter reads that same
 * list object, so each response only needs notifyDataSetChanged. The page field is shared state:
 * refresh resets it to 1, load-more bumps it before the request, and a response or an unanswered
 * request may pull it back.
 */
package com.alnofen.massage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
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

/**
 * 会员信息
 *
 */
public class MemberInfoActivity2 extends BaseActivity implements View.OnClickListener {
    private RelativeLayout lay_my_savemoney_info, lay_my_geren_info;
    private XListView mListView;
    private DepositrecordsAdapter depositrecordsAdapter;
    /**
     * Owned by the activity and handed to the adapter by reference; getData clears it on page 1
     * and appends to it on later pages.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * page is the page to request and is sent with each call; totalPage comes from the last
     * response and bounds load-more.
     */
    private int page = 1, totalPage = 1;

    private String hyMemberId;
    private String imageUrl;
    private TextView tv_number, tv_phone, tv_monery, usernameText;
    private LinearLayout cika_linear;
    private String totalNum;
    private TextView page_title;
    private ImageView useravatr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberinfo2);
        hyMemberId = getIntent().getStringExtra("hyMemberId");
        useravatr = (ImageView) findViewById(R.id.user_avatar);
        cika_linear = (LinearLayout) findViewById(R.id.cika_linear);
        imageUrl = getIntent().getStringExtra("imageUrl");
        TextView page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("会员信息");
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getApplicationContext()).load(imageUrl).fit().config(Bitmap.Config.RGB_565).into(useravatr);
        }
        initListView();
    }

    public void initListView() {
        mListView = (XListView) findViewById(R.id.xlv_deposit_xListView_info);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so the success handler clears the list before
                // refilling it.
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request because getData reads page when it builds the
                // parameters; onFinish undoes this if no answer came.
                page++;
                getData(false);
            }
        });
        depositrecordsAdapter = new DepositrecordsAdapter();
        depositrecordsAdapter.setDataList(list);
        mListView.setAdapter(depositrecordsAdapter);
        // The first load passes true for isShowDialog, unlike the refresh and load-more calls.
        getData(true);
    }

    private void getData(Boolean isShowDialog) {
        // A one-element array lets the anonymous handler set the flag; it is created per request,
        // so each call tracks only its own answer.
        final boolean[] answered = {false};
        HttpUtils.loadData(this, isShowDialog, "recharge_details_list", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject jsonObject) throws Exception {
                        // Set before any parsing, so a response whose parsing later throws still
                        // counts as answered and keeps its page.
                        answered[0] = true;
                        if (page == 1)
                            list.clear();
                        // totalPage must be a numeric string; an empty or missing value makes
                        // parseInt throw out of this handler.
                        totalPage = Integer.parseInt(jsonObject.optString("totalPage"));
                        // tv_monery first shows blance; on the normal path below it is written
                        // again with leftMoney.
                        TextView page_title = (TextView) findViewById(R.id.tv_monery);
                        page_title.setText(jsonObject.optString("blance"));
                        // Load-more is enabled only when the server reports more than one page.
                        if (totalPage > 1)
                            mListView.setPullLoadEnable(true);
                        else
                            mListView.setPullLoadEnable(false);
                        // Handles a load-more past the end: with totalPage 3, a request for page 4
                        // sets page back to 3, stops the footer and shows a short toast without
                        // touching the list.
                        if (page > totalPage && page > 1) {
                            page = totalPage;
                            mListView.stopLoadMore();
                            Toast.makeText(getApplicationContext(), "已无更多记录", Toast.LENGTH_SHORT).show();
                        } else {
                            TextView tv_number = (TextView) findViewById(R.id.tv_number);
                            tv_number.setText(jsonObject.getString("account"));
                            TextView tv_monery = (TextView) findViewById(R.id.tv_monery);
                            tv_monery.setText(jsonObject.getString("leftMoney"));
                            // An empty leftTimes hides cika_linear; otherwise tv_phone shows the
                            // remaining count with its fixed text around it.
                            if (TextUtils.isEmpty(jsonObject.getString("leftTimes"))) {
                                cika_linear.setVisibility(View.GONE);
                            } else {
                                TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
                                tv_phone.setText("剩余" + jsonObject.getString("leftTimes") + "次");
                            }
                            TextView usernameText = (TextView) findViewById(R.id.usernameText);
                            usernameText.setText(jsonObject.getString("name"));

                            // Each record keeps only its id, insertTime and money; getString
                            // throws if one of them is missing.
                            JSONArray jo = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jo.length(); i++) {
                                JSONObject joo = jo.optJSONObject(i);
                                Map<String, String> mp = new HashMap<String, String>();
                                mp.put("hyMemberRechargeId", joo.getString("hyMemberRechargeId"));
                                mp.put("insertTime", joo.getString("insertTime"));
                                mp.put("money", joo.getString("money"));
                                list.add(mp);
                            }
                            // Either the records block or the no-records text is shown, never
                            // both, judged on everything accumulated so far.
                            if (list.size() > 0) {

                                findViewById(R.id.lin_2).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_deposit_no_text).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.lin_2).setVisibility(View.GONE);
                                findViewById(R.id.tv_deposit_no_text).setVisibility(View.VISIBLE);
                            }
                            depositrecordsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A load-more that got no answer gives its page back for the next try.
                        if (!answered[0] && page > 1)
                            page--;
                        // Header and footer are both stopped whichever action started the request,
                        // then the refresh time is stamped as yyyy-MM-dd HH:mm.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    }
                }, "hyMemberId", hyMemberId, "page",
                String.valueOf(page));
    }

    class DepositrecordsAdapter extends BaseAdapter {
        private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        /**
         * Stores the caller's list itself, which is what lets getData update rows by mutating
         * list.
         */
        public void setDataList(List<Map<String, String>> dataList) {
            this.dataList = dataList;
        }

        public List<Map<String, String>> getDataList() {
            return dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled view is given; the child views are then fetched by id
            // through ViewHolder.get.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.memberinfo_deposit_item, null);
            }
            TextView tv_date = ViewHolder.get(view, R.id.tv_date);
            TextView tv_time1 = ViewHolder.get(view, R.id.tv_time1);
            TextView tv_money1 = ViewHolder.get(view, R.id.tv_money1);
            LinearLayout tv_10_ll = ViewHolder.get(view, R.id.ll_deposit_listitem_cirhead);
            // The first row hides its circle head.
            if (i == 0)
                tv_10_ll.setVisibility(View.INVISIBLE);
            // Expects any non-empty insertTime to have at least ten characters: the first ten go
            // to tv_date and the rest to tv_time1.
            if (dataList.get(i).get("insertTime").length() > 0) {
                tv_date.setText(dataList.get(i).get("insertTime").substring(0, 10));
                tv_time1.setText(dataList.get(i).get("insertTime").substring(10, dataList.get(i).get("insertTime").length()));
            }
            tv_money1.setText("存款" + dataList.get(i).get("money") + "元");

            return view;
        }

    }

    @Override
    public void onClick(View view) {
    }

}
