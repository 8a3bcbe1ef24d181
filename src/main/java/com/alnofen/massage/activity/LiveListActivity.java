/*
 * Shows a paged list of live sessions. Pull-to-refresh and load-more on the XListView set curPage
 * and call loadData, whose response handler either rebuilds or extends liveList and then notifies
 * the adapter. Page 1 adds its "data" array first and stores that array's size in newLivesCount.
 * Every page then appends its "data1" array, which lets the adapter put a heading at row 0 and at
 * row newLivesCount. curPage, totalPage and newLivesCount are shared by the listeners, the handler
 * and the adapter. Tapping a row opens LiveDetailActivity with that entry's trainingClassId.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LiveListActivity extends BaseActivity {
    private List<Map<String, String>> liveList = new ArrayList<>();
    private XListView listView;
    private BaseAdapter adapter;
    /**
     * 1-based page number sent as "page". Load-more increments it before the request, and onFinish
     * moves it back when the request did not succeed.
     */
    private int curPage = 1;
    /**
     * Parsed from each response's totalPage. It keeps its last value, 0 before any response, when
     * parsing fails.
     */
    private int totalPage;
    /**
     * Number of entries at the front of liveList that came from page 1's "data" array; it is set
     * only when page 1 loads.
     */
    private int newLivesCount;

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livelist);

        ((TextView) findViewById(R.id.page_title)).setText("直播列表");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, which makes the handler clear liveList before
                // adding to it.
                curPage = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request is sent. The handler caps it at totalPage, and
                // onFinish rolls it back when no success arrives.
                curPage++;
                loadData(false);
            }
        });

        adapter = new BaseAdapter() {
            @Override
            public View getView(
                    int position,
                    View convertView,
                    ViewGroup parent) {
                if (convertView == null) {
                    // Row views are reused through convertView, so each piece of view state below
                    // (visibility, image, label text) is set again on every call rather than only
                    // for some rows.
                    convertView = getLayoutInflater().inflate(R.layout.livelist_item, null);
                }

                LinearLayout labelLayout = ViewHolder.get(convertView, R.id.lablelayout);
                TextView labelText = ViewHolder.get(convertView, R.id.labletext);
                TextView title = ViewHolder.get(convertView, R.id.title);
                TextView name = ViewHolder.get(convertView, R.id.name);
                TextView time = ViewHolder.get(convertView, R.id.time);
                TextView nearStartButton = ViewHolder.get(convertView, R.id.nearstartbtn);
                // The price area is hidden on every row.
                convertView.findViewById(R.id.pricelayout).setVisibility(View.GONE);
                ImageView liveImage = ViewHolder.get(convertView, R.id.liveimage);

                title.setText(liveList.get(position).get("title"));
                name.setText(liveList.get(position).get("expert"));
                time.setText(liveList.get(position).get("airTime"));
                String url = liveList.get(position).get("image");
                // For an empty image URL, any pending Picasso load still bound to the reused
                // ImageView is cancelled, so an earlier row's image cannot land here; the theme
                // colour is shown instead.
                if (!TextUtils.isEmpty(url))
                    Picasso.with(getApplicationContext()).load(url).fit()
                            .config(Bitmap.Config.RGB_565).into(liveImage);
                else {
                    Picasso.with(getApplicationContext()).cancelRequest(liveImage);
                    liveImage.setImageDrawable(getResources().getDrawable(R.color.color_theme));
                }

                // Row 0 heads the upcoming group and row newLivesCount heads the replay group. If
                // page 1 brings no upcoming lives, newLivesCount is 0 and row 0 takes the replay
                // branch.
                if (position == 0 && newLivesCount > 0) {
                    labelLayout.setVisibility(View.VISIBLE);
                    labelText.setText("即将开始");
                    nearStartButton.setVisibility(View.VISIBLE);
                } else if (position == newLivesCount) {
                    labelLayout.setVisibility(View.VISIBLE);
                    nearStartButton.setVisibility(View.GONE);
                    labelText.setText("精彩回顾");
                } else {
                    labelLayout.setVisibility(View.GONE);
                    nearStartButton.setVisibility(View.GONE);
                }

                return convertView;
            }

            @Override
            public int getCount() {
                return liveList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // The click position runs one ahead of the liveList index, so row 1 opens liveList
                // entry 0.
                startActivity(new Intent(LiveListActivity.this, LiveDetailActivity.class)
                        .putExtra("trainingClassId", liveList.get(position - 1).get("trainingClassId")));
            }
        });
        // The first load passes true as the flag to HttpUtils.loadData, while refresh and
        // load-more pass false.
        loadData(true);
    }

    private void loadData(boolean flag) {
        HttpUtils.loadData(this,
                flag,
                "training-class-list",
                new HttpUtils.MyAsyncHttpResponseHandler() {
                    // Set only when onMySuccess runs. onFinish reads it to decide whether to undo
                    // the page increment, so it depends on onMySuccess running before onFinish.
                    private boolean succeeded;

                    @Override
                    public void onMySuccess(JSONObject obj) throws Exception {
                        succeeded = true;
                        // Page 1 replaces the list; later pages append to it.
                        if (curPage == 1) liveList.clear();

                        try {
                            // A totalPage that is not a number is logged, and totalPage keeps its
                            // previous value.
                            totalPage = Integer.parseInt(obj.optString("totalPage"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // Load-more is offered only when there is more than one page.
                        if (totalPage > 1)
                            listView.setPullLoadEnable(true);
                        else listView.setPullLoadEnable(false);

                        // Past the end, for example totalPage 3 and curPage 4 after load-more,
                        // curPage goes back to 3, a toast says there is no more data, and nothing
                        // is added to liveList.
                        if (curPage > totalPage) {
                            curPage = totalPage;
                            Toast.makeText(getApplicationContext(),
                                    "已无更多数据",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Only page 1 has its "data" array read, so the upcoming entries sit
                            // at the front and newLivesCount counts them. Later pages keep the
                            // count set by page 1.
                            if (curPage == 1) {
                                JSONArray data = obj.optJSONArray("data");
                                List<Map<String, String>> mapList = new ArrayList<>();
                                mapList = jSONArrayToList(data);
                                liveList.addAll(mapList);
                                newLivesCount = mapList.size();
                            }
                            JSONArray data = obj.optJSONArray("data1");
                            List<Map<String, String>> mapList = new ArrayList<>();
                            mapList = jSONArrayToList(data);
                            liveList.addAll(mapList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Undoes the load-more increment when the request failed. For example,
                        // curPage 3 goes back to 2, so the next load-more asks for page 3 again;
                        // page 1 is never decremented.
                        if (!succeeded && curPage > 1) curPage--;
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Stamps the pull header with the current time, formatted with two leading
                        // spaces.
                        SimpleDateFormat format = new SimpleDateFormat("  yy-MM-dd HH:mm");
                        String time = format.format(new Date());
                        listView.setRefreshTime(time);
                    }

                },
                "page", String.valueOf(curPage)
        );
    }

    /**
     * Copies fourteen fields of each object into a string map, with optString giving "" for a
     * missing key. Of these, this activity reads only title, expert, airTime, image and
     * trainingClassId.
     */
    private List<Map<String, String>> jSONArrayToList(JSONArray data) {
        List<Map<String, String>> mapList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Map<String, String> map = new HashMap<>();
            map.put("expert", jsonObject.optString("expert"));
            map.put("classHourId", jsonObject.optString("classHourId"));
            map.put("isLive", jsonObject.optString("isLive"));
            map.put("title", jsonObject.optString("title"));
            map.put("price", jsonObject.optString("price"));
            map.put("isFree", jsonObject.optString("isFree"));
            map.put("airTime", jsonObject.optString("airTime"));
            map.put("pay", jsonObject.optString("pay"));
            map.put("image", jsonObject.optString("image"));
            map.put("classLength", jsonObject.optString("classLength"));
            map.put("historyUrl", jsonObject.optString("historyUrl"));
            map.put("url", jsonObject.optString("url"));
            map.put("discount", jsonObject.optString("discount"));
            map.put("trainingClassId", jsonObject.optString("trainingClassId"));
            mapList.add(map);
        }
        return mapList;
    }
}
