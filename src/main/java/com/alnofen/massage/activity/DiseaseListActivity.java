/*
 * Lists diseases of the type passed in the intent, each with image, name, prescription names and
 * click count, and opens FoolishPrescribeListActivity for the tapped one. onCreate checks
 * connectivity through dorefresh: when online it shows the list and calls getData, otherwise it
 * shows a retry layout whose image calls dorefresh again. getData posts the type to
 * "disease-list", appends each returned entry to the shared list and calls initList. initList
 * builds a new adapter over that list and attaches the click handler. Pull refresh and load more
 * are turned off, so the listener callbacks do nothing.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.core.Core;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病情 列表
 */


public class DiseaseListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combat);
        info = getSharedPreferences("login", MODE_PRIVATE);//存储登录信息
        go_refreshLayout = (RelativeLayout) findViewById(R.id.go_refresh);
        refreshimag = (ImageView) findViewById(R.id.refresh);
        lineralist = (LinearLayout) findViewById(R.id.linearlist);
        dorefresh();
        refreshimag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dorefresh();
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.page_title)).setText(getIntent().getStringExtra("name"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Network state decides which of the two layouts is visible; getData runs only when connected.
     */
    private void dorefresh() {
        if (Core.isNetworkConnected(DiseaseListActivity.this)) {
            go_refreshLayout.setVisibility(View.GONE);
            lineralist.setVisibility(View.VISIBLE);
            getData();
        } else {
            go_refreshLayout.setVisibility(View.VISIBLE);
            lineralist.setVisibility(View.GONE);
        }
    }

    /**
     * Entries accumulate here across getData calls; the adapter and the click handler both read
     * this list.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Runs after each successful load. Each call looks up the list view again, replaces the
     * adapter, and re-registers the listener and the click handler.
     */
    private void initList(final List<Map<String, Object>> listitem) {
        mListView = (XListView) findViewById(R.id.xListView);
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.fragment_a_list_item, null);
                }
                ImageView image = (ImageView) ViewHolder.get(convertView, R.id.image);
                TextView tv = (TextView) ViewHolder.get(convertView, R.id.fool_title1_fragment_a_list_item);
                TextView texts = (TextView) ViewHolder.get(convertView, R.id.fool_text1_fragment_a_list_item);
                TextView clickNum = (TextView) ViewHolder.get(convertView, R.id.clickNum);
                tv.setText((String) listitem.get(position).get("name"));
                texts.setText((String) listitem.get(position).get("prescriptionNames"));
                // Wraps the click count as "(N人)", so "12" becomes "(12人)".
                clickNum.setText("("+(String) listitem.get(position).get("clickNum")+"人)");
                String url = (String) listitem.get(position).get("image");
                // Uses the placeholder drawable when the URL is null or empty. Otherwise Picasso
                // loads the image sized to the view, decoded as RGB_565, with the same placeholder
                // shown while loading.
                if (url != null && !TextUtils.isEmpty(url)) {
                    Picasso.with(getApplicationContext()).load(url).fit().config(Bitmap.Config.RGB_565).placeholder(R.drawable.placeimage).into(image);
                } else {
                    image.setImageResource(R.drawable.placeimage);
                }
                return convertView;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return listitem.size();
            }
        };
        mListView.setAdapter(adapter);
        // Both pull gestures are disabled, which is why onRefresh and onLoadMore have empty
        // bodies.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position - 1: the list view's header takes the first position
                intent.putExtra("id", list.get(position - 1).get("id").toString());
                // Passes the tapped entry's id and name as strings to the next screen.
                intent.putExtra("name", list.get(position - 1).get("name").toString());
                intent.setClass(DiseaseListActivity.this, FoolishPrescribeListActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    BaseAdapter adapter;

    SharedPreferences info;
    RelativeLayout go_refreshLayout;
    ImageView refreshimag;
    LinearLayout lineralist;

    public void getData() {
        // Sends the intent's "type" extra; the second argument is true for this call.
        HttpUtils.loadData(this,true, "disease-list",
                new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject jsonObject) throws Exception {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("prescriptionNames", jsonObject2.getString("prescriptionNames"));
                            maps.put("id", jsonObject2.getString("id"));
                            maps.put("name", jsonObject2.getString("name"));
                            maps.put("image", jsonObject2.getString("image"));
                            maps.put("clickNum",jsonObject2.getString("clickNum"));
                            // Every field is read with getString, so an entry lacking any of the
                            // five keys throws, and the loop stops before initList is reached.
                            list.add(maps);
                        }
                        initList(list);
                    }
                }, "type",getIntent().getStringExtra("type"));
    }
}
