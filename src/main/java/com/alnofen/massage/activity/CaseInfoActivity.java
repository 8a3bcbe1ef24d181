/*
 * Shows the message history of one case as a chat-style list: getData posts the case id to the
 * case-info request, turns each returned message into a string map in CaseInfoDataList, and the
 * inline adapter draws each map as a sent or received bubble. Which side a row goes on depends on
 * chatFrom, copied from the first message on each non-empty load, so every message from that
 * sender is drawn as sent. Pull-to-refresh reruns the same load, tapping an image row opens it on
 * its own page, and the save button opens the consultation page with the expertId from the last
 * response.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.json.JSONException;
import org.json.JSONObject;

public class CaseInfoActivity extends BaseActivity {
    private XListView listView;
    private BaseAdapter CaseInfoAdapter;
    /**
     * One map per message with the keys timestamp, chatTo, chatFrom, type and msg; getData clears
     * and refills it, and both the adapter and the click listener index it by row position.
     */
    private List<Map<String, String>> CaseInfoDataList = new ArrayList<Map<String, String>>();
    private LinearLayout placeholder;
    private RelativeLayout rl_zxzj;
    private String caseManageId;              //案例管理id
    private String expertId;                  //专家Id
    /**
     * Sender id of the first message in the last non-empty response; rows whose chatFrom equals
     * it, ignoring case, use the sent layout.
     */
    private String chatFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caseinfo);
        initView();
        getData();
    }

    private void initView() {
        caseManageId = getIntent().getStringExtra("caseManageId");
        ((TextView) findViewById(R.id.page_title)).setText("案例详情");
        placeholder = findViewById(R.id.placeholder);
        rl_zxzj = findViewById(R.id.rl_zxzj);
        // When opened with fromWhere set to ConsultDetailActivity, the rl_zxzj block is hidden.
        if ("ConsultDetailActivity".equals(getIntent().getStringExtra("fromWhere"))) {
            rl_zxzj.setVisibility(View.GONE);
        }
        listView = (XListView) findViewById(R.id.listView);
        // Only pull-to-refresh is on; getData fetches the whole history in one request with no
        // paging, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh clears and reloads the full list rather than adding to it.
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expertId comes from the last successful load and is null before one;
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ConsultDetailActivity in the task
                // back to the top, finishing the activities above it.
                Intent intent = new Intent(CaseInfoActivity.this, ConsultDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("uuid", expertId);
                startActivity(intent);
            }
        });

        // Builds a fresh row on every call instead of reusing convertView, because sent and
        // received rows use different layouts; this also keeps visibility changes made for an
        // image row out of text rows.
        CaseInfoAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                if((CaseInfoDataList.get(position).get("chatFrom")).equalsIgnoreCase(chatFrom)) {
                    view = getLayoutInflater().inflate(R.layout.caseinfo_row_sent_message, null);
                }else{
                    view = getLayoutInflater().inflate(R.layout.caseinfo_row_received_message, null);
                }
                // Only the views belonging to the layout inflated above are used in the branches
                // below.
                TextView tv_caseinfo_sent_chatcontent = (TextView) ViewHolder.get(view, R.id.tv_caseinfo_sent_chatcontent);;
                ImageView iv_caseinfo_sent_chatimage = (ImageView) ViewHolder.get(view, R.id.iv_caseinfo_sent_chatimage);
                TextView tv_caseinfo_received_chatcontent = (TextView) ViewHolder.get(view, R.id.tv_caseinfo_received_chatcontent);
                LinearLayout ll_caseinfo_received_chatimage = (LinearLayout) ViewHolder.get(view, R.id.ll_caseinfo_received_chatimage);
                ImageView iv_caseinfo_received_chatimage = (ImageView) ViewHolder.get(view, R.id.iv_caseinfo_received_chatimage);
                if((CaseInfoDataList.get(position).get("chatFrom")).equalsIgnoreCase(chatFrom)){
                    // Text messages are matched by marker substrings in the order 2, 3, 1, 4, and
                    // the first match wins; types 2 and 3 only swap the bubble background and keep
                    // the layout's own text, while 1 and 4 parse the whole msg as JSON.
                    if ("txt".equals(CaseInfoDataList.get(position).get("type"))) {
                        String msg = CaseInfoDataList.get(position).get("msg");
                        if(msg.contains("consultationType-2")){
                            tv_caseinfo_sent_chatcontent.setBackgroundResource(R.drawable.wenjuan_message2);
                        }else if(msg.contains("consultationType-3")){
                            tv_caseinfo_sent_chatcontent.setBackgroundResource(R.drawable.dajuan_message2);
                        }else if(msg.contains("consultationType-1")){
                            try {
                                JSONObject json = new JSONObject(msg);
                                // Shows fangziName, liupaiName and beizhuStr on three lines;
                                // json.get throws when any key is absent, before setText runs, so
                                // the catch leaves both text and background unchanged.
                                tv_caseinfo_sent_chatcontent.setText(json.get("fangziName") + "\n" + json.get("liupaiName") + "\n" + json.get("beizhuStr"));
                                tv_caseinfo_sent_chatcontent.setBackgroundResource(R.drawable.fangzi_message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(msg.contains("consultationType-4")){
                            try {
                                JSONObject json = new JSONObject(msg);
                                // Commodity name is capped at three lines with a trailing
                                // ellipsis; optString gives an empty string when commodityName is
                                // missing, so only a msg that is not valid JSON reaches the catch.
                                tv_caseinfo_sent_chatcontent.setMaxLines(3);
                                tv_caseinfo_sent_chatcontent.setEllipsize(TextUtils.TruncateAt.END);
                                tv_caseinfo_sent_chatcontent.setBackgroundResource(R.drawable.goods_img);
                                tv_caseinfo_sent_chatcontent.setText(json.optString("commodityName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else{
                            tv_caseinfo_sent_chatcontent.setText(CaseInfoDataList.get(position).get("msg"));
                        }
                    } else if ("img".equals(CaseInfoDataList.get(position).get("type"))) {
                        // For images msg holds the picture URL; the text view is hidden and the
                        // image view shown, and an empty URL skips loading so the image view stays
                        // without a picture.
                        tv_caseinfo_sent_chatcontent.setVisibility(View.GONE);
                        iv_caseinfo_sent_chatimage.setVisibility(View.VISIBLE);
                        String imgUrl = CaseInfoDataList.get(position).get("msg");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // fit() scales the picture to the view's measured size and RGB_565
                            // stores 2 bytes per pixel instead of 4, halving bitmap memory.
                            Picasso.with(CaseInfoActivity.this).load(imgUrl).fit().config(Bitmap.Config.RGB_565).into(iv_caseinfo_sent_chatimage);
                        }
                    }
                }else{
                    // Same marker order and rules as the sent branch, applied to the received
                    // views.
                    if ("txt".equals(CaseInfoDataList.get(position).get("type"))) {
                        String msg = CaseInfoDataList.get(position).get("msg");
                        if(msg.contains("consultationType-2")){
                            tv_caseinfo_received_chatcontent.setBackgroundResource(R.drawable.wenjuan_message2);
                        }else if(msg.contains("consultationType-3")){
                            tv_caseinfo_received_chatcontent.setBackgroundResource(R.drawable.dajuan_message2);
                        }else if(msg.contains("consultationType-1")){
                            try {
                                JSONObject json = new JSONObject(msg);
                                tv_caseinfo_received_chatcontent.setText(json.get("fangziName") + "\n" + json.get("liupaiName") + "\n" + json.get("beizhuStr"));
                                tv_caseinfo_received_chatcontent.setBackgroundResource(R.drawable.fangzi_message);
                                tv_caseinfo_received_chatcontent.setText(json.get("fangziName") + "\n" + json.get("liupaiName") + "\n" + json.get("beizhuStr"));
                                tv_caseinfo_received_chatcontent.setBackgroundResource(R.drawable.fangzi_message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(msg.contains("consultationType-4")){
                            try {
                                JSONObject json = new JSONObject(msg);
                                tv_caseinfo_received_chatcontent.setMaxLines(3);
                                tv_caseinfo_received_chatcontent.setEllipsize(TextUtils.TruncateAt.END);
                                tv_caseinfo_received_chatcontent.setBackgroundResource(R.drawable.goods_img);
                                tv_caseinfo_received_chatcontent.setText(json.optString("commodityName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            tv_caseinfo_received_chatcontent.setText(CaseInfoDataList.get(position).get("msg"));
                        }
                    } else if ("img".equals(CaseInfoDataList.get(position).get("type"))) {
                        tv_caseinfo_received_chatcontent.setVisibility(View.GONE);
                        // Received images are shown by revealing their wrapping layout rather than
                        // the image view itself.
                        ll_caseinfo_received_chatimage.setVisibility(View.VISIBLE);
                        String imgUrl = CaseInfoDataList.get(position).get("msg");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            Picasso.with(CaseInfoActivity.this).load(imgUrl).fit().config(Bitmap.Config.RGB_565).into(iv_caseinfo_received_chatimage);
                        }
                    }
                }

                return view;
            }

            // getItem and getItemId return fixed values; the click listener reads CaseInfoDataList
            // directly instead.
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
                return CaseInfoDataList.size();
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is treated as one ahead of the data index and shifted down;
                // position 0 becomes -1 and the click is ignored.
                i--;
                if (i < 0) {
                    return;
                }
                String msg = CaseInfoDataList.get(i).get("msg");
                // Only image rows react to a tap, opening CaseInfoImageActivity with the URL; the
                // text branches below do nothing for any marker.
                if ("img".equals(CaseInfoDataList.get(i).get("type"))) {
                    Intent intent = new Intent();
                    intent.putExtra("url", CaseInfoDataList.get(i).get("msg"));
                    intent.setClass(CaseInfoActivity.this, CaseInfoImageActivity.class);
                    startActivity(intent);
                } else if ("txt".equals(CaseInfoDataList.get(i).get("type"))) {
                    if(msg.contains("consultationType-2")) {

                    }else if(msg.contains("consultationType-3")) {

                    }else if(msg.contains("consultationType-1")) {

                    }else if(msg.contains("consultationType-4")) {

                    }
                }
            }
        });
    }

    private void getData() {
        // Sends the caseManageId taken from the launching intent as the request parameter.
        HttpUtils.loadData(CaseInfoActivity.this, true, "case-info", new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(JSONObject jsonObject) throws Exception {
                // getString throws if expertId is missing, which ends this handler before the list
                // is cleared.
                expertId = jsonObject.getString("expertId");
                CaseInfoDataList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject json = jsonArray.getJSONObject(i);
                    // optString stores an empty string for any missing field, so the equals and
                    // contains calls on these values never see null.
                    map.put("timestamp", json.optString("timestamp"));        //时间戳
                    map.put("chatTo", json.optString("chatTo"));              //消息接收人
                    map.put("chatFrom", json.optString("chatFrom"));          //消息发送者
                    map.put("type", json.optString("type"));                  //消息类型
                    map.put("msg", json.optString("msg"));                    //消息内容
                    CaseInfoDataList.add(map);
                }
                if (CaseInfoDataList.size() > 0) {
                    // The first message's sender fixes which side counts as sent; with senders A,
                    // B, A, rows 0 and 2 use the sent layout and row 1 the received one.
                    chatFrom = CaseInfoDataList.get(0).get("chatFrom");
                    placeholder.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter is only attached once chatFrom is set, since getView compares
                    // every row against it.
                    listView.setAdapter(CaseInfoAdapter);
                    CaseInfoAdapter.notifyDataSetChanged();
                } else {
                    // An empty result shows the placeholder instead of the list, and chatFrom
                    // keeps its value from any earlier load.
                    placeholder.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both list indicators and records the current time, formatted as yyyy-MM-dd
                // HH:mm with a leading space, as the last refresh time.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        }, "caseManageId", caseManageId);
    }
}
