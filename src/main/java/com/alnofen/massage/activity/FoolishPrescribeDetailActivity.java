/*
 * Runs a guided, step-by-step massage prescription screen. onCreate wires the views, and getData
 * fetches the steps into the shared list. The play button, list taps and the previous/next buttons
 * all go through selectList, which shows a step's image in a web view and restarts the TimeCount
 * countdown. Each timer tick updates the progress bar and clock, and near zero it calls selectList
 * for the next step, so playback advances by itself. Tapping the image pauses by freezing a
 * snapshot, and the push button resumes from the time left; the tabs switch between the step list,
 * point details and a notice page.
 */
package com.alnofen.massage.activity;

import com.alnofen.massage.newUI.LoginActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.list.XListView.IXListViewListener;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.Constant;
import com.alnofen.massage.widget.MyDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 傻瓜方视频播放界面
 */
public class FoolishPrescribeDetailActivity extends BaseActivity implements IXListViewListener, OnClickListener {

    private static final String TAG = FoolishPrescribeDetailActivity.class.getSimpleName();
    private ImageView list_share;
    WebView mywebview;
    private ProgressBar bar;
    private ImageView bt1;
    private ImageView bt2;
    private RelativeLayout webrelativelayout, webrelativelayout_2;
    private ScrollView scrv_xueweijieshao;
    private WebView zysxweb;
    private TextView textview_djs, xwjs_part, xwjs_point, xwjs_instruction, xwjs_effect, xwjs_scope, xwjs_remark, notice_text;
    private TextView fgl;
    private RadioGroup tabGroup;
    private ImageView kehu;
    private ImageView shareImage;
    private MyDialog mDialog = null;
    private ImageView play;
    private ImageView push;
    /**
     * Step rows from the server, one map per step; selectList, TimeCount and introducedAcupoints
     * all index into it, so its order is the playback order.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    SimpleAdapter mysSimpleAdapter;
    private XListView mListView;
    private TimeCount time;
    /**
     * Full length in milliseconds of the step now playing; TimeCount divides by it to turn the
     * time left into a percentage, so it must not be zero while a timer runs.
     */
    long alltime;
    TextView titlebartext;
    /**
     * One-based number of the step now playing; the previous and next buttons pass currentitem
     * minus or plus one to selectList.
     */
    private int currentitem = 1;
    /**
     * Zero-based list index whose details introducedAcupoints shows, normally currentitem - 1.
     */
    private int clickPosition = 0;
    private PopupWindow window_Login_reg;
    private String noticeUrl;
    SharedPreferences info;
    String id, ageValue;
    private RelativeLayout lay1, lay2;
    /**
     * Time left in milliseconds at the last tick, kept so the push button can restart a countdown
     * of exactly that length after a pause.
     */
    private Long millisUntilFinished_temp;
    private String title_String;
    private SharedPreferences nicknameSP;
    private SharedPreferences headImageSP;
    /**
     * True while playback is paused on a snapshot; it blocks a second snapshot until playback
     * resumes.
     */
    private boolean isPushed = false;//是否按压了截屏 默认没有
    /**
     * Cleared once the share prompt has been shown, so selectList sends no further share checks
     * after that.
     */
    private boolean canShare = true;
    private boolean needPopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combat_detail2);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Two preference files keyed by expert name, filled below with nickname and head image
        // before the chat screen opens.
        nicknameSP = getSharedPreferences("nickname", Context.MODE_PRIVATE);
        headImageSP = getSharedPreferences("expert-username-headImage", Context.MODE_PRIVATE);
        kehu = (ImageView) findViewById(R.id.image_tongyongfangkefu);
        play = (ImageView) findViewById(R.id.play);
        webrelativelayout = (RelativeLayout) findViewById(R.id.webrelativelayout);
        webrelativelayout_2 = (RelativeLayout) findViewById(R.id.webrelativelayout_2);
        webrelativelayout.setOnClickListener(this);
        webrelativelayout_2.setOnClickListener(this);
        mywebview = (WebView) findViewById(R.id.gifweb);
        mywebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mywebview.getSettings().setAppCacheEnabled(true);
        // This later setting replaces the LOAD_DEFAULT mode set two lines above, so cached pages
        // are preferred over the network.
        mywebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        list_share = (ImageView) findViewById(R.id.list);
        list_share.setVisibility(View.VISIBLE);
        textview_djs = (TextView) findViewById(R.id.textview_djs);
        kehu.setVisibility(View.GONE);
        kehu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Asks the server which expert to chat with for this user, then opens ChatActivity
                // with that expert's name as userId.
                HttpUtils.loadData(FoolishPrescribeDetailActivity.this, true, "free-expert", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject obj) throws Exception {
                        // Both values are written under the same key, the expert name, in separate
                        // files, which lets later code look up a nickname and an avatar by that
                        // one id.
                        nicknameSP.edit().putString(obj.optString("expertName"), obj.optString("nickName")).commit();
                        headImageSP.edit().putString(obj.optString("expertName"), obj.optString("headImage")).commit();
                        Intent intent = new Intent(FoolishPrescribeDetailActivity.this, ChatActivity.class);
                        intent.putExtra("remark", obj.optString("remark"));
                        intent.putExtra("userId", obj.optString("expertName"));
                        intent.putExtra("phoneNum", "1");
                        intent.putExtra("fromWhere", "ConsultListActivity");
                        startActivity(intent);
                    }
                }, "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""));
            }
        });
        push = (ImageView) findViewById(R.id.push);
        push.setVisibility(View.GONE);
        push.setOnClickListener(this);
        scrv_xueweijieshao = (ScrollView) findViewById(R.id.xwjs);
        zysxweb = (WebView) findViewById(R.id.zysxweb);
        zysxweb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        zysxweb.getSettings().setAppCacheEnabled(true);
        zysxweb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        fgl = (TextView) findViewById(R.id.fgl);
        xwjs_part = (TextView) findViewById(R.id.xwjs_part);
        xwjs_point = (TextView) findViewById(R.id.xwjs_point);
        xwjs_instruction = (TextView) findViewById(R.id.xwjs_instruction);
        xwjs_effect = (TextView) findViewById(R.id.xwjs_effect);
        xwjs_scope = (TextView) findViewById(R.id.xwjs_scope);
        xwjs_remark = (TextView) findViewById(R.id.xwjs_remark);
        notice_text = (TextView) findViewById(R.id.text_notice);
        shareImage = (ImageView) findViewById(R.id.share_button);
        notice_text.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // Underlines the notice link text; the flag replaces the paint's existing flags rather
        // than adding to them.
        notice_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        list_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                item(FoolishPrescribeDetailActivity.this, arg0);
            }
        });
        bar = (ProgressBar) this.findViewById(R.id.bar);
        bt1 = (ImageView) this.findViewById(R.id.button1);
        bt2 = (ImageView) this.findViewById(R.id.button2);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        titlebartext = (TextView) findViewById(R.id.page_title);
        info = getSharedPreferences("login", Context.MODE_PRIVATE);
        System.out.println("sss->" + list.toString());
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_line));
        mListView.setDividerHeight(2);

        // Binds each row's name, the howlong label and the pic marker to the row layout; pic holds
        // a drawable id or null, so only the current step shows an icon.
        mysSimpleAdapter = new SimpleAdapter(this, list,
                R.layout.list_item_fool,//item布局
                new String[]{"name", "howlong", "pic"},                //数据项名
                new int[]{R.id.xuewei, R.id.times, R.id.play});              //对应ID项
        mListView.setAdapter(mysSimpleAdapter);
        // Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore have
        // empty bodies.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Any tap on a row drops a paused state, because the newly chosen step starts
                // playing at once.
                isPushed = false;
                if (isNetworkConnected()) {
                    // Positions below 1 are ignored; the rest are used directly as selectList's
                    // one-based step numbers, so position 1 is the first step.
                    if (arg2 < 1)
                        return;
                    clickPosition = arg2 - 1;
                    push.setVisibility(View.GONE);
                    webrelativelayout_2.setBackgroundColor(Color.parseColor("#00ffffff"));
                    play.setVisibility(View.GONE);
                    mywebview.setVisibility(View.VISIBLE);
                    selectList(arg2);
                } else {
                    Toast.makeText(FoolishPrescribeDetailActivity.this, "请检查网络!!", Toast.LENGTH_SHORT).show();
                }
            }

        });

        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                play.setVisibility(View.GONE);
                mywebview.setVisibility(View.VISIBLE);
                // Play always starts from the first step.
                selectList(1);
            }
        });

        tabGroup = (RadioGroup) findViewById(R.id.tabgroup);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.archive_zufangliebiao:
                        mListView.setVisibility(View.VISIBLE);
                        scrv_xueweijieshao.setVisibility(View.GONE);
                        fgl.setVisibility(View.GONE);
                        zysxweb.setVisibility(View.GONE);
                        break;
                    case R.id.archive_xueweijieshao:
                        scrv_xueweijieshao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        zysxweb.setVisibility(View.GONE);
                        // Refreshes the point-details panel from clickPosition each time this tab
                        // is opened.
                        introducedAcupoints(false);
                        break;
                    case R.id.archive_zhuyishixiang:
                        zysxweb.setVisibility(View.VISIBLE);
                        fgl.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        scrv_xueweijieshao.setVisibility(View.GONE);
                        zysxweb.getSettings().setJavaScriptEnabled(true);
                        zysxweb.getSettings().setDefaultTextEncodingName("utf-8");
                        zysxweb.setVerticalScrollBarEnabled(false); //垂直不显示
                        zysxweb.setHorizontalScrollBarEnabled(false);//水平不显示
                        // noticeUrl comes from getData's response, so before that response arrives
                        // it is still null.
                        zysxweb.loadUrl(noticeUrl);
                        break;
                }
            }
        });
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        ageValue = intent.getStringExtra("ageValue");
        title_String = intent.getStringExtra("title");
        titlebartext.setText(title_String);
        bar.setMax(100);
        bar.setProgress(0);
        // The request runs asynchronously, so the list is still empty when the next line runs.
        getData();

        // The image view stays hidden until play or a list tap, even though getData loads the
        // first step's image into it.
        mywebview.setVisibility(View.GONE);
    }

    private void item(Context context, View view) {
        // The menu dialog is placed just below the share icon by using that icon's bottom edge as
        // the window's y offset.
        int height = list_share.getBottom();
        View outerView = LayoutInflater.from(context).inflate(
                R.layout.stowage_query, null);
        outerView.setBackgroundResource(R.drawable.grouptips);
        mDialog = new MyDialog(this, R.style.dialog);
        lay1 = (RelativeLayout) outerView.findViewById(R.id.lay1);
        lay2 = (RelativeLayout) outerView.findViewById(R.id.lay3);
        lay1.setOnClickListener(this);
        lay2.setOnClickListener(this);
        Window widow = mDialog.getWindow();
        WindowManager.LayoutParams lParams = widow.getAttributes();
        // Top-right gravity with x 0 and y height anchors the dialog to the right edge, directly
        // under the title bar icon.
        lParams.gravity = Gravity.TOP | Gravity.RIGHT;
        lParams.x = 0;
        lParams.y = height;
        widow.setAttributes(lParams);
        widow.setWindowAnimations(android.R.style.Animation_InputMethod);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        mDialog.setContentView(outerView);
    }

    private void initList(List<Map<String, Object>> list2) {
        // Wraps the image URL in a minimal page whose CSS stretches the image to the view's full
        // width and centres it.
        String head = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style></head><body><img src='";
        // Needs at least one step; with an empty list, get(0) throws.
        String body = list2.get(0).get("imageUrl").toString();
        String foot = "'/></body></html>";
        mywebview.loadData(head + body + foot, "text/html", "UTF-8");
    }

    /**
     * Takes a one-based step number; out-of-range values only show a toast and leave the current
     * step and timer as they are.
     */
    public void selectList(int pos) {
        System.out.println(list.toString());
        // Reached when the previous button is pressed on step 1, since currentitem - 1 is then 0.
        if (pos < 1) {
            Toast.makeText(this, "已是第一步", Toast.LENGTH_SHORT).show();
        } else if (pos > list.size()) {
            Toast.makeText(this, "恭喜您已完成本次推拿方教学", Toast.LENGTH_SHORT).show();
        } else {
            // Keeps the two positions in step: for pos 3, currentitem becomes 3 and clickPosition
            // becomes index 2.
            currentitem = pos;
            clickPosition = pos - 1;
            isPushed = false;
            push.setVisibility(View.GONE);
            webrelativelayout_2.setBackgroundColor(Color.parseColor("#00ffffff"));
            play.setVisibility(View.GONE);
            mywebview.setVisibility(View.VISIBLE);

            // Clears every marker first so that only one row carries the current-step icon after
            // the refresh.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("pic", null);
            }
            list.get(pos - 1).put("pic", R.drawable.icon_geo);
            mysSimpleAdapter.notifyDataSetChanged();
            String head = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style></head><body><img src='";
            String body = list.get(pos - 1).get("imageUrl").toString();
            String foot = "'/></body></html>";
            mywebview.loadData(head + body + foot, "text/html", "UTF-8");
            // An empty timelong falls back to one minute; otherwise the value is taken as minutes,
            // for example "3" gives 3 × 60000 = 180000 ms.
            if (!"".equals(list.get(pos - 1).get("timelong").toString())) {
                alltime = Integer.parseInt(list.get(pos - 1).get("timelong").toString()) * 60000;
                System.out.println("alltime-->" + alltime);
                System.out.println("timelong-->" + Integer.parseInt(list.get(pos - 1).get("timelong").toString()));
            } else {
                alltime = 60000;
                System.out.println("alltime2-->" + alltime);
            }
            // The running timer must be cancelled before it is replaced, or the old one would keep
            // ticking and could advance steps on its own.
            if (time != null) {
                time.cancel();
            }
            time = new TimeCount(alltime, 500);
            // Setting 100 and then 0 leaves the bar empty for the new step.
            bar.setProgress(100);
            bar.setProgress(0);
            bar.clearAnimation();
            time.cancel();
            time.start();
        }
        // Runs after the branch above, so it also fires on out-of-range requests; with more than
        // two steps it starts at pos 3 (pos - 1 = 2 > 1).
        if (list.size() > 2 && pos - 1 > 1 && canShare)
            HttpUtils.loadData(this, false, "prescription-share-check", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject obj) throws Exception {
                    // A false check means the user has not yet shared, and only then is the prompt
                    // shown.
                    needPopDialog = !obj.optBoolean("check");
                    if (needPopDialog) {
                        showShareDialog();
                        // Cleared only when the prompt is shown, so a user who has already shared
                        // keeps being checked on later steps.
                        canShare = false;
                    }
                }
            }, "userId", info.getString("userId", ""));
    }

    /**
     * Confirming the prompt runs the same shareData path as the share button; cancelling just
     * closes the dialog.
     */
    private void showShareDialog() {
        DzDialog.Builder dialogBuilder = new DzDialog.Builder(this);
        dialogBuilder.setTitle("分享方子到朋友圈").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.logout_notice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shareData();
            }
        });
        // Outside touches are ignored, so the user must pick one of the two buttons.
        Dialog dialog = dialogBuilder.create(R.layout.dialog_shareforstudyend);
        dialog.setCanceledOnTouchOutside(false);
        TextView fangzi_name = (TextView) dialog.findViewById(R.id.fangzi_name);
        fangzi_name.setText("分享方子，可以获得100积分，积分可在商城消费使用");
        dialog.show();
    }

    public void getData() {
        // Sends the age and prescription ids; the reply carries the notice page URL and the step
        // array in server order.
        HttpUtils.loadData(this, true, "technique-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject obj) throws Exception {
                webrelativelayout.setVisibility(View.VISIBLE);
                // Stored for both the notice tab and the text link, which open the same URL.
                noticeUrl = obj.getString("instructionUrl");
                JSONArray ja = obj.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject order = ja.optJSONObject(i);
                    Map<String, Object> item = new HashMap<String, Object>();
                    System.out.println(i + "-->" + order.getString("point"));
                    item.put("part", order.getString("part"));
                    item.put("id", order.getString("id"));
                    item.put("point", order.getString("point"));
                    item.put("scope", order.getString("scope"));
                    item.put("effect", order.getString("effect"));
                    item.put("remark", order.getString("remark"));
                    // Stores the "times" field as a boolean; the row label below reads the same
                    // field with optString instead.
                    item.put("times", order.optBoolean("times"));
                    item.put("name", order.getString("name"));
                    item.put("instruction", order.getString("instruction"));
                    item.put("imageUrl", order.getString("imageUrl"));
                    // With limitType "1" a step lasts howLong minutes and the label reads like
                    // "3分钟10次"; any other type gets a one-minute timer and a label made of the
                    // times value only.
                    if (order.getString("limitType").toString().equals("1")) {
                        System.out.println("1-->一分钟" + order.getString("howLong") + "次");
                        item.put("timelong", order.getString("howLong"));
                        item.put("howlong", order
                                .getString("howLong")
                                + "分钟"
                                + Integer.parseInt(order.getString("countTimes"))
                                + "次");

                    } else {
                        // Gives the timer one minute for count-based steps, since selectList
                        // multiplies this value by 60000.
                        item.put("timelong", "1");
                        item.put("howlong", order.optString("times") + "次");
                        System.out.println("2-->" + order.optString("times")
                                + "次");
                    }
                    list.add(item);
                }
                // Loads the first step's image into the still-hidden web view; this does not start
                // a timer or set currentitem.
                initList(list);
                mysSimpleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String s) {
                super.onFailure(e, s);
                // After a failed load, playback controls are disabled, so the empty list can't be
                // started.
                push.setEnabled(false);
                play.setEnabled(false);
                webrelativelayout_2.setEnabled(false);
            }
        }, "ageId", ageValue, "prescriptionId", id);
    }

    /**
     * 开始、暂停按钮监听接口
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // For step 1 this passes 0, which selectList rejects with a first-step toast.
                selectList(currentitem - 1);
                break;
            case R.id.button2:
                selectList(currentitem + 1);
                break;

            case R.id.push:
                // Resume path: drops the snapshot background and shows the live image view again.
                push.setVisibility(View.GONE);
                mywebview.setVisibility(View.VISIBLE);
                webrelativelayout_2.setBackgroundColor(Color.parseColor("#00ffffff"));

                if (time != null) {
                    time.cancel();
                }
                // Restarts from the time left at the last tick while alltime keeps the full step
                // length, so the bar continues from where it stopped; for example, 120000 ms left
                // of 180000 resumes at 33%.
                time = new TimeCount(millisUntilFinished_temp, 500);
                time.cancel();
                time.start();
                isPushed = false;
                break;
            case R.id.lay1:
                // Favourite and share both require a non-empty stored userId; otherwise the menu
                // is closed and a login/register popup appears.
                if (!info.getString("userId", "").equals("")) {
                    storeData();
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    showPopWindow();
                }
                break;
            // Unlike lay1, this case closes the menu before checking login, so the menu is gone in
            // both outcomes.
            case R.id.lay3:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (!info.getString("userId", "").equals("")) {
                    shareData();
                } else {
                    showPopWindow();
                }

                break;
            case R.id.share_button:
                if (!info.getString("userId", "").equals("")) {
                    shareData();
                } else {
                    showPopWindow();
                }

                break;
            case R.id.textview_zufangliebiao:
                mListView.setVisibility(View.VISIBLE);
                scrv_xueweijieshao.setVisibility(View.GONE);
                fgl.setVisibility(View.GONE);
                zysxweb.setVisibility(View.GONE);
                break;
            case R.id.textview_xueweijieshao:

                scrv_xueweijieshao.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                zysxweb.setVisibility(View.GONE);
                introducedAcupoints(false);
                break;
            case R.id.textview_zhuyishixiang:

                zysxweb.setVisibility(View.VISIBLE);
                fgl.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                scrv_xueweijieshao.setVisibility(View.GONE);
                zysxweb.getSettings().setJavaScriptEnabled(true);
                zysxweb.getSettings().setDefaultTextEncodingName("utf-8");
                zysxweb.setVerticalScrollBarEnabled(false); //垂直不显示
                zysxweb.setHorizontalScrollBarEnabled(false);//水平不显示
                zysxweb.loadUrl(noticeUrl);
                break;
            case R.id.text_notice:
                Intent intent = new Intent();
                intent.putExtra("url", noticeUrl);
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.webrelativelayout_2:
                // Ignored while already paused or when the image view has no size yet, because
                // takeScreenShot then returns null.
                if (isPushed || takeScreenShot(this) == null)
                    return;
                // A second snapshot is drawn for the background; the frozen picture then stands in
                // for the web view, which is hidden below.
                webrelativelayout_2.setBackgroundDrawable(new BitmapDrawable(takeScreenShot(this)));
                push.setVisibility(View.VISIBLE);
                mywebview.setVisibility(View.GONE);
                if (time != null) {
                    time.cancel();
                }
                // The timer is cancelled, not discarded; resuming relies on
                // millisUntilFinished_temp from its last tick.
                isPushed = true;
                break;
        }
    }

    /**
     * Countdown for one step, ticking every 500 ms in the calls above; it reads and writes the
     * activity's bar, alltime and step fields directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Fills the bar at the end; advancing to the next step happens in onTick instead.
            bar.setProgress(100);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Saved on each tick so a pause can later resume with exactly this remaining time.
            millisUntilFinished_temp = millisUntilFinished;
            // Integer arithmetic: 45000 ms left of 60000 gives 4500000 / 60000 = 75, so the bar
            // shows 25.
            bar.setProgress((int) (100 - millisUntilFinished * 100 / alltime));
            long l1 = millisUntilFinished / 1000;
            long l2 = 0;
            String s1, s2;
            // Minutes are split off only above 60 seconds: 125000 ms gives l1 = 125, so "02:5";
            // 45000 ms gives "00:45"; exactly 60 s stays "00:60".
            if (l1 > 60) {
                l2 = l1 / 60;
                s2 = String.valueOf(l1 % 60);
            } else {
                l2 = 0;
                s2 = String.valueOf(l1);
            }
            // Only the minutes get a leading zero; seconds are shown as plain numbers.
            if (l2 < 10)
                s1 = "0" + l2;
            else
                s1 = String.valueOf(l2);
            String time = s1 + ":" + s2;
            textview_djs.setText(time);
            // Matches once fewer than 1000 ms remain, since l1 is then 0 and the clock reads
            // "00:0".
            if ("00".equals(s1) && "0".equals(s2)) {
                // With isFirst true the details panel uses currentitem as a zero-based index,
                // which is the step about to play; selectList then sets clickPosition to that same
                // index.
                introducedAcupoints(true);
                // Advancing cancels this timer through the time field; on the last step selectList
                // only shows the completion toast.
                selectList(currentitem + 1);
            }
        }
    }

    public void storeData() {
        // Adds this prescription as a type "3" favourite for the logged-in user, sending the
        // screen title with it; success is reported through handler2.
        HttpUtils.loadData(this, true, "favorite-add", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject obj) throws Exception {
                // Shown code posts only what = 1 here; the other cases handle codes 2 to 4.
                Message message = new Message();
                message.what = 1;
                handler2.sendMessage(message);
            }
        }, "type", "3", "prescriptionId", id, "userId", info.getString("userId", ""), "title", title_String);
    }

    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there
     * and may touch views and toasts.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(FoolishPrescribeDetailActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(FoolishPrescribeDetailActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case 4:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(FoolishPrescribeDetailActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Fetches a summary and a link from the server for this prescription, then hands them to
     * CommonUtil's share helper under the "prescriptionShare" tag.
     */
    private void shareData() {
        HttpUtils.loadData(this, true, "share-info", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject obj) throws Exception {
                CommonUtil.getInstance().share(FoolishPrescribeDetailActivity.this,
                        "主人翁健康", obj.getString("summary"), obj.getString("url"),
                        "prescriptionShare", id);
            }
        }, "type", "3", "prescriptionId", id, "isAndroid", "true");
    }

    @Override
    public void onRefresh() {/*数据刷新监听接口*/

    }

    @Override
    public void onLoadMore() {/*加载数据监听接口*/

    }

    /**
     * Connecting as well as connected counts as online; no active network means false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    private void showPopWindow() {
        // A new popup is created on every call, and only the cancel button dismisses it.
        window_Login_reg = new PopupWindow(this);
        new LinearLayout(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_login_reg, null);
        layout.setBackgroundColor(getResources().getColor(
                android.R.color.holo_orange_light));
        window_Login_reg.setContentView(layout);
        window_Login_reg.setBackgroundDrawable(null);
        // 60% of the display width, rounded: a 1080-pixel width gives 0.5 + 648 = 648.5, cast to
        // 648.
        window_Login_reg.setWidth((int) (0.5f + 0.6f * Constant.displayWidth));// 设置窗体宽度
        window_Login_reg.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 窗体高度随内容

        // 设置窗体的各种属性
        window_Login_reg.setFocusable(true);
        window_Login_reg.setTouchable(true);
        // Focusable with outside touches off, so the popup keeps input until one of its buttons is
        // used.
        window_Login_reg.setOutsideTouchable(false);

        // 设置窗体位
        window_Login_reg.showAtLocation((View) findViewById(R.id.combat_detail),
                Gravity.CENTER, 0, 0);

        // 注册
        Button zhuceBtn = (Button) layout.findViewById(R.id.zhuce_Button);

        // 登录
        Button dengluBtn = (Button) layout.findViewById(R.id.denglu_Button);
        Button quxiaoBtn = (Button) layout.findViewById(R.id.quxiao_Button);

        zhuceBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoolishPrescribeDetailActivity.this,
                        UserRegActivity.class);
                intent.putExtra("title", "用户注册");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        dengluBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoolishPrescribeDetailActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            }
        });
        quxiaoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window_Login_reg.dismiss();
            }
        });

    }

    private void shareAppToCircle() {
        // Builds a Umeng share to the WEIXIN_CIRCLE target with app text, logo and a download
        // link.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        String appID = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // 添加微信朋友圈
        UMWXHandler circleHandler = new UMWXHandler(this, appID, appSecret);
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
        //设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();

        String inviteCode = getSharedPreferences("login", Context.MODE_PRIVATE).getString("inviteCode", "");
        String sharesuccValue = getSharedPreferences("login", Context.MODE_PRIVATE).getString("hintData", "");
        // An empty or missing stored hint falls back to the built-in promotional text.
        if (TextUtils.isEmpty(sharesuccValue)) {
            sharesuccValue = "主人翁健康app教您调理100多种常见儿童疾病，还有小儿推拿动画演示哦，快来下载吧！";
        }
        // The invite code is appended only when one is stored, so users without one share the
        // plain text.
        if (!TextUtils.isEmpty(inviteCode)) {
            sharesuccValue = sharesuccValue + "注册app补填邀请码" + inviteCode;
        }
        circleMedia.setShareContent(sharesuccValue);
        circleMedia.setTitle(sharesuccValue);
        circleMedia.setShareMedia(new UMImage(this, R.drawable.icon_newlogo));
        //分享内容跳转URL
        circleMedia.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alnofen.massage");
        mController.setShareMedia(circleMedia);
        mController.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int arg1,
                                           SocializeEntity arg2) {
                        // Only a status of 200 credits the share through IntegralAdd; other
                        // results are ignored.
                        if (arg1 == 200) {
                            HttpUtils.IntegralAdd(FoolishPrescribeDetailActivity.this, "prescriptionShareToCircle");
                        }
                    }
                });
    }

    /**
     * 截屏
     */
    private Bitmap takeScreenShot(Activity activity) {
        // Before layout the web view has zero size and Bitmap.createBitmap cannot take a zero
        // size, so null is returned and the caller treats it as "cannot pause".
        if (mywebview.getWidth() <= 0 || mywebview.getHeight() <= 0)
            return null;
        // Captures only the image web view, not the whole window, at its current size.
        Bitmap b = Bitmap.createBitmap(mywebview.getWidth(), mywebview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        mywebview.draw(canvas);
        return b;
    }

    /**
     * 获取保存（按压）时的穴位信息显示
     */
    private void introducedAcupoints(boolean isFirst) {
        // Clamps the index to the list: -1 becomes 0, and index list.size() (reached after the
        // last step when isFirst is true) becomes size - 1.
        int temp;
        if (isFirst)
            clickPosition = currentitem;
        if (-1 == clickPosition)
            temp = clickPosition + 1;
        else if (clickPosition >= list.size())
            temp = clickPosition - 1;
        else
            temp = clickPosition;
        // With an empty list, get throws and the catch leaves the six text views unchanged.
        try {
            xwjs_part.setText(String.valueOf(list.get(temp).get("part")));
            xwjs_point.setText(String.valueOf(list.get(temp).get("point")));
            xwjs_instruction.setText(String.valueOf(list.get(temp).get("instruction")));
            xwjs_effect.setText(String.valueOf(list.get(temp).get("effect")));
            xwjs_scope.setText(String.valueOf(list.get(temp).get("scope")));
            xwjs_remark.setText(String.valueOf(list.get(temp).get("remark")));
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick runs selectList or touches views after the activity
        // is gone.
        if (time != null) {
            time.cancel();
        }
    }
}
