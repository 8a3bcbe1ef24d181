/*
 * Lists the forum posts attached to one caseManageId, fetched once from find-ForumPosts when the
 * screen opens, and opens ForumDetailActivity for a tapped post. loadData hands the JSON array to
 * getDataFromJSONArray, which flattens each post into a string map in dataList. The anonymous
 * adapter renders those maps and the click handler reads them directly. Pull-to-refresh and
 * load-more are switched off, so the list holds the single response from onCreate.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 话题列表
 *
 */
public class MumSuggestActivity extends BaseActivity {
    /**
     * Built in initView and notified by loadData after rows are appended, so initView must run
     * first, as onCreate does.
     */
    private BaseAdapter adapter;
    /**
     * Every map holds the same fourteen keys as strings, with an empty string for any key missing
     * from the JSON.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private String caseManageId;
    private XListView listview;
    private LinearLayout ll_mum_sug_placeholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mumsuggest);
        caseManageId = getIntent().getStringExtra("caseManageId");
        initView();
        loadData(true);
    }

    @SuppressWarnings("rawtypes")
    private void initView() {
        ll_mum_sug_placeholder = (LinearLayout) findViewById(R.id.ll_mum_sug_placeholder);
        TextView page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("话题列表");
        listview = (XListView) findViewById(R.id.lv_mum_sug_list);
        // With both pulls disabled, the listener below has nothing to do, so its callbacks are
        // empty.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {


            }
        });
        adapter = new BaseAdapter() {

            @Override
            public View getView(int itemIndex, View convertView, ViewGroup parent) {
                // Reuses the recycled row when there is one, so every view set below must be reset
                // for each row.
                View view = null;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.forum_list_item, null);
                } else
                    view = convertView;
                ImageView jing = ViewHolder.get(view, R.id.image_jing);
                ImageView picture = ViewHolder.get(view, R.id.image_picture);
                ImageView top = ViewHolder.get(view, R.id.image_top);
                TextView title = ViewHolder.get(view, R.id.title);
                TextView username = ViewHolder.get(view, R.id.username);
                TextView time = ViewHolder.get(view, R.id.time);
                TextView replynum = ViewHolder.get(view, R.id.replynum);
                ImageView icon = ViewHolder.get(view, R.id.icon);
                TextView content = ViewHolder.get(view, R.id.content);
                ImageView titleImage = ViewHolder.get(view, R.id.titleImage);
                // Rows are read by itemIndex straight from dataList, the same list getCount
                // bounds.
                final Map map = dataList.get(itemIndex);
                // Flags are numeric strings: only "1" shows the badge, and an empty or non-numeric
                // value throws NumberFormatException, caught here to hide it. For example, "0" and
                // "" both hide the essence badge.
                try {
                    int essence = Integer.parseInt((String) map.get("essence"));
                    if (essence == 1) {
                        jing.setVisibility(View.VISIBLE);
                    } else {
                        jing.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    jing.setVisibility(View.GONE);
                }

                // The pinned marker follows the same rule; its parse failure is also printed.
                try {
                    int is_top = Integer.parseInt((String) map.get("is_top"));
                    if (is_top == 1) {
                        top.setVisibility(View.VISIBLE);
                    } else {
                        top.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    top.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                try {

                    // imageType 1 shows the picture marker; any other value hides it.
                    int imageType = Integer.parseInt((String) map.get("imageType"));
                    if (imageType == 1) {
                        picture.setVisibility(View.VISIBLE);
                    } else {
                        picture.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException e) {
                    picture.setVisibility(View.GONE);
                }

                title.setText((CharSequence) map.get("title"));

                content.setText((CharSequence) map.get("content"));

                // The nickname is passed through CommonUtil.getShieldingString before display.
                username.setText(CommonUtil.getShieldingString((String) map.get("nickName")));
                time.setText((CharSequence) map.get("last_time"));

                // A missing hfNum still shows, as the empty string plus the reply suffix.
                replynum.setText((String) map.get("hfNum") + "条回复");

                // default avatar picked from the last digit of the user name
                int position = 1;

                try {
                    // The last character of userName mod 4, plus 1, gives 1..4, e.g. a name ending
                    // in 7 gives 7 % 4 = 3, so mothercircle_4. A non-digit ending or an empty name falls back to 1.
                    position = 1 + Integer.parseInt(((String) map.get("userName")).substring(((String) map.get("userName")).length() - 1)) % 4;
                } catch (RuntimeException e) {
                    position = 1;
                }
                // The drawable is looked up by name, so mothercircle_1..4 must exist in package
                // com.alnofen.massage. getIdentifier returns 0 when it finds none.
                int resource = getResources().getIdentifier("mothercircle_" + position, "drawable", "com.alnofen.massage");
                // With a headImage URL, the default avatar is only the placeholder while Picasso
                // loads; fit() sizes the image to the view.
                if (!TextUtils.isEmpty((String) map.get("headImage"))) {
                    Picasso.with(getApplicationContext()).load((String) map.get("headImage")).config(Bitmap.Config.RGB_565).fit().placeholder(resource).into(icon);
                } else {
                    // Cancelling first stops a load started for the row this view showed before
                    // from landing on it later.
                    Picasso.with(getApplicationContext()).cancelRequest(icon);
                    // The fallback avatar is looked up by the same name the placeholder used.
                    icon.setImageResource(getResources().getIdentifier("mothercircle_" + position, "drawable", "com.alnofen.massage"));
                }

                // A post with a titleImage shows it in place of the content text, sized to the
                // screen width minus 20dp and half as tall.
                if (!TextUtils.isEmpty((String) map.get("titleImage"))) {
                    titleImage.setVisibility(View.VISIBLE);
                    setImageViewSize(titleImage, 2.f);
                    Picasso.with(getApplicationContext()).load((String) map.get("titleImage")).fit().config(Bitmap.Config.RGB_565).into(titleImage);
                    content.setVisibility(View.GONE);
                } else {
                    // Clearing the drawable keeps a recycled row from showing the previous post's
                    // image.
                    titleImage.setImageDrawable(null);
                    titleImage.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                }
                return view;
            }

            @Override
            public long getItemId(int position) {
                // getItemId and getItem return fixed values; the click handler goes to dataList
                // instead.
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
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // the list header occupies position 0
                Intent it = new Intent(MumSuggestActivity.this, ForumDetailActivity.class);
                // The dataList index is position minus one, so tapping the first post, at position
                // 1, reads dataList.get(0).
                it.putExtra("forumPostId", dataList.get(position - 1).get("forumPostId"));
                it.putExtra("userName", dataList.get(position - 1).get("userName"));
                startActivity(it);
            }
        });
    }

    private void loadData(boolean isShowDialog) {
        // No page parameter is sent and rows are appended without clearing, which fits the single
        // call from onCreate.
        HttpUtils.loadData(this, isShowDialog, "find-ForumPosts", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject jsonObject) throws Exception {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array leaves dataList, the list and the placeholder as
                        // they were.
                        if (jsonArray.length() > 0) {
                            ll_mum_sug_placeholder.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            getDataFromJSONArray(jsonArray, "1");
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both stop calls and the time stamp run at the end of each request,
                        // though pulls are disabled here.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        listview.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    }
                }, "caseManageId", caseManageId
        );
    }

    /**
     * optString returns an empty string for an absent key, so no map value is null and the
     * adapter's casts and parseInt calls see "" rather than null.
     */
    private void getDataFromJSONArray(JSONArray jsonArray, String type)
            throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            Map<String, String> mp = new HashMap<String, String>();
            mp.put("essence", jo.optString("essence"));
            mp.put("systemType", jo.optString("systemType"));
            mp.put("last_time", jo.optString("last_time"));
            mp.put("content", jo.optString("content"));
            mp.put("title", jo.optString("title"));
            mp.put("insertTime", jo.optString("insertTime"));
            mp.put("headImage", jo.optString("headImage"));
            mp.put("is_top", jo.optString("is_top"));
            mp.put("hfNum", jo.optString("hfNum"));
            mp.put("userName", jo.optString("userName"));
            mp.put("nickName", jo.optString("nickName"));
            mp.put("forumPostId", jo.optString("forumPostId"));
            mp.put("imageType", jo.optString("imageType"));
            mp.put("titleImage", jo.optString("titleImage"));

            dataList.add(mp);
        }
    }

    /**
     * Resizes by editing the view's existing LayoutParams in place: width becomes the screen width
     * minus 20dp as converted by CommonUtil.dip2px, and height is width divided by sizePropotion.
     */
    public void setImageViewSize(ImageView thisImageView, Float sizePropotion) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams lp = thisImageView.getLayoutParams();
        lp.width = width - CommonUtil.dip2px(getApplicationContext(), 20);
        // For example, a 1080-pixel screen with the margin converted to 60 pixels gives width
        // 1020, and a ratio of 2 gives height 510; the cast drops any fraction.
        lp.height = (int) (lp.width / sizePropotion);
    }

}
