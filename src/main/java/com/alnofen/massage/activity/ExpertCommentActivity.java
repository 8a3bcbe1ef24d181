/*
 * Shows either expert reviews or a "mind wall" in a paged, pull-to-refresh list; the title extra
 * decides which. onCreate sets the title, wires the back button and the refresh and load-more
 * callbacks around the shared page counter, builds an adapter over dataList, and calls loadData
 * for page 1. loadData picks the endpoint from the title, and both handlers pass the response to
 * onsuccess. onsuccess clears the rows on page 1, reads totalPage, appends the new rows and
 * refreshes the list. Each row shows a masked nickname or the user name, content, time, avatar,
 * and either a rating or a price.
 */
package com.alnofen.massage.activity;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家点评
 *
 *
 */

public class ExpertCommentActivity extends BaseActivity {

    /**
     * Drives both the page heading and the endpoint; only "用户评价" and "心意墙" trigger a request.
     */
    private String title;//心意墙 用户评价
    private XListView listView;
    private BaseAdapter adapter;
    private List<Map<Object, Object>> dataList = new ArrayList<Map<Object, Object>>();
    private int page = 1;
    private int totalPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expertcomment);

        title = getIntent().getStringExtra("title");
        ((TextView)findViewById(R.id.page_title)).setText(title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        // Load more starts off and is switched on in onsuccess once the server reports more than
        // one page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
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

        adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.expert_comment_item, null);
                }
                Map<Object, Object> map = dataList.get(position);

                TextView name = ViewHolder.get(convertView, R.id.name);
                TextView content = ViewHolder.get(convertView, R.id.content);
                TextView time = ViewHolder.get(convertView, R.id.time);
                TextView praise = ViewHolder.get(convertView, R.id.praise);

                ImageView icon = ViewHolder.get(convertView, R.id.icon);
                ImageView praiseicon = ViewHolder.get(convertView, R.id.praiseicon);
                TextView RMBIcon = ViewHolder.get(convertView,R.id.RMBIcon);

                // The name falls back to userName when the masked nickName comes back empty.
                String nickname = CommonUtil.getShieldingString((String) map.get("nickName"));
                name.setText(TextUtils.isEmpty(nickname) ? (String)map.get("userName") : nickname);
                content.setText((String) map.get("content"));
                time.setText((String) map.get("createAt"));

                String status = (String) map.get("status");
                String price =  (String) map.get("price");

                // A status of "1", "2" or "3" selects the good, middle or bad rating icon and
                // label. Any other value shows the price with the currency icon instead.
                if ("1".equals(status)) {
                    praiseicon.setImageResource(R.drawable.goodcom);
                    praise.setText("好评");
                } else if ("2".equals(status)) {
                    praiseicon.setImageResource(R.drawable.middlecom);
                    praise.setText("中评");
                } else if ("3".equals(status)) {
                    praiseicon.setImageResource(R.drawable.badcom);
                    praise.setText("差评");
                }else
                {
                    praise.setText(  price + "元");
                    praiseicon.setVisibility(View.GONE);
                    RMBIcon.setVisibility(View.VISIBLE);
                }
                String headurl = (String) dataList.get(position).get("headImage");
                // With no avatar URL the default face is shown. With one, Picasso uses the default
                // face as placeholder and fits the image to the view in RGB_565.
                if (!TextUtils.isEmpty(headurl))
                    Picasso.with(ExpertCommentActivity.this).load(headurl).placeholder(R.drawable.default_face1)
                            .fit().config(Bitmap.Config.RGB_565)
                            .into(icon);
                else {
                    icon.setImageResource(R.drawable.default_face1);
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
        listView.setAdapter(adapter);
        // Passes true only for this initial load; the pull actions pass false.
        loadData(true);
    }


    private void loadData(boolean is_show) {

        // Both branches send the "expertId" intent extra: under the key expertId for reviews and
        // under userId for the mind wall. Any other title sends no request.
        if ("用户评价".equals(title)) {
            HttpUtils.loadData(this, is_show, "praise-list", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject respanse) throws Exception {
                    onsuccess(respanse);
                }
            }, "expertId", getIntent().getStringExtra("expertId"), "page", "" + page);

        } else if ("心意墙".equals(title)) {
            HttpUtils.loadData(this, is_show, "mind-list", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject respanse) throws Exception {
                    onsuccess(respanse);

                }
            }, "userId", getIntent().getStringExtra("expertId"), "page", "" + page);
        }
    }

    /**
     * Handles a response from either endpoint. The shared page counter tells it whether to clear
     * the existing rows first.
     */
    private void onsuccess(JSONObject respanse) throws JSONException {
        if (page == 1) {
            dataList.clear();
        }
        try {
            // A value of "3" sets totalPage to 3. An empty or non-numeric value throws
            // NumberFormatException, which is caught here, so totalPage keeps its previous value.
            totalPage = Integer.parseInt(respanse.optString("totalPage"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (totalPage > 1) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        // Past the last page: page is reset to totalPage (at least 1), a "no more" toast is chosen
        // by title, and no rows are added. The header and footer are reset before returning.
        if (page > totalPage) {
            page = Math.max(totalPage, 1);
            listView.stopRefresh();
            listView.stopLoadMore();
            adapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "用户评价".equals(title) ? "已无更多评论" : "已无更多数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fields are read with opt, so a missing key stores null. status and price use optString
        // and become empty strings instead.
        JSONArray data = respanse.optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Map<Object, Object> jsondata = new HashMap<Object, Object>();
            jsondata.put("nickName", json.opt("nickName"));
            jsondata.put("userName", json.opt("userName"));
            jsondata.put("content", json.opt("content"));
            jsondata.put("createAt", json.opt("createAt"));
            jsondata.put("headImage", json.opt("headImage"));
            jsondata.put("status", json.optString("status"));
            jsondata.put("price", json.optString("price"));
            dataList.add(jsondata);
        }
        // Resets the header and footer and stamps the refresh time before the adapter is notified.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        adapter.notifyDataSetChanged();
    }
}
