/*
 * Shows a paged list of comment entries for an expert, fetched by one of two requests that the
 * title argument selects. onCreateView builds the list and adapter once and loads the first page,
 * and pull-to-refresh and load-more change page and call loadData again. Both request handlers
 * pass the response to onsuccess. onsuccess clears dataList on page 1, appends the parsed entries,
 * bounds page by totalPage and rebinds the adapter. The adapter's getView turns each map into a
 * row with a display name, content, time, a rating label or price, an optional reply and a head
 * image.
 */
package com.alnofen.massage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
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

public class ConsultDetailCommentFrg extends Fragment {
    private View v;
    private XListView listView;
    /**
     * One map per row, keyed by field name; values are Strings or null, never the JSON null
     * marker, because onsuccess converts it.
     */
    private List<Map<Object,Object>> dataList = new ArrayList<Map<Object,Object>>();
    private int page = 1;
    private int totalPage = 1;
    private BaseAdapter adapter;
    /**
     * Selects the request in loadData; read from the arguments once, when the view is built.
     */
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, list and adapter are built once. On later calls the cached view is detached
        // from its previous parent so it can be returned again.
        if(v == null){
            v =  inflater.inflate(R.layout.activity_expertcomment, null);
            v.findViewById(R.id.titleLayout).setVisibility(View.GONE);
            title = getArguments().getString("title");
            listView = v.findViewById(R.id.listview);
            // Load-more starts off and is switched on by onsuccess once the server reports more
            // than one page.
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
                    // The page number is raised before the request. onsuccess lowers it back to
                    // totalPage when it goes past the end, and the failure handlers step it back
                    // by one.
                    page++;
                    loadData(false);

                }
            });
            adapter = new BaseAdapter(){

                @Override
                public int getCount() {
                    return dataList.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if(convertView ==null){
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.expert_comment_item, null);
                    }

                    Map<Object,Object> map = dataList.get(position);

                    TextView name = ViewHolder.get(convertView, R.id.name);//用户名（用户昵称）
                    TextView content = ViewHolder.get(convertView, R.id.content);//内容
                    TextView huifu = ViewHolder.get(convertView, R.id.huifu);//回复
                    TextView lineexpert = ViewHolder.get(convertView, R.id.lineexpert);
                    TextView time = ViewHolder.get(convertView, R.id.time);//时间
                    TextView praise = ViewHolder.get(convertView, R.id.praise);//好评差评
                    ImageView icon = ViewHolder.get(convertView, R.id.icon);//头像
                    ImageView praiseicon = ViewHolder.get(convertView,R.id.praiseicon);//点赞图标
                    TextView RMBIcon = ViewHolder.get(convertView,R.id.RMBIcon);//人民币符号

                    // The name comes from nickName passed through CommonUtil.getShieldingString;
                    // when that result is empty, userName is shown instead.
                    String nikeName = CommonUtil.getShieldingString((String) map.get("nickName"));
                    if(TextUtils.isEmpty(nikeName)){
                        nikeName = (String) map.get("userName");
                    }
                    name.setText(nikeName);//昵称
                    content.setText((String)map.get("content"));//内容
                    time.setText((String)map.get("createAt"));//时间
                    //好评：1，中评：2，差评：3
                    String isGoodorBad = (String) map.get("status");
                    String price = (String) map.get("price");
                    // Statuses 1 to 3 show the rating icon and a label. Any other value, including
                    // the empty string optString gives for a missing status, shows the price with
                    // a currency unit and the currency icon in place of the rating icon.
                    if("1".equals(isGoodorBad)){
                        praiseicon.setImageResource(R.drawable.loveforcell);
                        praise.setText("好评");
                    }else if("2".equals(isGoodorBad)){
                        praiseicon.setImageResource(R.drawable.loveforcell);
                        praise.setText("中评");
                    }else if("3".equals(isGoodorBad)){
                        praiseicon.setImageResource(R.drawable.loveforcell);
                        praise.setText("差评");
                    }else{
                        praise.setText(price + "元");
                        praiseicon.setVisibility(View.GONE);
                        RMBIcon.setVisibility(View.VISIBLE);
                    }
                    // The reply text and its separator are set on every bind. They are shown
                    // together when contentReply is non-empty and hidden together otherwise, so a
                    // reused row never keeps another row's reply.
                    if(!TextUtils.isEmpty((String) map.get("contentReply"))){
                        lineexpert.setVisibility(View.VISIBLE);
                        huifu.setVisibility(View.VISIBLE);
                        huifu.setText((String)map.get("contentReply"));
                    }else{
                        lineexpert.setVisibility(View.GONE);
                        huifu.setVisibility(View.GONE);
                    }
                    String headImage = (String) dataList.get(position).get("headImage");
                    // Picasso loads the remote image scaled to fit the view and decoded as
                    // RGB_565, which uses two bytes per pixel instead of four; a missing URL sets
                    // the default face directly.
                    if(!TextUtils.isEmpty(headImage)) {
                        Picasso.with(getActivity())
                                .load(headImage)
                                .placeholder(R.drawable.default_face1)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .into(icon);
                    }else{
                        icon.setImageResource(R.drawable.default_face1);
                    }

                    return convertView;
                }
            };
            listView.setAdapter(adapter);
            loadData(true);
        }else{
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        return v;
    }


    /**
     * Only the two known titles send a request; with any other title nothing is loaded. Both
     * requests send the expertId argument and the current page, under the key expertId for the
     * first and userId for the second.
     */
    private void loadData(boolean isRefresh) {
        if("用户评价".equals(title)){
            HttpUtils.loadData(getActivity(), isRefresh, "praise-list",
                new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                        onsuccess(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A failed load-more gives its page back.
                        if (page > 1) {
                            page--;
                        }
                    }
                }, "expertId", getArguments().getString("expertId"),"page",""+page);
        }else if("心意墙".equals(title)){
            HttpUtils.loadData(getActivity(), isRefresh, "mind-list",
                    new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override
                        public void onMySuccess(JSONObject response) throws Exception {
                            onsuccess(response);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // A failed load-more gives its page back.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }, "userId", getArguments().getString("expertId"), "page", "" + page);
        }

    }

    private void onsuccess(JSONObject response) throws JSONException {
        // Page 1 means a fresh load, so earlier rows are dropped before the new ones are added.
        if(page==1){
            dataList.clear();
        }
        // A non-numeric totalPage is only logged; the previous value, initially 1, is kept and
        // used below.
        try {
            totalPage = Integer.parseInt(response.optString("totalPage"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(totalPage>1){
            listView.setPullLoadEnable(true);
        }else{
            listView.setPullLoadEnable(false);
        }

        // Past the last page page is reset to totalPage, the indicators are stopped and the
        // adapter is notified of any cleared rows.
        if(page>totalPage){
            // Example: with totalPage 2, a load-more from page 2 requests page 3, nothing is
            // appended and page returns to 2.
            page = totalPage;
            listView.stopRefresh();
            listView.stopLoadMore();
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "用户评价".equals(title)?"已无更多评论":"已无更多数据", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONArray jsonArray = response.optJSONArray("data");
        for(int i=0,len = jsonArray.length();i<len;i++){
            JSONObject jsonobject = jsonArray.getJSONObject(i);
            Map<Object,Object> map = new HashMap<Object, Object>();
            // isNull is true for a missing key or an explicit JSON null, and storing Java null
            // then keeps the String casts in getView working and lets TextUtils.isEmpty treat the
            // field as empty. opt alone would return JSONObject.NULL, which is not a String.
            map.put("nickName", jsonobject.isNull("nickName") ? null : jsonobject.opt("nickName"));
            map.put("userName",jsonobject.isNull("userName") ? null : jsonobject.opt("userName"));
            map.put("content",jsonobject.isNull("content") ? null : jsonobject.opt("content"));
            map.put("createAt",jsonobject.isNull("createAt") ? null : jsonobject.opt("createAt"));
            map.put("headImage",jsonobject.isNull("headImage") ? null : jsonobject.opt("headImage"));
            // status and price use optString, so a missing value becomes an empty string rather
            // than null.
            map.put("status", jsonobject.optString("status"));
            map.put("price", jsonobject.optString("price"));
            map.put("contentReply", jsonobject.isNull("contentReply") ? null : jsonobject.opt("contentReply"));
            dataList.add(map);
        }

        // On this path the indicators are stopped and the refresh time is stamped only after rows
        // are appended; the past-last-page return stops the indicators itself.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        adapter.notifyDataSetChanged();
    }
}
