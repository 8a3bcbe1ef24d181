/*
 * Shows the signed-in user's purchased live classes in a paged, pull-to-refresh XListView, and
 * opens a video page when a row is tapped. onCreate calls initView, which wires the list listeners
 * and the adapter, then calls loadData to request "my-training-class-list" for the current page.
 * The success handler either replaces or appends to the shared dataArray, updates totalPage and
 * the load-more switch, and rebinds the adapter. A row tap reads that row's JSON from its view
 * tag, requests "courseware-list" for its roomId, and starts Act_NowWebVideo with a URL built from
 * the reply.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_NowVideoOrderInfo2 extends BaseActivity {
    private XListView mListView;
    private BaseAdapter adapter;
    /**
     * Holds the rows of every page loaded so far. The adapter reads it live in getCount and
     * getView. On page 1 it is replaced with a new array rather than cleared.
     */
    private JSONArray dataArray = new JSONArray();
    private View placeHolder;
    /**
     * Page numbers are 1-based. page is shared by the refresh and load-more listeners and by the
     * response handler.
     */
    private int page = 1;
    /**
     * Starts at 1, so load-more stays off until the server reports more than one page.
     */
    private int totalPage = 1;

    private boolean hasInitData;

    /**
     * 懒加载，只在首次调用时加载数据
     */
    public void initData() {
        // Only the first call loads, and it shows the progress indicator.
        if (!hasInitData) {
            loadData(true);
            hasInitData = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_orderinfolist);

        TextView pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("直播订单");

        initView();
    }

    public void initView() {
        placeHolder = findViewById(R.id.placeholder);
        mListView = (XListView) findViewById(R.id.xListView);
        // Load-more starts disabled; the success handler turns it on once totalPage is above 1.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the handler swap in a fresh dataArray, so a refresh
                // does not duplicate rows.
                page = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request. If it passes totalPage, the handler clamps it
                // back.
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
            public View getView(int position, View convertView, ViewGroup parent) {
                JSONObject data = dataArray.optJSONObject(position);
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.video_item, null);
                }
                convertView.setVisibility(View.VISIBLE);

                ImageView image = (ImageView) ViewHolder.get(convertView, R.id.image);
                TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
                TextView content = (TextView) ViewHolder.get(convertView, R.id.content);
                // Local names and ids differ here: the R.id.price view shows the teacher line and
                // the R.id.eyes view shows the fixed purchased label.
                TextView time = (TextView) ViewHolder.get(convertView, R.id.price);
                TextView type = (TextView) ViewHolder.get(convertView, R.id.symbol);
                TextView price = (TextView) ViewHolder.get(convertView, R.id.eyes);

                String imageUrl = data.optString("image");
                // Clearing the drawable when there is no URL keeps a recycled row from showing the
                // previous row's picture.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(Act_NowVideoOrderInfo2.this).load(imageUrl).fit().config(Bitmap.Config.RGB_565).into(image);
                }else {
                    image.setImageDrawable(null);
                }
                title.setText(data.optString("title"));
                content.setText(data.optString("airTime"));
                price.setText("已购买");
                time.setText("讲师：" + data.optString("teacher"));

                // The click listener reads the row JSON back from this tag.
                convertView.setTag(R.id.tag_first, data);
                convertView.setOnClickListener(noDoubleClickListener);

                return convertView;
            }
        };
        loadData(true);
    }

    private void loadData(boolean isProgressShow) {
        HttpUtils.MyAsyncHttpResponseHandler handler = new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                if (page == 1) {
                    dataArray = new JSONArray();
                }
                try {
                    // If totalPage is missing or not numeric, parsing fails and the previous
                    // totalPage is kept.
                    totalPage = Integer.parseInt(response.optString("totalPage"));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }

                if (totalPage > 1) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }

                // For example, with totalPage 3, a load-more that raised page to 4 is clamped back
                // to 3. Nothing is appended and a "no more videos" toast is shown.
                if (page > totalPage) {
                    page = totalPage;
                    mListView.stopLoadMore();
                    Toast.makeText(getApplicationContext(), "已无更多视频", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray data = response.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    dataArray.put(data.optJSONObject(i));
                }
                // The placeholder shows only when no rows have been loaded on any page.
                if (dataArray.length() == 0) {
                    placeHolder.setVisibility(View.VISIBLE);
                } else {
                    placeHolder.setVisibility(View.GONE);
                }
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped, because onFinish cannot tell whether a refresh or a
                // load-more started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        };

        // userId comes from the "login" preferences and is null if it was never saved. page is
        // sent as text.
        HttpUtils.loadData(this, isProgressShow, "my-training-class-list", handler, "userId", getSharedPreferences("login", 0).getString("userId", null), "page", String.valueOf(page));
    }

    /**
     * All rows share one instance, so the delay window applies to taps across different rows, not
     * just repeats on one row.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        void onNoDoubleClick(View v) {
            JSONObject data = (JSONObject) v.getTag(R.id.tag_first);

            HttpUtils.loadData(Act_NowVideoOrderInfo2.this, false, "courseware-list", new HttpUtils.MyAsyncHttpResponseHandler() {

                @Override
                public void onMySuccess(JSONObject response) throws Exception {
                    // With url U, token T and username N, this builds "U?token=T&nickname=N".
                    String url = response.optString("url") + "?token=" + response.optString("token") + "&nickname=" + SPUtil.get("login", "username", "");
                    startActivity(new Intent(Act_NowVideoOrderInfo2.this, Act_NowWebVideo.class).putExtra("url", url));
                }
            }, "roomId", data.optString("roomId"));
        }
    };

    /**
     * Forwards a click only when more than MIN_CLICK_DELAY_TIME ms have passed since the last
     * forwarded click. For example, clicks at 1000 and 1300 ms forward only the first, and a click
     * at 1600 passes because 600 is more than 500. lastClickTime starts at 0, so the first click
     * always passes.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            // The comparison is strict, so a second click exactly 500 ms later is dropped.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        abstract void onNoDoubleClick(View v);
    }

}
