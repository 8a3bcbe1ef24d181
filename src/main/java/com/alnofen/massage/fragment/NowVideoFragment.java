/*
 * Shows a paged list of class-hour videos for the training class id held in the fragment
 * arguments. Each page comes from the "class-hour-list-user" request and is gathered into one JSON
 * array that backs the list adapter. initData, refresh and pull-to-refresh start from the current
 * or first page, and load-more moves to the next page. The response handler clears the array on
 * page 1, appends on later pages, and clamps page to totalPage. Taps pass a 500 ms debounce and
 * copy the tapped item's fields into fragment fields. Depending on status and price, a tap then
 * shows a toast, opens the web video screen, or opens a pay dialog whose success records the order
 * and reloads page 1.
 */
package com.alnofen.massage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class NowVideoFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls, so the inflated list, adapter and loaded items
     * survive the fragment's view being recreated.
     */
    private View v;
    private View placeHolder;
    private XListView mListView;
    /**
     * One-based page to request next; callers change it before calling loadData, which reads it
     * when building the request.
     */
    private int page = 1;
    /**
     * Page count from the last response; keeps its previous value when the response's totalPage
     * does not parse as an integer.
     */
    private int totalPage = 1;
    /**
     * Every item loaded so far across pages, read by index in getView; a page-1 response replaces
     * it with a fresh array.
     */
    private JSONArray dataArray = new JSONArray();
    private BaseAdapter adapter;
    /**
     * Makes initData load only once; refresh and the pull gestures ignore it.
     */
    private boolean hasInitData;
    /**
     * This and the fields below are filled by the click handler from the tapped item, then read by
     * the pay dialog and the pay-finish listener.
     */
    private String isFree;
    private String classHourId;
    private String discount;
    private String curVid;
    private  String curTitle;
    private  String curIntro;

    private String status;
    private String airTime;
    private boolean pay;
    private String roomId;
    private String number;
    private String payTitle;
    private String havePre;
    /**
     * Pay dialog for the last unpaid tap, dismissed once the order upload succeeds.
     */
    private Dialog calculateDialog;
    private String url;
    private String curPrice;

    public NowVideoFragment() {
    }

    /**
     * Loads the current page, 1 at first, with a progress dialog on the first call only; later
     * calls do nothing.
     */
    public void initData() {
        if (!hasInitData) {
            loadData(true);
            hasInitData = true;
        }
    }

    /**
     * Reloads from page 1 with a progress dialog whether or not initData has run.
     */
    public void refresh() {
        page = 1;
        loadData(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root is detached from its old container at
        // the else branch before being returned again.
        if (v == null) {
            v = inflater.inflate(R.layout.act_classnowvideo_layout, null, false);
            placeHolder = v.findViewById(R.id.placeholder);

            mListView = (XListView) v.findViewById(R.id.xListView);
            // Load-more stays off until a response reports more than one page.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override public void onRefresh() {
                    // Gesture loads pass false, as the list header already shows progress.
                    page = 1;
                    loadData(false);
                }

                @Override public void onLoadMore() {
                    // Page moves forward before the request; the failure handler steps it back.
                    page++;
                    loadData(false);
                }
            });
            adapter = new MyBaseAdapter() {
                @Override public View getView(final int position, View convertView, ViewGroup parent) {
                    // getCount returns dataArray's length, so position is always a valid index
                    // here.
                    final JSONObject jsonObject = dataArray.optJSONObject(position);
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.nowvideo_item, null);
                    }
                    convertView.setVisibility(View.VISIBLE);
                    final ImageView iv_image = ViewHolder.get(convertView, R.id.image);
                    TextView tv_title = ViewHolder.get(convertView, R.id.title);
                    final TextView tv_intro = ViewHolder.get(convertView, R.id.content);
                    final TextView tv_price = ViewHolder.get(convertView, R.id.price);
                    TextView tv_symbol = ViewHolder.get(convertView, R.id.symbol);
                    TextView tv_eyes = ViewHolder.get(convertView, R.id.eyes);
                    TextView tv_time = ViewHolder.get(convertView, R.id.time);
                    TextView tv_price_constant = ViewHolder.get(convertView, R.id.tv_price);
                    final TextView tv_discount = ViewHolder.get(convertView, R.id.discount);

                    tv_eyes.setText(jsonObject.optString("views"));
                    tv_title.setText(jsonObject.optString("title"));
                    tv_intro.setText(jsonObject.optString("intro"));

                    // True only when the "pay" string is "true" ignoring case; a missing field
                    // gives an empty string and so false.
                    boolean b = false;
                    try {
                        b = Boolean.parseBoolean(jsonObject.optString("pay"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status "1" and "2" pick the first two labels; any other value, missing
                    // included, picks the third, replacing the intro text set above.
                    if ("1".equals(jsonObject.optString("status"))) {
                        tv_intro.setText("未开始");
                    } else if ("2".equals(jsonObject.optString("status"))) {
                        tv_intro.setText("上课中");
                    } else {
                        tv_intro.setText("回顾");
                    }
                    // Free flag "1" wins over purchase, purchase over price. Paint flags are reset
                    // to 0 in the first two branches because a recycled row may still carry the
                    // strike-through set in the third. Example: isFree "0", pay "true" gives the
                    // purchased label with no currency symbol.
                    if ("1".equals(jsonObject.optString("isFree"))) {
                        tv_price.setText("免费");
                        tv_symbol.setText("");
                        tv_discount.setVisibility(View.GONE);
                        tv_price_constant.setVisibility(View.GONE);
                        tv_price.getPaint().setFlags(0);
                    } else if (b) {
                        tv_price.setText("已购买");
                        tv_symbol.setText("");
                        tv_discount.setVisibility(View.GONE);
                        tv_price_constant.setVisibility(View.GONE);
                        tv_price.getPaint().setFlags(0);
                    } else {
                        tv_discount.setVisibility(View.VISIBLE);
                        tv_price_constant.setVisibility(View.VISIBLE);
                        tv_price.setText(jsonObject.optString("price"));
                        tv_discount.setText(jsonObject.optString("discount"));
                        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_symbol.setText("¥");
                    }
                    // An empty image clears the view so a recycled row does not keep the previous
                    // item's picture; RGB_565 stores no alpha and uses half the memory per pixel
                    // of ARGB_8888.
                    String url = jsonObject.optString("image");
                    if (!TextUtils.isEmpty(url)) {
                        Picasso.with(getActivity()).load(url).fit().config(Bitmap.Config.RGB_565).into(iv_image);
                    } else {
                        iv_image.setImageDrawable(null);
                    }
                    // The row carries its item JSON so one shared click listener can tell which
                    // item was tapped.
                    convertView.setTag(R.id.tag_first,jsonObject);
                    convertView.setOnClickListener(noDoubleClickListener);
                    return convertView;
                }

                @Override public int getCount() {
                    return dataArray.length();
                }
            };
            mListView.setAdapter(adapter);
        } else {
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override void onNoDoubleClick(View v) {
            JSONObject json = (JSONObject) v.getTag(R.id.tag_first);
            // The click is reported with the stored user id before any status check, so taps on
            // not-started items are reported too.
            HttpUtils.clickAdd(getActivity(), getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), 1, json.optString("classHourId"), "0");
            isFree = json.optString("isFree");
            curPrice = json.optString("price");
            classHourId = json.optString("classHourId");
            status = json.optString("status");
            airTime = json.optString("airTime");
            pay = json.optBoolean("pay");
            roomId = json.optString("roomId");
            number = json.optString("number");
            url = json.optString("url");
            curTitle = json.optString("title");
            discount = json.optString("discount");
            // Parsed the same way as in the list row, so the purchased label and this branch
            // agree.
            boolean b = Boolean.parseBoolean(json.optString("pay"));

            // Status "1" ends here with a toast; no dialog or screen opens.
            if("1".equals(status)){
                Toast.makeText(getActivity(), "暂未开课", Toast.LENGTH_SHORT).show();
                return;
            }
            // A discount containing "积分" counts as amount "0". Example: title "A", discount "30"
            // gives "购买A视频30元".
            payTitle = "购买" + curTitle + "视频" + (discount.contains("积分")?"0":discount) + "元";
            //判断是否付费
            if ("0".equals(isFree)) {
                if(b){
                    HttpUtils.loadData(getActivity(), false, "courseware-list", new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override public void onMySuccess(JSONObject respone) throws Exception {
                            String url = respone.optString("url");
                            // Token and stored username are appended as query parameters: url "u",
                            // token "t", name "n" gives "u?token=t&nickname=n".
                            url += "?token=" + respone.optString("token") + "&nickname=" + SPUtil.get("login", "username", "");
                            startActivity(new Intent(getActivity(), Act_NowWebVideo.class).putExtra("url", url));
                        }
                    }, "roomId", roomId);
                }else{
                    String[] params = new String[]{
                            "sendUserId",SPUtil.get("login","userId",""),
                            "style", "4",
                            "classHourId", classHourId
                    };
                    // The dialog kind is "zeroCourse" for a points discount and "usecourse"
                    // otherwise; params name the sender, style "4" and the class hour, and the
                    // outcome goes to listener.
                    calculateDialog = CommonUtil.getInstance().getPayVideoDialog(getActivity(), payTitle, isFree, discount, discount.contains("积分")?"zeroCourse":"usecourse", classHourId, listener, params);
                }

            } else {
                HttpUtils.loadData(getActivity(), false, "courseware-list", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override public void onMySuccess(JSONObject respone) throws Exception {
                        String url = respone.optString("url");
                        url += "?token=" + respone.optString("token") + "&nickname=" + SPUtil.get("login", "username", "");
                        startActivity(new Intent(getActivity(), Act_NowWebVideo.class).putExtra("url", url));
                    }
                }, "roomId", roomId);
            }
        }
    };

    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
        @Override public void onPaySuccess(String whichPay, String tradeNo, String payId) {
            // Price and money both take the discount, or "0" for a points discount; discount "30"
            // sends price "30", money "30", and the title is payTitle prefixed with "AN-".
            HttpUtils.loadData(getActivity(), true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override public void onMySuccess(JSONObject respone) throws Exception {
                    // After the order is recorded, the dialog is closed and the parent activity is
                    // flagged to refresh. The list reloads from page 1 without a progress dialog.
                    calculateDialog.dismiss();
                    Act_NowVideo.NEEDREFRESH = true;
                    page = 1;
                    loadData(false);
                }
            }, "sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), "price", discount.contains("积分")?"0":discount, "money", !discount.contains("积分")?discount:"0", "title", "AN-" + payTitle, "tradeSrouce",
                    "1", "tradeNo", tradeNo, "tradeType", "5", "unifyId", payId, "paymentSource", whichPay, "state", "1", "上传付款信息失败");
        }

        // After the base handling, a failed payment closes the hosting activity as well as the
        // dialog.
        @Override public void onPayFail(Context activity) {
            super.onPayFail(activity);
            getActivity().finish();
        }
    };

    /**
     * The fragment must be given arguments with "trainingClassId"; the request reads it every
     * call, along with the stored user id and the current page.
     */
    private void loadData(boolean showDialog) {

        HttpUtils.MyAsyncHttpResponseHandler myAsyncHttpResponseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
            // Runs after success or failure, so both pull indicators stop and the refresh time
            // updates whichever gesture started the request.
            @Override public void onFinish() {
                super.onFinish();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }

            // A failed load-more gives its page back, so the next one asks for it again.
            @Override public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (page > 1) page--;
            }

            @Override public void onMySuccess(JSONObject respone) throws Exception {

                // Old items stay visible until the page-1 response arrives, then are replaced as a
                // whole.
                if (page == 1) dataArray = new JSONArray();

                try {
                    totalPage = Integer.parseInt(respone.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (totalPage > 1) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }

                // Asking past the last page appends nothing: with totalPage 3 and page 4, page
                // returns to 3, the list is unchanged and a toast says there are no more videos.
                if (page > totalPage) {
                    page = totalPage;
                    mListView.stopLoadMore();
                    if (dataArray.length() == 0) placeHolder.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "已无更多视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray dataJsonArray = respone.optJSONArray("data");
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    dataArray.put(dataJsonArray.optJSONObject(i));
                }

                // The placeholder shows only while no items at all are loaded.
                if (dataArray.length() == 0) {
                    placeHolder.setVisibility(View.VISIBLE);
                } else {
                    placeHolder.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        };
        HttpUtils.loadData(getActivity(), showDialog, "class-hour-list-user", myAsyncHttpResponseHandler, "userId", SPUtil.get("login", "userId", ""), "page", String.valueOf(page),
                "trainingClassId", getArguments().getString("trainingClassId"));
    }

    /**
     * Drops clicks that come within 500 ms of the last accepted one. One instance is shared by
     * every row, so the window spans all rows, not each row separately.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            // lastClickTime starts at 0, so the first click always passes; the comparison is
            // strict, so a click exactly 500 ms later is dropped.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        abstract void onNoDoubleClick(View v);
    }
}
