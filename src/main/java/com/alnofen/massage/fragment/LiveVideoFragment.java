/*
 * Shows a paged, pull-to-refresh list of live classes for the training class named by the
 * "trainingClassId" argument, fetched from "class-hour-list-user", and opens the right screen when
 * a row is tapped. loadData and its response handler share dataArray, page and totalPage with the
 * adapter, which renders each entry's status and price state. initData loads only once, while
 * refresh and the pull gestures restart or extend paging. The response handler uses mListView,
 * adapter and placeHolder, so onCreateView has to have built the view before any response arrives.
 */
package com.alnofen.massage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.alnofen.massage.activity.Act_NowVideo;
import com.alnofen.massage.activity.Act_NowVideoListInfo;
import com.alnofen.massage.activity.Act_NowWebVideo;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVideoFragment extends Fragment {
    private View v;
    private boolean hasInitData;
    private XListView mListView;
    private BaseAdapter adapter;
    /**
     * Page to ask for next; loadData sends it, and the handler reads it again when the answer
     * comes back.
     */
    private int page=1;
    /**
     * Keeps its last value when the server's "totalPage" cannot be parsed.
     */
    private int totalPage=1;
    private String url,status,discount,isFree,curTitle,curIntro,curPrice,curVid,classHourId,roomId,havePre,number,airTime;
    private String payTitle;
    private Dialog calculateDialog;
    private boolean pay;
    private View placeHolder;
    /**
     * Rows from every page loaded so far; a page-1 response swaps in a new, empty array before
     * appending.
     */
    private JSONArray dataArray=new JSONArray();

    /**
     * Only the first call sends a request. The flag is set as soon as the request starts, not when
     * it succeeds, so a failed first load is not retried by later calls.
     */
    public void initData(){
        if(!hasInitData){
            loadData(true);
            hasInitData=true;
        }
    }

    /**
     * Resetting to page 1 makes the response replace the list rather than add to it.
     */
    public void refresh(){
        page=1;
        loadData(true);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The inflated view is kept in v and reused. On later calls it is detached from its old
        // parent first, because a view can only belong to one parent.
        if(v==null){
            v=inflater.inflate(R.layout.act_classnowvideo_layout, null,false);
            placeHolder=v.findViewById(R.id.placeholder);
            mListView=v.findViewById(R.id.xListView);
            // Load-more stays off until a response reports more than one page.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    page=1;
                    loadData(false);

                }

                @Override
                public void onLoadMore() {
                    // The page is advanced before the request. onFinish in loadData steps it back
                    // if this load does not succeed.
                    page++;
                    loadData(false);
                }
            });
            adapter=new MyBaseAdapter() {

                @Override
                public int getCount() {
                    return dataArray.length();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    JSONObject data=dataArray.optJSONObject(position);
                    // Recycles the row view. Every field below is therefore set on each call, so
                    // nothing from an earlier row is left behind.
                    convertView=convertView==null?getActivity().getLayoutInflater().inflate(R.layout.nowvideo_item, null):convertView;
                    convertView.setVisibility(View.VISIBLE);
                    ImageView image = ViewHolder.get(convertView, R.id.image);
                    TextView label2 = ViewHolder.get(convertView, R.id.title);
                    TextView label4 = ViewHolder.get(convertView, R.id.content);
                    TextView prices = ViewHolder.get(convertView, R.id.price);
                    TextView price = ViewHolder.get(convertView, R.id.symbol);
                    TextView eyes = ViewHolder.get(convertView, R.id.eyes);
                    TextView time = ViewHolder.get(convertView, R.id.time);
                    TextView label5 = ViewHolder.get(convertView, R.id.tv_price);
                    TextView discount = ViewHolder.get(convertView, R.id.discount);
                    eyes.setText(data.optString("views"));
                    label2.setText(data.optString("title"));
                    label4.setText(data.optString("intro"));
                    time.setText("开课时间："+data.optString("airTime"));
                    // parseBoolean is true only for "true" in any letter case, so a missing "pay"
                    // counts as not bought. The "activity365" login flag overrides this and treats
                    // every class as bought.
                    boolean pay = false;
                    try {
                        pay = Boolean.parseBoolean(data.optString("pay"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (SPUtil.get("sp_logininfo", "activity365", false)) {
                        pay = true;
                    }

                    // The status label goes into the same view as the intro and replaces it: "1"
                    // is not started, "2" is in class, and any other value is review.
                    if ("1".equals(data.optString("status")))
                        label4.setText("未开始");
                    else if ("2".equals(data.optString("status")))
                        label4.setText("上课中");
                    else
                        label4.setText("回顾");

                    // Three price states: free, bought, or a struck-through price with the
                    // discount shown. The strike-through flag is cleared in the first two because
                    // a recycled row may still carry it.
                    if ("1".equals(data.optString("isFree"))) {
                        prices.setText("免费");
                        price.setText("");
                        discount.setVisibility(View.GONE);
                        label5.setVisibility(View.GONE);
                        prices.getPaint().setFlags(0);
                    } else {
                        if (pay) {
                            prices.setText("已购买");
                            price.setText("");
                            discount.setVisibility(View.GONE);
                            label5.setVisibility(View.GONE);
                            prices.getPaint().setFlags(0);
                        } else {
                            discount.setVisibility(View.VISIBLE);
                            label5.setVisibility(View.VISIBLE);
                            prices.setText(data.optString("price"));
                            discount.setText(data.optString("discount"));
                            prices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            price.setText("¥");
                        }
                    }
                    // With no image URL the drawable is cleared, so a recycled row does not keep
                    // the previous row's picture.
                    String imageUrl=data.optString("image");
                    if(!TextUtils.isEmpty(imageUrl)){
                        Picasso.with(getActivity()).load(imageUrl).fit().config(Bitmap.Config.RGB_565).into(image);
                    }else{
                        image.setImageDrawable(null);
                    }
                    // The row's JSON is stored on the view so the shared click listener can find
                    // which class was tapped.
                    convertView.setTag(R.id.tag_first, data);
                    convertView.setOnClickListener(noDoubleClickListener);
                    return convertView;
                }
            };
            mListView.setAdapter(adapter);
        }
        else {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        return v;
    }

    /**
     * One listener instance serves every row, so the 500 ms window is shared. A tap on any row
     * soon after an accepted tap on another row is dropped.
     */
    private NoDoubleClickListener noDoubleClickListener=new NoDoubleClickListener() {
        @Override
        void onNoDoubleClick(View view) {
            JSONObject json= (JSONObject) view.getTag(R.id.tag_first);
            onLiveClick(json);
        }
    };

    /**
     * Routing: a live class (status "2") that is free or bought opens the web player with only the
     * URL. Every other case opens the detail screen with all fields. For example, isFree "0",
     * status "2", pay "false" goes to the detail screen.
     */
    private void onLiveClick(JSONObject json) {
        String url=json.optString("url");
        String title=json.optString("title");
        String discount=json.optString("discount");
        String isFree=json.optString("isFree");
        String status=json.optString("status");
        String image=json.optString("image");
        String teacher=json.optString("teacher");
        String classHourId=json.optString("classHourId");
        String roomId=json.optString("roomId");
        String isPay;
        if(SPUtil.get("sp_logininfo","activity365",false)){
            isPay="true";
        }else{
            isPay=json.optString("pay");
        }
        // The nickname is joined with "&", so the server URL is expected to carry a query string
        // already.
        url+="&nickname="+SPUtil.get("login","username","");
        // For example, title "A" with discount "30" gives "购买A直播课30元". A discount containing "积分"
        // puts "0" in place of the amount.
        String payTitle="购买"+title+"直播课"+(discount.contains("积分")?"0":discount)+"元";

        if("1".equals(isFree)){
            if("2".equals(status)) {
                startActivity(new Intent(getActivity(), Act_NowWebVideo.class).putExtra("url", url));
            }else{
                startActivity(new Intent(getActivity(),Act_NowVideoListInfo.class)
                        .putExtra("url",url)
                        .putExtra("status",status)
                        .putExtra("image",image)
                        .putExtra("title",title)
                        .putExtra("teacher",teacher)
                        .putExtra("classHourId",classHourId)
                        .putExtra("discount",discount)
                        .putExtra("isFree",isFree)
                        .putExtra("roomId",roomId)
                        .putExtra("isPay",isPay)
                        .putExtra("payTitle",payTitle)
                );
            }
        }else{
            if("2".equals(status)){
                if("true".equals(isPay)){
                    startActivity(new Intent(getActivity(), Act_NowWebVideo.class).putExtra("url", url));
                }else{
                    startActivity(new Intent(getActivity(),Act_NowVideoListInfo.class)
                            .putExtra("url",url)
                            .putExtra("status",status)
                            .putExtra("image",image)
                            .putExtra("title",title)
                            .putExtra("teacher",teacher)
                            .putExtra("classHourId",classHourId)
                            .putExtra("discount",discount)
                            .putExtra("isFree",isFree)
                            .putExtra("roomId",roomId)
                            .putExtra("isPay",isPay)
                            .putExtra("payTitle",payTitle)
                    );
                }
            }else{
                startActivity(new Intent(getActivity(),Act_NowVideoListInfo.class)
                        .putExtra("url",url)
                        .putExtra("status",status)
                        .putExtra("image",image)
                        .putExtra("title",title)
                        .putExtra("teacher",teacher)
                        .putExtra("classHourId",classHourId)
                        .putExtra("discount",discount)
                        .putExtra("isFree",isFree)
                        .putExtra("roomId",roomId)
                        .putExtra("isPay",isPay)
                        .putExtra("payTitle",payTitle)
                );
            }
        }

        // The click is reported after the screen is started, using the userId from the "login"
        // preferences, the fixed code 4 and the class hour id.
        SharedPreferences sp = getActivity().getSharedPreferences("login",
                Context.MODE_PRIVATE);
        HttpUtils.clickAdd(getActivity(),sp.getString("userId",""),4,json.optString("classHourId"),"0");
    }

    /**
     * b is passed straight to HttpUtils.loadData; the pull gestures pass false and initData and
     * refresh pass true. requestPage records which page this request asked for, so onFinish can
     * tell whether the page moved on meanwhile.
     */
    private void loadData(boolean b){
        final int requestPage=page;
        HttpUtils.MyAsyncHttpResponseHandler handler =new HttpUtils.MyAsyncHttpResponseHandler() {
            private boolean loaded;
            @Override
            public void onMySuccess(final JSONObject jsonObject) throws Exception {
                // Reads the current page at response time, not requestPage.
                if(page==1) dataArray =new JSONArray();
                try {
                    totalPage = Integer.parseInt(jsonObject.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (totalPage > 1) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                // Past the last page: page is clamped back and nothing is appended. For example,
                // totalPage 3 and page 4 give page 3 and the "no more videos" toast. The
                // placeholder appears only if the list is still empty.
                if (page > totalPage) {
                    page = totalPage;
                    mListView.stopLoadMore();
                    if(dataArray.length()==0) placeHolder.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "已无更多视频", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // New rows are appended after those already loaded. The placeholder is shown
                    // only when the list ends up empty.
                    JSONArray objects = jsonObject.optJSONArray("data");
                    for (int i = 0; i < objects.length(); i++) {
                        dataArray.put(objects.optJSONObject(i));
                    }
                    if(dataArray.length()==0){
                        placeHolder.setVisibility(View.VISIBLE);
                    }else{
                        placeHolder.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Reached only when onMySuccess finishes, which lets onFinish tell a good response
                // from a failed one.
                loaded=true;
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Undoes the page++ of a failed load-more. For example, going from page 2 to 3
                // fails, so page is set back to 2. The page==requestPage check keeps a refresh
                // that reset page to 1 in the meantime from being overwritten.
                if(!loaded && requestPage>1 && page==requestPage){
                    page=requestPage-1;
                }
                // Both indicators are stopped whichever gesture started the load.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView
                        .setRefreshTime(" "
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                .format(new Date()));
            }
        };
        // The userId comes from the "sp_logininfo" preferences. The fragment's arguments must hold
        // "trainingClassId".
        HttpUtils.loadData(getActivity(), b,"class-hour-list-user",handler,"userId",
                SPUtil.get("sp_logininfo","userId",""),"page",String.valueOf(page),"trainingClassId",
                getArguments().getString("trainingClassId"));
    }

    private CommonUtil.OnPayFinishListener listener=new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(String flag, String tradeNo, String total_fee) {
            // Records the paid order and then reloads page 1. Both "price" and "money" get the
            // discount, or "0" when the discount contains "积分".
            HttpUtils.loadData(getActivity(), true, "payOrder-add-new",
                    new HttpUtils.MyAsyncHttpResponseHandler() {

                        @Override
                        public void onMySuccess(JSONObject JSONObject)
                                throws Exception {
                            calculateDialog.dismiss();
                            // Sets a static flag on Act_NowVideo so that screen knows to reload.
                            Act_NowVideo.NEEDREFRESH=true;
                            page=1;
                            loadData(false);
                        }

                    }, "sendUserId", getActivity()
                            .getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                    "price", discount.contains("积分")?"0":discount, "money",
                    !discount.contains("积分")? discount:"0"
                    , "title",
                    "AN-"+payTitle, "tradeSrouce",
                    "1", "tradeNo", tradeNo, "tradeType",
                    "5", "unifyId", total_fee, "paymentSource", flag,
                    "state", "1", "上传付款信息失败");
        }

        @Override
        public void onPayFail(Context context) {
            super.onPayFail(context);
            // A failed payment closes the host activity.
            getActivity().finish();
        }
    };

    /**
     * Lets a click through only if more than 500 ms have passed since the last accepted one; a
     * click exactly 500 ms later is dropped. lastClickTime starts at 0, so the first click always
     * passes.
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
