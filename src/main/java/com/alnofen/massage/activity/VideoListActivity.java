/*
 * Shows a paged list of video courses, two per row, loaded from one of three server endpoints
 * chosen by the launching intent, and lets the user play bought videos or buy the others. loadData
 * requests the current page, and its handler flattens the JSON into string maps through
 * getDatafromJSONArray before notifying the adapter. The adapter's getView fills the two cells of
 * each row through initItem. Tapping an unbought cell copies that course into the cur* fields and
 * opens a pay dialog, and the pay listener reads those same fields back when it posts the order.
 * The static needRefresh flag, set after a successful payment, makes onResume reload from page
 * one.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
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

public class VideoListActivity extends BaseActivity
{
    /**
     * Courses in server order, one string map per course; list row r shows entries 2r and 2r+1.
     */
    private List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
    private XListView mListView;
    /**
     * 1-based page sent with the next request; refresh resets it to 1 and load-more increments it
     * before loading.
     */
    private int page = 1;
    /**
     * Page count from the last response; it keeps its previous value when the response's totalPage
     * does not parse.
     */
    private int totalPage = 1;
    private String fromWhere;
    /**
     * Overwritten each time a cell is bound, so it holds only the button of the last cell bound.
     */
    private TextView commentButton;
    /**
     * curVid, curPrice, curCoursesId, payTitle, type, curIntro and curTitle snapshot the course
     * last tapped for purchase, so the pay callbacks can use them after the dialog completes.
     */
    private String curVid;
    private String curPrice;
    private String curCoursesId;
    private String payTitle;
    private BaseAdapter adapter;
    private String type;
    private String curIntro;
    private String curTitle;
    /**
     * The dialog returned by getPayVideoDialog; dismissed on payment success or failure.
     */
    private Dialog calculateDialog;
    /**
     * Public and static, so it survives this instance; when true, the next onResume reloads page 1
     * with the loading indicator and then clears it.
     */
    public static boolean needRefresh;

    @Override
    protected void onResume ( )
    {
        super.onResume();
        if ( needRefresh )
        {
            // Resetting page to 1 makes onMySuccess clear the old list instead of appending to it.
            page = 1;
            loadData(true);
            needRefresh = false;
        }
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basicstudylist);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick ( View v )
            {
                finish();
            }
        });
        fromWhere = getIntent().getStringExtra("fromWhere");
        // "UserActivity" switches the screen to "my videos" mode: a different endpoint, a visible
        // comment button, and every cell labelled as bought.
        if ( "UserActivity".equals(fromWhere) )
        {
            (( TextView ) findViewById(R.id.page_title)).setText("我的视频");
        }
        else
        {
            (( TextView ) findViewById(R.id.page_title)).setText("视频列表");
        }
        mListView = ( XListView ) findViewById(R.id.xListView);
        mListView.setDivider(null);
        // Load-more stays off until a response reports more than one page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh ( )
            {
                page = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore ( )
            {
                // The page is bumped before the request; if it passes totalPage, onMySuccess moves
                // it back and shows a toast.
                page += 1;
                loadData(false);
            }
        });
        // each row shows two videos side by side
        adapter = new MyBaseAdapter()
        {

            @Override
            public View getView ( final int position, View arg1,
                    ViewGroup arg2 )
            {
                // Inflates only when no recycled row view is given; otherwise both cells of the
                // old row are rebound.
                if ( arg1 == null )
                {
                    arg1 = getLayoutInflater().inflate(
                            R.layout.video_list_twogriditem, null);
                }
                // Cell indexes come from the row index, e.g. row 2 binds items 4 and 5.
                initItem(ViewHolder.get(arg1, R.id.layout_1), position * 2);
                initItem(ViewHolder.get(arg1, R.id.layout_2), position * 2 + 1);
                return arg1;
            }

            @Override
            public int getCount ( )
            {
                // Rounds up so an odd count gets a last row with one cell: 5 items give 3 rows,
                // and initItem hides the cell at index 5.
                return ( listitem.size() + 1 ) / 2;
            }
        };
        mListView.setAdapter(adapter);
        loadData(true);
    }

    /**
     * Binds one cell to listitem at position, or makes it INVISIBLE (keeping its space) when
     * position is past the end of the list.
     */
    private void initItem ( View item, final int position )
    {
        if ( position < listitem.size() )
        {
            item.setVisibility(View.VISIBLE);
            ImageView image = ViewHolder.get(item, R.id.image);
            TextView title = ViewHolder.get(item, R.id.title);
            TextView content = ViewHolder.get(item, R.id.content);
            TextView price = ViewHolder.get(item, R.id.price);
            TextView symbol = ViewHolder.get(item, R.id.symbol);
            TextView eyes = ViewHolder.get(item, R.id.eyes);
            eyes.setText("已观看" + listitem.get(position).get("views") + "次");
            commentButton = ViewHolder.get(item, R.id.commentbutton);
            commentButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick ( View v )
                {
                    Intent intent = new Intent(VideoListActivity.this,
                            VideoCommentActivity.class);
                    intent.putExtra("coursesId", listitem.get(position).get(
                            "coursesId"));
                    startActivity(intent);

                }
            });
            if ( "UserActivity".equals(fromWhere) )
            {
                commentButton.setVisibility(View.VISIBLE);
                // Boolean.parseBoolean gives false for null or any text other than "true"
                // (ignoring case), so a missing praiseStatus shows the button as not yet reviewed.
                boolean praiseStatus = true;
                try
                {
                    praiseStatus = Boolean.parseBoolean(listitem.get(position)
                            .get("praiseStatus"));
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                // Not reviewed: a clickable red button that opens VideoCommentActivity; reviewed:
                // plain theme-coloured text that is not clickable.
                if ( !praiseStatus )
                {
                    commentButton.setText("去评价");
                    commentButton.setClickable(true);
                    commentButton.setTextColor(getResources().getColor(
                            R.color.white));
                    commentButton
                            .setBackgroundResource(R.drawable.small_corners_red_btn_bg);
                }
                else
                {
                    commentButton.setText("已评价");
                    commentButton.setTextColor(getResources().getColor(
                            R.color.color_theme));
                    commentButton.setClickable(false);
                    commentButton.setBackgroundDrawable(null);
                }
            }
            else
            {
                commentButton.setVisibility(View.GONE);
            }
            title.setText(listitem.get(position).get("title"));
            content.setText(listitem.get(position).get("intro"));
            (( View ) price.getParent()).setVisibility(View.GONE);
            String boughtStr = "已购买";
            boolean bought = false;
            try
            {
                bought = Boolean.parseBoolean(listitem.get(position).get(
                        "pay"));
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
            // This override changes only the label; onClicklistener reads the map's own "pay"
            // value to decide between playing and buying.
            if ( "UserActivity".equals(fromWhere) )
            {
                bought = true;
            }
            if ( bought )
            {
                price.setText(boughtStr);
                symbol.setText("");
            }
            else
            {
                price.setText(listitem.get(position).get("price"));
                symbol.setText("¥");
            }
            String url = listitem.get(position).get("image");
            // An empty URL clears the image so a recycled cell does not keep the previous course's
            // picture.
            if ( !TextUtils.isEmpty(url) )
            {
                Picasso.with(this).load(url).fit().config(Bitmap.Config.RGB_565)
                        .into(image);
            }
            else
            {
                image.setImageDrawable(null);
            }
            // Stores the course map on the view so the shared listener can tell which course was
            // tapped.
            item.setTag(R.id.tag_first, listitem.get(position));
            item.setOnClickListener(onClicklistener);
        }
        else
        {
            item.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A single listener shared by all cells; it finds the course from the tag set in initItem.
     */
    private View.OnClickListener onClicklistener = new View.OnClickListener()
    {
        @Override
        public void onClick ( View v )
        {

            Map<String, String> item = ( Map<String, String> ) v
                    .getTag(R.id.tag_first);
            boolean isbought = false;
            try
            {
                isbought = Boolean.parseBoolean(item.get("pay"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.e("TAG", "onClick: " + isbought);
            // Bought: opens the player and reports the click with the stored user id ("" when
            // absent); nothing happens when the vid is empty.
            if ( isbought )
            {
                String vid = item.get("vid");
                if ( !TextUtils.isEmpty(vid) )
                {
                    Intent intent = new Intent();
                    intent.putExtra("vid", vid);
                    intent.putExtra("intro", item.get("intro"));
                    intent.putExtra("title", item.get("title"));
                    intent.putExtra("curCoursesId", item.get("coursesId"));
                    intent.setClass(VideoListActivity.this,
                            IjkVideoActicity.class);
                    startActivity(intent);
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "login", Context.MODE_PRIVATE);
                    String users = sharedPreferences.getString("userId", "");
                    HttpUtils.clickAdd(VideoListActivity.this, users, 1,
                            item.get("coursesId"), "0");
                }

            }
            else
            {
                // Not bought: keeps the course in the cur* fields for the pay listener, which runs
                // after the dialog finishes.
                curPrice = item.get("price");
                curCoursesId = item.get("coursesId");
                curVid = item.get("vid");
                type = item.get("type");
                curIntro = item.get("intro");
                curTitle = item.get("title");
                String orderPrice = curPrice;
                String free = "0";
                // A price containing "积分" is charged as 0 money: "100积分" gives a title ending
                // "视频0元" and payType "zeroCourse", while "9.9" gives "视频9.9元" and "usecourse".
                if ( orderPrice.contains("积分") )
                {
                    orderPrice = free;
                }
                payTitle = "购买"+item.get("title")+"视频" + orderPrice
                        + "元";
                // Flat key/value pairs: sendUserId, style "2", coursesId.
                String[] params = { "sendUserId",
                        getSharedPreferences("login", 0).getString("userId",
                                ""), "style", "2", "coursesId", curCoursesId };
                boolean curIsZero = curPrice.contains("积分");
                String payType = curIsZero ? "zeroCourse" : "usecourse";
                calculateDialog = CommonUtil.getInstance().getPayVideoDialog(
                        VideoListActivity.this, payTitle, type, curPrice,
                        payType, curCoursesId, listener, params);
            }
        }
    };

    /**
     * Chooses the endpoint by mode: "my-courses-list" for UserActivity, "find-courses" with
     * caseManageId when the intent carries one, otherwise "courses-list-new"; each request sends
     * userId (null when not stored) and the current page.
     */
    private void loadData ( final boolean isNeedLoading )
    {
        HttpUtils.MyAsyncHttpResponseHandler responseHandler = new HttpUtils.MyAsyncHttpResponseHandler()
        {
            @Override
            public void onMySuccess ( JSONObject response )
                    throws Exception
            {
                // Page 1 replaces the list; later pages append to it.
                if ( page == 1 )
                {
                    listitem.clear();
                }
                try
                {
                    // optString returns "" when the key is missing, so the parse fails, the
                    // exception is caught and totalPage keeps its old value.
                    totalPage = Integer.parseInt(response
                            .optString("totalPage"));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                if ( totalPage > 1 )
                {
                    mListView.setPullLoadEnable(true);
                }
                else
                {
                    mListView.setPullLoadEnable(false);
                }
                // Handles going past the last page: with totalPage 3, a load-more asking for page
                // 4 sets page back to 3, shows a toast and returns without changing the list.
                if ( page > totalPage )
                {
                    page = totalPage;
                    mListView.stopLoadMore();
                    Toast.makeText(getApplicationContext(), "已无更多视频",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray data = response.optJSONArray("data");
                // The two response shapes: user or case mode returns a flat array read from index
                // 0; the default list returns an array of arrays, and element 0 of each inner
                // array is skipped.
                if ( "UserActivity".equals(fromWhere)
                        || !TextUtils.isEmpty(getIntent().getStringExtra(
                                "caseManageId")) )
                {
                    getDatafromJSONArray(data, 0);
                }
                else
                {
                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONArray array = data.getJSONArray(i);
                        getDatafromJSONArray(array, 1);
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFinish ( )
            {
                super.onFinish();
                // Stops both pull indicators and stamps the current time as the refresh time.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(" "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                .format(new Date()));
            }
        };
        if ( "UserActivity".equals(fromWhere) )
        {
            String userId = getSharedPreferences("login", Context.MODE_PRIVATE).getString(
                    "userId", null);
            HttpUtils.loadData(this, isNeedLoading, "my-courses-list",
                    responseHandler, "userId", userId, "page",
                    String.valueOf(page));
        }
        else
        {
            String caseId = getIntent().getStringExtra("caseManageId");
            if ( !TextUtils.isEmpty(caseId) )
            {
                String userId = getSharedPreferences("login", Context.MODE_PRIVATE).getString(
                        "userId", null);
                HttpUtils.loadData(this, isNeedLoading, "find-courses",
                        responseHandler, "userId", userId, "page",
                        String.valueOf(page), "caseManageId", caseId);

            }
            else
            {
                String userId = getSharedPreferences("login", Context.MODE_PRIVATE).getString(
                        "userId", null);
                HttpUtils.loadData(this, isNeedLoading, "courses-list-new",
                        responseHandler, "userId", userId, "page", String.valueOf(page));
            }
        }
    }

    /**
     * Reads objects from index chooseIndex onward and stores each field as a string; optString
     * turns a missing field into "", which later reads as false for pay and praiseStatus.
     */
    private void getDatafromJSONArray ( JSONArray data, int chooseIndex )
    {
        for (int i = chooseIndex; i < data.length(); i++)
        {
            JSONObject jsonObject = data.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", jsonObject.optString("title"));
            map.put("price", jsonObject.optString("price"));
            map.put("image", jsonObject.optString("image"));
            map.put("pay", jsonObject.optString("pay"));
            map.put("vid", jsonObject.optString("vid"));
            map.put("type", jsonObject.optString("type"));
            map.put("intro", jsonObject.optString("intro"));
            map.put("coursesId", jsonObject.optString("coursesId"));
            map.put("praiseStatus", jsonObject.optString("praiseStatus"));
            map.put("views", jsonObject.optString("views"));
            listitem.add(map);
        }
    }

    /**
     * Callbacks from the pay dialog; both rely on the cur* fields set in onClicklistener.
     */
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener()
    {

        @Override
        public void onPaySuccess ( String paySource, String thirdOrderNo,
                String orderId )
        {
            HttpUtils.MyAsyncHttpResponseHandler payResultProcess = new HttpUtils.MyAsyncHttpResponseHandler()
            {

                @Override
                public void onMySuccess ( JSONObject response )
                        throws Exception
                {
                    // Makes onResume reload page 1, so the course shows as bought when the user
                    // returns from the player.
                    needRefresh = true;
                    if ( calculateDialog != null && calculateDialog.isShowing() )
                    {
                        calculateDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("vid", curVid);
                    intent.putExtra("intro", curIntro);
                    intent.putExtra("title", curTitle);
                    // Also flags CaseAnalysisActivity to reload its data.
                    CaseAnalysisActivity.needRefresh = true;
                    intent.setClass(VideoListActivity.this,
                            IjkVideoActicity.class);
                    startActivity(intent);
                }
            };
            // Records the order on the server from the purchase snapshot: for a "积分" price both
            // price and money are sent as "0", otherwise both equal curPrice, and the title is
            // payTitle prefixed with "AN-".
            String sendUserId = getSharedPreferences("login", 0).getString(
                    "userId", "");
            String orderPrice = curPrice;

            String noFree = curPrice;
            if ( orderPrice.contains("积分") )
            {
                noFree = "0";
                orderPrice = "0";
            }
            HttpUtils
                    .loadData(VideoListActivity.this, true, "payOrder-add-new",
                            payResultProcess, "sendUserId", sendUserId,
                            "price", noFree, "money", orderPrice, "title", "AN-"
                                    + payTitle, "tradeSrouce", "1", "tradeNo",
                            thirdOrderNo, "tradeType", "1", "unifyId", orderId,
                            "paymentSource", paySource, "state", "1",
                            "上传付款信息失败");
        }

        @Override
        public void onPayFail ( Context context )
        {
            // Closes the dialog if it is still open, then shows a toast asking the user to pay
            // again.
            if ( calculateDialog != null && calculateDialog.isShowing() )
            {
                calculateDialog.dismiss();
            }
            showToast("支付失败，请重新支付");
        }
    };
}
