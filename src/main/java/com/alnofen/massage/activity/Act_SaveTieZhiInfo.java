/*
 * Shows the signed-in user's saved items as a list that loads one page at a time from the
 * "favorite-list" request, and opens a different screen depending on each item's "type". onCreate
 * opens the "agelist" preferences and calls initView, which wires the pull gestures, builds the
 * adapter and starts the first load. Each response handler either replaces or extends dataArray,
 * depending on the shared page counter, and then stops the list's indicators. Row taps go through
 * one debounced listener, which reads back the JSONObject stored on the row view.
 */
package com.alnofen.massage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_SaveTieZhiInfo extends BaseActivity {
    private View placeHolder;
    private XListView mListView;
    /**
     * Holds rows from every page loaded so far. A page-1 response replaces this field with a new
     * array, and the adapter always reads the field itself, so it picks up the new array.
     */
    private JSONArray dataArray = new JSONArray();
    private BaseAdapter adapter;
    /**
     * The page sent with the next request. The pull callbacks change it before calling loadData,
     * and the handler pulls it back when it goes past totalPage.
     */
    private int page = 1;
    /**
     * Taken from each response's "totalPage" and starts at 1. It decides whether load-more is
     * enabled and when page has gone too far.
     */
    private int totalPage = 1;
    private boolean hasInitData;
    private SharedPreferences sp;
    /**
     * The same preference file is read in two ways: through sp for the dialog labels name0..name5,
     * and through SPUtil for the matching value and times keys.
     */
    private static final String sp_name = "agelist";
    private AlertDialog.Builder dialog;
    AlertDialog alertDialog;

    /**
     * Loads only on the first call, because hasInitData is set right after the request is sent.
     */
    public void initData() {
        if (!hasInitData) {
            loadData(true);
            hasInitData = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.act_orderinfolist);
        // sp must be ready before any row can be tapped, because the age dialog reads its labels
        // from it.
        sp = getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        ((TextView)findViewById(R.id.page_title)).setText("我的收藏");
        initView();
    }

    public void initView() {
        this.placeHolder = findViewById(R.id.placeholder);
        mListView = (XListView) findViewById(R.id.xListView);
        // Load-more starts off and is turned on only after a response reports more than one page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the handler throw away the old rows instead of adding
                // to them.
                page = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request. If it is now past totalPage, the handler sets
                // it back and adds nothing.
                page++;
                loadData(false);
            }
        });
        adapter = new MyBaseAdapter() {

            @Override
            public int getCount() {
                return dataArray.length();
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                JSONObject itemInfo = dataArray.optJSONObject(i);

                // A recycled row view is reused as it is, and a new one is inflated only when none
                // is passed in.
                if (view == null) {
                    view = getLayoutInflater().inflate(com.alnofen.massage.R.layout.act_savetiezhi_item, null);
                }
                view.setVisibility(View.VISIBLE);


                TextView title = (TextView) ViewHolder.get(view, com.alnofen.massage.R.id.title);
                TextView content = (TextView) ViewHolder.get(view, com.alnofen.massage.R.id.content);


                title.setText(itemInfo.optString("title"));
                content.setText(itemInfo.optString("createAt"));
                // The click listener reads this tag back with the same key, so the key used in
                // both places must match.
                view.setTag(R.id.tag_first, itemInfo);
                // Every row shares one listener instance, so a tap on any row within 500 ms of the
                // last accepted tap is ignored, even if it is on a different row.
                view.setOnClickListener(noDoubleClickListener);
                return view;
            }
        };

        loadData(true);
    }

    /**
     * The current value of page is read when the request is built. userId comes from the "login"
     * preferences and is null if it was never stored.
     */
    private void loadData(boolean showProgress) {
        HttpUtils.MyAsyncHttpResponseHandler responseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                if (page == 1) {
                    dataArray = new JSONArray();
                }

                // If "totalPage" is missing or not a number, parsing fails and totalPage keeps its
                // previous value.
                try {
                    totalPage = Integer.parseInt(result.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // For example, totalPage 3 turns load-more on, while 1 or 0 turns it off.
                if (totalPage > 1){
                    mListView.setPullLoadEnable(true);
                }else{
                    mListView.setPullLoadEnable(false);
                }

                // For example, with totalPage 2, a pull-up from page 2 asks for page 3. Since 3 >
                // 2, page goes back to 2, no rows are added and a toast is shown.
                if (page > totalPage) {
                    page = totalPage;
                    mListView.stopLoadMore();
                    Toast.makeText(getApplicationContext(), "已无更多视频", Toast.LENGTH_SHORT).show();
                } else {
                    //数据处理
                    JSONArray dataList = result.optJSONArray("data");
                    for (int i = 0; i < dataList.length(); i++) {
                        dataArray.put(dataList.optJSONObject(i));
                    }
                    if (dataArray.length() == 0) {
                        placeHolder.setVisibility(View.VISIBLE);
                    } else {
                        placeHolder.setVisibility(View.GONE);
                    }
                    // The adapter is attached here on every accepted page rather than in initView,
                    // so the list has no adapter until the first data arrives.
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            // Stops both indicators because the handler does not record which gesture started the
            // request. It then stamps the refresh time as yyyy-MM-dd HH:mm with a leading space.
            public void onFinish() {
                super.onFinish();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        };
        HttpUtils.loadData(this, showProgress, "favorite-list", responseHandler,
                "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", null),
                "page", String.valueOf(page)
        );
    }

    /**
     * Type "4" opens the forum detail with forumPostId. Type "2" opens the study item, passing
     * acupointId as id and title as name. Any other value, including a missing type (which
     * optString returns as ""), shows the age picker instead.
     */
    private  NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        void onNoDoubleClick(View v) {

            JSONObject itemInfo = (JSONObject) v.getTag(R.id.tag_first);

            if ("4".equals(itemInfo.optString("type"))) {

                startActivity(new Intent(Act_SaveTieZhiInfo.this, ForumDetailActivity.class)
                        .putExtra("forumPostId", itemInfo.optString("forumPostId")));
            }else if ("2".equals(itemInfo.optString("type"))){

                startActivity(new Intent(Act_SaveTieZhiInfo.this, StudyMassageItemActivity.class)
                        .putExtra("id", itemInfo.optString("acupointId"))
                        .putExtra("name", itemInfo.optString("title")));
            }else {
                dialog = new AlertDialog.Builder(Act_SaveTieZhiInfo.this);
                dialog.setTitle("请选择小儿年龄");
                // There are always six entries, one for each name key. A key that was never stored
                // shows as an empty label but can still be picked.
                dialog.setItems(new String[]{
                sp.getString("name0", ""),
                sp.getString("name1", ""),
                sp.getString("name2", ""),
                sp.getString("name3", ""),
                sp.getString("name4", ""),
                sp.getString("name5", "")
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(Act_SaveTieZhiInfo.this, FoolishPrescribeDetailActivity.class);
                        intent.putExtra("id", itemInfo.optString("prescriptionId"));
                        intent.putExtra("title", itemInfo.optString("title"));
                        // Adding "" turns whatever SPUtil returns into a String before it is
                        // stored in the intent.
                        intent.putExtra("ageValue", SPUtil.get(sp_name, "value" + which,"") + "");
                        intent.putExtra("pinci", SPUtil.get(sp_name, "times" + which, ""));
                        startActivity(intent);
                    }
                });
                alertDialog = dialog.show();
            }
        }
    };

    /**
     * A click is passed on only if more than MIN_CLICK_DELAY_TIME ms have gone by since the last
     * accepted click, and dropped clicks do not reset the timer. For example, taps at t, t+300 and
     * t+600: the tap at t is accepted because lastClickTime starts at 0, the one at t+300 is
     * dropped, and the one at t+600 is accepted because 600 > 500.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        abstract void onNoDoubleClick(View v);
    }
}
