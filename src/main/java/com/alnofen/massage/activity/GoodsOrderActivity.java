/*
 * Shows the commodity orders of the user whose id is stored under userId in the login preferences,
 * as a pull-to-refresh, paged list filled from the "my-commodity-order-list" request with that
 * userId and the current page number. Each response is flattened into string maps in listitem,
 * which XAdapter draws row by row; a page-1 response replaces the list and later pages are
 * appended. The page counter is moved before a request is sent and moved back in onFinish when a
 * load-more fails. Rows open the rating, logistics and chat screens, and a return from the rating
 * screen or a set needRefresh flag reloads from page 1.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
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

public class GoodsOrderActivity extends BaseActivity {
    private XListView xlist;
    private TextView title;
    private LayoutInflater inflater;
    private XAdapter adapter;
    private String nickName;
    private String username;

    /**
     * 1-based number of the page most recently requested; refreshes and reloads set it to 1, and
     * onLoadMore increments it before the request goes out.
     */
    private int page = 1;
    /**
     * Static, so it can be set from outside this instance; onResume checks it, reloads page 1 and
     * clears it, so one set gives one reload.
     */
    public static boolean needRefresh = false;
    /**
     * Page count from the last successful response; it keeps its previous value when the server's
     * totalPage does not parse as an integer.
     */
    private int totalPage = 1;
    /**
     * Shared by the response handler, which fills it, and XAdapter, which reads it by position;
     * its order is the order rows appear on screen.
     */
    private List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
    /**
     * Shown in place of the list when the adapter has no rows.
     */
    private RelativeLayout placeHolder;

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            page = 1;
            getCommentDate(true);
            needRefresh = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsorder);
        title = (TextView) findViewById(R.id.page_title);
        title.setText("商品列表");
        initView();
    }

    public void initView() {
        xlist = (XListView) findViewById(R.id.orderlist);
        placeHolder = (RelativeLayout) findViewById(R.id.goods_placeholder);
        adapter = new XAdapter();
        xlist.setAdapter(adapter);
        // The first page is requested as soon as the adapter is attached, while the pull listener
        // is only installed by GetDate after a successful response.
        getCommentDate(true);
    }

    /**
     * Reapplies the list's pull settings and gesture listener; it runs from
     * AdapterNotifyDataSetChanged after each successful load, so pull-to-load is switched on again
     * every time that method runs.
     */
    public void GetDate() {
        xlist.setDividerHeight(0);
        xlist.setPullLoadEnable(true);
        xlist.setPullRefreshEnable(true);
        xlist.setOverScrollMode(View.OVER_SCROLL_NEVER);
        xlist.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page  = 1;
                getCommentDate(false);
            }

            @Override
            public void onLoadMore() {
                // Advancing before the call means a failed request has to undo it, which onFinish
                // does when succeeded is still false.
                page = page + 1;
                getCommentDate(false);
            }
        });
    }

    private void AdapterNotifyDataSetChanged() {
        GetDate();
        adapter.notifyDataSetChanged();
        // Checked after notifying, so the count is that of the freshly loaded list; an empty list
        // shows the placeholder instead.
        if(adapter.getCount() == 0){
            placeHolder.setVisibility(View.VISIBLE);
        }else{
            placeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one used when the rating screen is started from an item. This
        // reloads the list from page 1.
        if (requestCode == 200) {
            page = 1;
            getCommentDate(false);
        }
    }

    /**
     * Sends userId and page as name/value pairs after the handler; the refresh flag is passed on
     * to HttpUtils.loadData unchanged.
     */
    public void getCommentDate(Boolean refresh) {
        HttpUtils.loadData(this, refresh, "my-commodity-order-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            // Set only in onMySuccess; each call builds a new handler, so the flag belongs to that
            // one request.
            private boolean succeeded;

            @Override
            public void onMySuccess(JSONObject jsonobject) throws Exception {
                succeeded = true;
                // Only a page-1 response replaces the list; responses for later pages are appended
                // below the rows already shown.
                if (page == 1) {
                    listitem.clear();
                }
                try {
                    // optString gives an empty string for a missing key, which parseInt rejects,
                    // so totalPage then stays at its previous value.
                    totalPage = Integer.parseInt(jsonobject.optString("totalPage"));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                if (totalPage > 1) {
                    xlist.setPullLoadEnable(true);
                } else {
                    xlist.setPullLoadEnable(false);
                }
                // When page 1 is past totalPage, the cleared list is redrawn empty. Otherwise
                // asking for a page past totalPage moves page back to totalPage, so the next
                // load-more asks for that page again. Nothing is added and the list is not
                // redrawn.
                if (page > totalPage) {
                    if (page == 1) {
                        AdapterNotifyDataSetChanged();
                        return;
                    }
                    page = totalPage;
                    xlist.stopLoadMore();
                    showToast("已无更多数据");
                    return;
                }
                JSONArray dataArray = jsonobject.optJSONArray("data");
                // Every element from index 0 is appended, so after loading page 2 the rows of page
                // 1 still come first.
                getDatafromJSONArray(dataArray,0);
                AdapterNotifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Example: a load-more from page 2 asks for page 3; if it fails, page goes back to
                // 2 and the next load-more asks for 3 again. Page 1 is never lowered.
                if (!succeeded && page > 1) page--;
                // Both indicators are stopped whichever gesture started the request, and the
                // header time is a leading space followed by the current local time to the minute.
                xlist.stopRefresh();
                xlist.stopLoadMore();
                xlist.setRefreshTime(" "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", null), "page", String.valueOf(page));
    }

    @SuppressWarnings("ALL")
    private void getDatafromJSONArray(JSONArray dataArray,int pageSize) {
        for (int i = pageSize; i < dataArray.length(); i++) {
            JSONObject jb = dataArray.optJSONObject(i);
            Map<String, String> order = new HashMap<String, String>();
            order.put("tradeNo", jb.optString("tradeNo"));
            order.put("createAt", jb.optString("createAt"));
            order.put("commodityId", jb.optString("commodityId"));
            order.put("commodityName", jb.optString("commodityName"));
            order.put("commodityImageUrl", jb.optString("commodityImageUrl"));
            order.put("commodityMoney", jb.optString("commodityMoney"));
            order.put("commodityPrice", jb.optString("commodityPrice"));
            order.put("commodityCount", jb.optString("commodityCount"));
            order.put("commodityContent", jb.optString("commodityContent"));
            order.put("commodityScope", jb.optString("commodityScope"));
            order.put("commodityInstruction", jb.optString("commodityInstruction"));
            order.put("commodityOrderId", jb.optString("commodityOrderId"));
            order.put("address", jb.optString("address"));
            order.put("praiseStatus", String.valueOf(jb.optBoolean("praiseStatus")));
            order.put("mobile", jb.optString("mobile"));
            order.put("district", jb.optString("district"));
            order.put("contact", jb.optString("contact"));
            order.put("remark", jb.optString("remark"));


            order.put("expressNo", jb.optString("expressNo"));
            order.put("expressType", jb.optString("expressType"));
            order.put("closeAt", jb.optString("closeAt"));
            order.put("text", jb.optString("text"));
            order.put("username  ", jb.optString("username"));
            order.put("nickName", jb.optString("nickName"));
            order.put("expertId", jb.optString("expertId"));
            // A missing type counts as false, which hides the chat button for that row in getView.
            order.put("type", String.valueOf(jb.optBoolean("type")));
            listitem.add(order);
        }
    }

    //XListView的适配器

    class XAdapter extends BaseAdapter {
        private Context context;

        @Override
        public int getCount() {
            return listitem.size();
        }

        @Override
        public Object getItem(int position) {
            return listitem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row still holds its previous order's contents, so every check below sets
            // both states of each view rather than only the one that differs.
            View v = convertView;
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.activity_goodsorder_item2, null);
            }
            ImageView goodImage = ViewHolder.get(v, R.id.good_image);
            TextView goodName = ViewHolder.get(v, R.id.good_name);
            TextView goodInfo = ViewHolder.get(v, R.id.good_info);
            TextView goodPrice = ViewHolder.get(v, R.id.good_price);
            TextView goodBuyNum = ViewHolder.get(v, R.id.good_buyNum);
            final TextView payStatus = ViewHolder.get(v, R.id.tv_paystatus);
            TextView praise = ViewHolder.get(v, R.id.tv_praise);
            final TextView beizhu = ViewHolder.get(v, R.id.beizhu_info);
            TextView textinfo = ViewHolder.get(v, R.id.textinfo);
            final TextView kuaiDi = ViewHolder.get(v, R.id.kuaidi_order_info);
            TextView look = ViewHolder.get(v, R.id.tv_look);
            if ("true".equals(listitem.get(position).get("type"))) {
                praise.setVisibility(View.VISIBLE);
            } else {
                praise.setVisibility(View.GONE);
            }
            // Any praiseStatus other than "false" marks the order as rated and disables the
            // button, so a rated order cannot be opened for rating again from this list.
            if ("false".equals(listitem.get(position).get("praiseStatus"))) {
                payStatus.setText("评价");
                payStatus.setEnabled(true);
            } else {
                payStatus.setText("已评价");
                payStatus.setEnabled(false);
            }


            TextView orderNumber = ViewHolder.get(v, R.id.order_number);
            TextView orderTime = ViewHolder.get(v, R.id.order_bynowTimes);
            TextView receivePeople = ViewHolder.get(v, R.id.order_receive_people);
            TextView address = ViewHolder.get(v, R.id.order_adress);
            textinfo.setText(listitem.get(position).get("text"));
            // Listeners are replaced on every bind, so a recycled row acts on its current position
            // and not the one it was first built for.
            payStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 200 links the rating screen's return to onActivityResult, which
                    // reloads from page 1.
                    startActivityForResult(new Intent(GoodsOrderActivity.this, Act_GoodPj.class).putExtra("commodityOrderId", listitem.get(position).get("commodityOrderId")), 200);
                }
            });
            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsOrderActivity.this, WuliuActivity.class);
                    intent.putExtra("expressNo", listitem.get(position).get("expressNo"));
                    intent.putExtra("expressType", listitem.get(position).get("expressType"));
                    intent.putExtra("createAt", listitem.get(position).get("createAt"));
                    startActivity(intent);
                }
            });
            praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
                    String nickname = sharedPreferences.getString("userId","");
                    Intent intent = new Intent(GoodsOrderActivity.this, ChatActivity.class);
                    // The order's nickName is sent both as the chat userId and as its nickname,
                    // with closeAt passed along.
                    intent.putExtra("userId", listitem.get(position).get("nickName"));
                    intent.putExtra("nickname", listitem.get(position).get("nickName"));
                    intent.putExtra("closeAt", listitem.get(position).get("closeAt"));
                    intent.putExtra("fromWhere", "ConsultDetailActivity");//用于标识来自哪个Activity
                    startActivity(intent);
                }
            });
            String imageurl = listitem.get(position).get("commodityImageUrl");
            if (!TextUtils.isEmpty(imageurl)) {
                // fit() scales the image to the view's bounds, and RGB_565 stores two bytes per
                // pixel instead of the four of ARGB_8888.
                Picasso.with(GoodsOrderActivity.this).load(imageurl).fit().config(Bitmap.Config.RGB_565).into(goodImage);
            } else {
                // A Picasso load still pending for this recycled ImageView is cancelled so it
                // cannot later replace the default image.
                Picasso.with(GoodsOrderActivity.this).cancelRequest(goodImage);
                goodImage.setImageResource(R.drawable.default_image);
            }

            goodName.setText(listitem.get(position).get("commodityName"));
            goodInfo.setText(listitem.get(position).get("commodityScope"));
            goodPrice.setText("￥" + listitem.get(position).get("commodityPrice"));
            goodBuyNum.setText("x" + listitem.get(position).get("commodityCount") + "件");
            String izhu = listitem.get(position).get("remark");
            // An empty remark, and below an empty express number, falls back to fixed placeholder
            // text instead of leaving the recycled row's old value.
            if (!TextUtils.isEmpty(izhu)) {
                beizhu.setText(izhu);

            } else {
                beizhu.setText("暂无备注");
            }

            String izhu1 = listitem.get(position).get("expressNo");
            if (!TextUtils.isEmpty(izhu1)) {
                kuaiDi.setText(izhu1);

            } else {
                kuaiDi.setText("暂未发货");
            }

            orderNumber.setText("订单编号 : " + listitem.get(position).get("tradeNo"));
            orderTime.setText(listitem.get(position).get("createAt"));
            receivePeople.setText(listitem.get(position).get("contact") + " " + listitem.get(position).get("mobile"));
            // District and address are joined with no separator between them.
            address.setText(listitem.get(position).get("district") + listitem.get(position).get("address"));
            return v;
        }


    }

    /**
     * Takes a View, the signature Android uses for layout onClick handlers; it only finishes the
     * activity.
     */
    public void back(View view) {
        finish();
    }
}
