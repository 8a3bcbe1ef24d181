/*
 * Shows a two-pane course browser: a left list of categories from the "courses-type-list" request
 * and a right pull-to-refresh XListView of course rows fetched page by page. loadData picks the
 * request: the user's own courses when fromWhere is "UserActivity", courses for a caseManageId
 * intent extra when one is present, or else getCommentDate's list for the current
 * classificationId. Every course handler shares page, totalPage and listitem, clearing listitem on
 * page 1 and appending on later pages. Tapping a row either plays a bought course in
 * IjkVideoActicity or stores it in the cur* fields and opens a pay dialog. The dialog's listener
 * records the order, sets the static needRefresh flag and then plays the video; onResume reloads
 * from page 1 while that flag is set.
 */
package com.alnofen.massage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.VideoCommentActivity;
import com.alnofen.massage.blws.IjkVideoActicity;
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
 * "左右结构"的视图
 */
public class DAFragment1 extends Fragment {
    /**
     * Kept from onCreateView so that both adapters' getView can inflate row layouts.
     */
    private LayoutInflater inflater;
    private List<Map<String, String>> tabList = new ArrayList<>();
    private ListView leftlist;
    private XListView rightlist;
    /**
     * Inflated once and reused each time the fragment's view is recreated.
     */
    private View view;
    private LeftAdapter left_adapter;
    private BaseAdapter right_adapter;
    /**
     * 1-based page sent with each course request. Load-more raises it, while refresh and category
     * clicks reset it to 1. A failed load-more or a past-the-end response lowers it again.
     */
    private int page = 1;
    /**
     * Page count from the latest response. It starts at 1, so load-more stays off before any
     * response.
     */
    private int totalPage = 1;
    /**
     * Category sent to courses-list-new2. It starts as "5" and is replaced by the clicked
     * category's id. getDate adds child categories only while it is "4" or "5".
     */
    private String classificationId = "5";

    /**
     * Static, so one value is shared by every instance. The pay listener sets it after the order
     * is recorded, and onResume reads and clears it.
     */
    public static boolean needRefresh; // 是否需要刷新列表
    private String coursesTypeId;
    private String curCoursesId; // 当前课程Id
    private String payTitle; // 支付标题
    private TextView textView;
    private TextView commentButton;
    private LinearLayout placeHolder;
    private Dialog calculateDialog;
    private String fromWhere;
    /**
     * curPrice, curVid and curIntro, with curCoursesId and payTitle, are written when an unbought
     * row is tapped and read later by the pay listener. They always describe the last course
     * offered for payment.
     */
    private String curPrice;
    private String curVid;
    private String curIntro;
    /**
     * Raw category objects behind LeftAdapter; a click reads classificationId from the object at
     * the clicked position.
     */
    private List<JSONObject> ObjLeftList = new ArrayList<>();
    /**
     * One string map per course row, built by getDatafromJSONArray. It backs the right adapter and
     * is indexed by row clicks.
     */
    private List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();

    // 支付结果监听器
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(String paymentSource, String tradeNo, String unifyId) {
            // Records the order on the server first; the video only starts once that request
            // succeeds. price and money carry the same value: "9.9" sends 9.9 for both, while a
            // price containing "积分" sends 0 for both.
            HttpUtils.loadData(getActivity(), true, "payOrder-add-new",
                    new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override
                        public void onMySuccess(JSONObject response) throws Exception {
                            // Makes the next onResume reload from page 1, so the list then reports
                            // the course as bought.
                            needRefresh = true;

                            // The dialog exists only after an unbought row was tapped and may
                            // already be closed, hence both checks.
                            if (calculateDialog != null && calculateDialog.isShowing()) {
                                calculateDialog.dismiss();
                            }
                            // 支付成功后播放视频
                            Intent intent = new Intent();
                            intent.putExtra("vid", curVid);
                            intent.putExtra("intro", curIntro);
                            intent.setClass(getActivity(), IjkVideoActicity.class);
                            startActivity(intent);
                        }
                    }, "sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), "price",
                    curPrice.contains("积分") ? "0" : curPrice, "money", !curPrice.contains("积分") ? curPrice : "0", "title", "AN-" + payTitle, "tradeSrouce", "1",
                    "tradeNo", tradeNo, "tradeType", "1", "unifyId", unifyId, "paymentSource", paymentSource, "state", "1", "上传付款信息失败");
        }

        @Override
        public void onPayFail(Context context) { // 支付失败
            // On failure nothing is sent to the server; the dialog is closed and the user is asked
            // to pay again.
            if (calculateDialog != null && calculateDialog.isShowing()) {
                calculateDialog.dismiss();
            }
            Toast.makeText(getActivity(), "支付失败，请重新支付", Toast.LENGTH_SHORT).show();
        }
    };



    /**
     * getDate later overwrites coursesTypeId with each category entry it reads, so the last entry
     * wins once the category response arrives.
     */
    public void setTypeId(String Id){
        coursesTypeId = Id;
    }
    /**
     * 1). page = 1;
     * 2). loadData(true);
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reload only when a payment has flagged the list; clearing the flag afterwards keeps
        // later resumes from reloading again.
        if (needRefresh) {
            page = 1;
            loadData(true);
            needRefresh = false;
        }

    }

    /**
     * Guards initData so that it requests the category course list at most once per instance.
     */
    private boolean hasInitData;
    public void initData() {
        if (!hasInitData) {
            getCommentDate(true);
            hasInitData = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // A cached view may still be attached to the previous container. A View can have only one
        // parent, so it is detached before being returned for re-adding.
        if (view == null) {
            view = inflater.inflate(R.layout.dafargment, null);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the layout.
        leftlist = (ListView) getView().findViewById(R.id.leftlist);
        rightlist = (XListView) getView().findViewById(R.id.rightlist);

        // On first creation both adapters are still null at this point; getDate and RightGetDate
        // set the real ones afterwards.
        leftlist.setAdapter(left_adapter);
        rightlist.setAdapter(right_adapter);
        placeHolder = (LinearLayout) getView().findViewById(R.id.placeholder);
        getDate(); // 加载左侧分类
        RightGetDate(); // 初始化右侧列表
        leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 左侧分类点击

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {

                // Starting from page 1 makes the response replace the rows of the previous
                // category instead of appending to them.
                page = 1;

                left_adapter.changeSelected(postion);
                try {
                    // If the object has no classificationId, JSONException is caught: the
                    // highlight moves, but the old category and rows remain.
                    classificationId = ObjLeftList.get(postion).getString("classificationId");
                    getCommentDate(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Refreshes the rows, then shows the placeholder only while there are zero rows.
     */
    private void rightAdapterNotifyDataSetChanged() {
        right_adapter.notifyDataSetChanged();
        if (right_adapter.getCount() == 0) {
            placeHolder.setVisibility(View.VISIBLE);
        } else {
            placeHolder.setVisibility(View.GONE);
        }
    }

    public void RightGetDate() {
        rightlist.setDividerHeight(1); // 分割线的高度
        // Load-more stays off until a response reports more than one page.
        rightlist.setPullLoadEnable(false); // 加载更多
        rightlist.setPullRefreshEnable(true); // 下拉刷新
        rightlist.setOverScrollMode(View.OVER_SCROLL_NEVER); // 禁用越界滚动
        rightlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() { // 刷新
                page = 1;
                loadData(false);
            }

            @Override
            public void onLoadMore() { // 加载更多
                // page is raised before the request; a failure or a past-the-end response brings
                // it back down.
                page++;
                loadData(false);
            }
        });


        // Rows are read directly from listitem by position; getItem and getItemId are not used for
        // lookup.
        right_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listitem.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int position, View contentView, ViewGroup viewgroup) {
                if (contentView == null) {
                    // A new row layout is inflated only when no recycled view is given.
                    contentView = inflater.inflate(R.layout.right_baseadapter, null);
                }

                ImageView image = ViewHolder.get(contentView, R.id.image);
                TextView title = ViewHolder.get(contentView, R.id.title);
                TextView content = ViewHolder.get(contentView, R.id.content);
                TextView price = ViewHolder.get(contentView, R.id.price);
                TextView symbol = ViewHolder.get(contentView, R.id.symbol);
                TextView views = ViewHolder.get(contentView, R.id.views);
                // The field ends up holding the last bound row's button. Each row's own click
                // listener captures its own final position.
                commentButton = ViewHolder.get(contentView, R.id.commentbutton);

                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoCommentActivity.class);
                        // Uses the position captured when this row was bound, so it opens comments
                        // for that row's course.
                        intent.putExtra("coursesId", listitem.get(position).get("coursesId"));
                        startActivity(intent);
                    }
                });

                if ("UserActivity".equals(fromWhere)) { // 在UserActivity的情况下，会显示去评价或者已评价
                    commentButton.setVisibility(View.VISIBLE);

                    // Boolean.parseBoolean returns true only for "true" in any letter case and
                    // never throws; null gives false. The default true is therefore always
                    // replaced.
                    boolean praiseStatus = true;
                    try {
                        praiseStatus = Boolean.parseBoolean(listitem.get(position).get("praiseStatus"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A rated course shows a plain, unclickable label, while an unrated one shows
                    // a red clickable button.
                    if (praiseStatus) {
                        commentButton.setText("已评价");
                        commentButton.setTextColor(getResources().getColor(R.color.black));
                        commentButton.setClickable(false);
                        commentButton.setBackgroundDrawable(null);
                    } else {
                        commentButton.setText("去评价");
                        commentButton.setClickable(true);
                        commentButton.setTextColor(getResources().getColor(R.color.white));
                        commentButton.setBackgroundResource(R.drawable.small_corners_red_btn_bg);
                    }
                } else {
                    commentButton.setVisibility(View.GONE);
                }

                if (listitem.size() > 0) {
                    title.setText(listitem.get(position).get("title"));
                    content.setText(listitem.get(position).get("intro"));
                    views.setText(listitem.get(position).get("views")); // 浏览次数
                }

                // Same parsing rule as above: a missing or non-"true" pay value counts as not
                // bought.
                boolean pay = false;
                try {
                    pay = Boolean.parseBoolean(listitem.get(position).get("pay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, pay "true" shows "已购买" with no symbol, while pay "false" with price
                // "9.9" shows "¥" and "9.9".
                if ("UserActivity".equals(fromWhere) || pay) { // UserActivity 中或已付款时显示已购买
                    price.setText("已购买");
                    symbol.setText("");
                } else {
                    price.setText(listitem.get(position).get("price"));
                    symbol.setText("¥");
                }
                String url = listitem.get(position).get("image");

                // TextUtils.isEmpty covers both null and "", so either one falls back to the
                // default image.
                if (!TextUtils.isEmpty(url)) {
                    // fit() scales the image to the ImageView's size, and RGB_565 uses two bytes
                    // per pixel instead of four.
                    Picasso.with(getActivity()).load(url).fit().config(Bitmap.Config.RGB_565).into(image);
                } else {
                    image.setImageResource(R.drawable.default_image); // 显示默认图片
                }
                return contentView;
            }
        };
        rightlist.setAdapter(right_adapter);
        rightlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is offset by one from listitem, so position 1 reads index 0.
                // The click is recorded before deciding between playing and paying.
                HttpUtils.clickAdd(getActivity(), getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), 1, listitem.get(i - 1).get("coursesId"), "0");
                boolean pay = false;
                try {
                    pay = Boolean.parseBoolean(listitem.get(i - 1).get("pay"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bought courses, and every course in the UserActivity list, play directly without
                // a payment step.
                if ("UserActivity".equals(fromWhere) || pay) {
                    Intent intent = new Intent();
                    intent.putExtra("vid", listitem.get(i - 1).get("vid"));
                    intent.putExtra("intro", listitem.get(i - 1).get("intro"));
                    intent.setClass(getActivity(), IjkVideoActicity.class);
                    startActivity(intent);
                } else {
                    // Stored for the pay listener, which needs them after the dialog reports
                    // success.
                    curPrice = listitem.get(i - 1).get("price");
                    curCoursesId = listitem.get(i - 1).get("coursesId");
                    curVid = listitem.get(i - 1).get("vid");
                    curIntro = listitem.get(i - 1).get("intro");
                    String price1 = listitem.get(i - 1).get("price");

                    // For title "A", price "9.9" gives "购买A视频9.9元"; a price containing "积分" gives
                    // "购买A视频0元".
                    payTitle = "购买" + listitem.get(i - 1).get("title") + "视频" + (!price1.contains("积分") ? price1 : "0") + "元";
                    // Alternating key/value pairs: the user id, style "2" and the chosen course
                    // id.
                    String[] params = new String[]{"sendUserId", getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), "style", "2", "coursesId", curCoursesId};
                    // The dialog gets "zeroCourse" for a points price and "usecourse" for every
                    // other price.
                    calculateDialog = CommonUtil.getInstance().getPayDialog(getActivity(), payTitle, price1,
                            price1.contains("积分") ? "zeroCourse" : "usecourse", listener, params);

                }
            }
        });
        // The first load shows the progress dialog; refresh and load-more pass false.
        loadData(true);
    }

    /**
     * Builds a handler that shares page, totalPage and listitem with getCommentDate's handler,
     * then chooses the request based on fromWhere and the caseManageId extra.
     */
    private void loadData(boolean showProgressDialog) {
        HttpUtils.MyAsyncHttpResponseHandler httpHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {

                // Page 1 replaces the rows; any later page is appended to the rows already shown.
                if (page == 1) {
                    listitem.clear();
                }
                // A missing or non-numeric totalPage throws NumberFormatException, which is
                // caught, so the previous totalPage is kept.
                try {
                    totalPage = Integer.parseInt(response.optString("totalPage"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // With totalPage 1 or 0, load-more is switched off.
                if (totalPage > 1) {
                    rightlist.setPullLoadEnable(true);
                } else {
                    rightlist.setPullLoadEnable(false);
                }
                // A load-more past the last page is undone by clamping page back. The list already
                // shown stays unchanged; an empty first page shows the cleared list.
                if (page > totalPage) {
                    if (page == 1) {
                        rightAdapterNotifyDataSetChanged();
                        return;
                    }
                    // For example, with totalPage 3, a load-more for page 4 sets page back to 3
                    // and shows no new rows.
                    page = totalPage;
                    rightlist.stopLoadMore();
                    return;
                }
                JSONArray data = response.optJSONArray("data");
                // In the UserActivity list or the caseManageId list, the rows of the response are
                // appended once.
                boolean flag = "UserActivity".equals(fromWhere) || !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("caseManageId"));
                if (flag) {
                    getDatafromJSONArray(data, 0);
                } else {
                    for (int i = 0; i < data.length(); i++) {
                        getDatafromJSONArray(data, 0);
                    }
                }
                // Refreshes the rows and updates the placeholder for the new row count.
                rightAdapterNotifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped whichever of the two started the request, and the
                // refresh time is stamped to the minute.
                rightlist.stopRefresh();
                rightlist.stopLoadMore();
                rightlist.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
            }
        };
        // 来自 UserActivity 时加载我的课程，否则按 caseManageId 或分类加载
        if ("UserActivity".equals(fromWhere)) {
            HttpUtils.loadData(getActivity(), showProgressDialog, "my-courses-list", httpHandler, "userId"
                    , getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", null), "page", String.valueOf(page));
        } else {
            // Read from the hosting activity's intent on every call, so a caseManageId extra
            // overrides the category list.
            String caseManageId = getActivity().getIntent().getStringExtra("caseManageId");
            if (!TextUtils.isEmpty(caseManageId)) {
                HttpUtils.loadData(getActivity(), showProgressDialog, "find-courses", httpHandler, "userId"
                        , getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", null), "page", String.valueOf(page), "caseManageId", caseManageId);
            } else {
                // The category case goes through getCommentDate, which builds and sends its own
                // handler; httpHandler is used only by the two branches above.
                getCommentDate(showProgressDialog);
            }
        }

    }

    /**
     * Requests courses-list-new2 for classificationId at the current page. boolLoading controls
     * whether a progress dialog is shown.
     */
    public void getCommentDate(Boolean boolLoading) {

        HttpUtils.MyAsyncHttpResponseHandler httpHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {

                // Uses the same paging rules as loadData: page 1 clears the rows and later pages
                // append.
                if (page == 1) {
                    listitem.clear();
                }
                try {
                    totalPage = Integer.parseInt(response.optString("totalPage")); // 总页数
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Load-more is enabled only when the server reports more than one page.
                if (totalPage > 1) {
                    rightlist.setPullLoadEnable(true);
                } else {
                    rightlist.setPullLoadEnable(false);
                }
                if (page > totalPage) { // 已超过最后一页
                    if (page == 1) {
                        rightAdapterNotifyDataSetChanged();
                        return;
                    }
                    // Unlike loadData, this also tells the user that there are no more videos.
                    page = totalPage;
                    rightlist.stopLoadMore();
                    Toast.makeText(getActivity(), "已无更多视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray data = response.optJSONArray("data");
                // Appends every row of the response once, starting at index 0.
                getDatafromJSONArray(data, 0);
                rightAdapterNotifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                rightlist.stopRefresh();
                rightlist.stopLoadMore();
                rightlist.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
            }
        };

        HttpUtils.loadData(getActivity(), boolLoading, "courses-list-new2", httpHandler, "userId"
                , getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", null), "page", String.valueOf(page), "classificationId", classificationId);

    }

    // 从下标 i 起把课程数据加入列表
    private void getDatafromJSONArray(JSONArray jsonArray, int i) {
        // Starts at the given index; both callers pass 0. optString returns "" for a missing key,
        // so every map holds the same twelve keys.
        for (; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Map<String, String> listitem1 = new HashMap<String, String>();
            listitem1.put("title", jsonObject.optString("title"));
            listitem1.put("price", jsonObject.optString("price"));
            listitem1.put("insertTime", jsonObject.optString("insertTime"));
            listitem1.put("times", jsonObject.optString("times"));
            listitem1.put("views", jsonObject.optString("views"));
            listitem1.put("closeAt", jsonObject.optString("closeAt"));
            listitem1.put("image", jsonObject.optString("image"));
            listitem1.put("pay", jsonObject.optString("pay"));
            listitem1.put("coursesId", jsonObject.optString("coursesId"));
            listitem1.put("type", jsonObject.optString("type"));
            listitem1.put("vid", jsonObject.optString("vid"));
            listitem1.put("intro", jsonObject.optString("intro"));
            listitem.add(listitem1);
        }
    }

    /**
     * 从服务器获取左侧分类列表
     */
    public void getDate() {

        // The response replaces ObjLeftList with the children of every course-type entry,
        // flattened into one list.
        HttpUtils.MyAsyncHttpResponseHandler httpHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                super.onMySuccess(response);
                ObjLeftList.clear();

                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(k);
                        // Overwritten on each entry, so after the loop coursesTypeId holds the
                        // last entry's value.
                        coursesTypeId = jsonObject.optString("coursesTypeId");
                        // getJSONArray throws JSONException when an entry has no "children" array,
                        // and the exception leaves onMySuccess.
                        JSONArray jsonArray1 = jsonObject.getJSONArray("children");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                            // Children are added only while classificationId is "4" or "5". After
                            // a click selects another id, a later response adds none.
                            if ("4".equals(classificationId))
                            ObjLeftList.add(jsonObject1);
                            if ("5".equals(classificationId)) {
                                ObjLeftList.add(jsonObject1);
                            }

                        }
                    }

                    // A fresh adapter is created only when there was at least one type entry,
                    // which also resets the highlight to row 0.
                    if (jsonArray.length() != 0) { // 数组不为空的时候
                        left_adapter = new LeftAdapter();
                        leftlist.setAdapter(left_adapter);
                    }

            }
        };


        HttpUtils.loadData(getActivity(), true, "courses-type-list", httpHandler);

    }


    // 左侧分类列表适配器
    class LeftAdapter extends BaseAdapter {


        /**
         * Starts at row 0, so the first category is highlighted whatever the initial
         * classificationId is.
         */
        int mSelect = 0; // 当前选中项

        // 修改选中项后刷新
        public void changeSelected(int positon) {
            // Redraws only when the selection actually changes; tapping the same row again does
            // nothing here.
            if (positon != mSelect) {
                mSelect = positon;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return ObjLeftList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return ObjLeftList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position itself serves as the row id.
            return arg0;
        }

        @Override
        public View getView(int postion, View arg1, ViewGroup arg2) {
            // A new row layout is inflated only when no recycled view is given.
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.left_baseadapter, null);
            }
            RelativeLayout re = (RelativeLayout) arg1.findViewById(R.id.re);
            // The selected row is drawn white and every other row grey.
            if (postion == mSelect) {
                re.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                re.setBackgroundColor(Color.parseColor("#EAEAEA"));
            }
            // The field ends up holding the last bound row's label.
            textView = (TextView) arg1.findViewById(R.id.txt);
            try {
                // A missing classificationName throws JSONException, which is caught, so the row
                // keeps whatever text the recycled view had.
                textView.setText(ObjLeftList.get(postion).getString("classificationName")); // 分类名称
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return arg1;
        }

    }



}
