/*
 * Shows a topic analysis page for one case, whose id arrives as the "caseManageId" intent extra,
 * made of five sections: a prescription, an expert case, a nearby store, a paid video course and a
 * forum post. initView starts a location client, and the first fix that carries a city code
 * triggers getCaseAnalyseData. That call sends the case id, user id, city and coordinates to the
 * "case-analyse" endpoint and fills each section from the first element of its array. A section
 * whose array is empty is hidden. The fields the loader sets are read later by onClick to open
 * detail screens, record clicks or start the video purchase flow. A successful purchase sets the
 * static needRefresh flag, and onResume uses it to reload the page.
 */
package com.alnofen.massage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题解析
 */


public class CaseAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references for the five sections and the page header, bound once in initView; the
     * callbacks in getCaseAnalyseData write into them.
     */
    private ImageView iv_alpx_titleicon, iv_alpx_zzt_lefticon, iv_alpx_wzj_lefticon, iv_alpx_zjs_imageUrl, iv_alpx_gd_lefticon, iv_mmzz_lefticon, iv_mmzz_icon;
    private TextView tv_alpx_titletext, tv_alpx_zzt_middletext, tv_alpx_zzt_middlecontext, tv_alpx_wzj_middletitle, tv_alpx_wzj_describe1, tv_alpx_wzj_describe2, tv_alpx_zjs_storeName, tv_alpx_zjs_phone, tv_alpx_zjs_address, tv_alpx_zjs_orderNum, tv_alpx_gd_middletitle, tv_alpx_gd_middlecontexts, tv_mmzz_middletitle, tv_mmzz_middlecontexts, tv_mmzz_username, tv_mmzz_time;
    private LinearLayout ll_zjt, ll_wzj, ll_zjs, ll_zsp, ll_mmzz;
    /**
     * sp is the "agelist" preferences file that holds the age choices for howOld; info is the
     * "login" file that supplies the userId sent with the page request.
     */
    private SharedPreferences sp;
    private SharedPreferences info;
    /**
     * Static, so one flag is shared by every instance of this screen. The pay callback sets it to
     * true, and onResume clears it after starting a reload.
     */
    public static boolean needRefresh;
    private String curVid;
    /**
     * caseid is the case id taken from the launching intent and sent with every page request.
     * forumPostId is filled from the first forum post in the response.
     */
    private String caseid, forumPostId;
    /**
     * Id and name of the first prescription in the response, passed to howOld when that row is
     * tapped.
     */
    private String prescriptionDataId, prescriptionDataName;
    /**
     * caseManageId here is the expert case from the response, not the page's own case (that is
     * caseid). infoUrl is the "info" value, opened in WebActivity.
     */
    private String caseManageId, infoUrl;
    /**
     * Always set to caseid in initView; passed to the prescription list screen.
     */
    private String zjt_more_id;
    /**
     * Built in onClick from title and curPrice. The pay callback sends it again, prefixed with
     * "AN-", as the order title.
     */
    private String payTitle;// 支付信息
    /**
     * Holds the course's "pay" value as text; only the exact string "true" counts as purchased.
     */
    private String pay;//是否支付课程
    private String curIntro;


    /**
     * Course title, written explicitly through CaseAnalysisActivity.this in the loader because a
     * local variable named title there holds the page title.
     */
    private String title;
    private TextView tv_alpx_gd_clicknum, tv_alpx_gd_price, tv_mmzz_replynum;
    private TextView tv_alpx_wzj_middleclicknum;
    private TextView tv_alpx_zzt_middleclicknum;
    private TextView tv_alpx_zjs_distents;


    private LinearLayout ll_infourl;
    private Dialog calculateDialog;

   
    /**
     * Reloads only when needRefresh is set, which happens after a recorded purchase. On first
     * start the reload comes from the location callback instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            getCaseAnalyseData();
            needRefresh = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caseanalysis);

        // Data is not loaded here; it waits for the first location fix with a city code, so the
        // request carries the user's city and coordinates.
        initView();
    }


    private void initView() {

        // Asks for coordinates in the "bd09ll" type, plus address details, because the listener
        // needs getCityCode and getCity to decide whether the fix is usable.
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Location updates keep arriving until the listener calls stop after a fix with a
        // non-empty city code.
        mLocationClient.start();

        sp = getSharedPreferences("agelist", MODE_PRIVATE);
        info = getSharedPreferences("login", MODE_PRIVATE);

        iv_alpx_titleicon = (ImageView) findViewById(R.id.iv_alpx_titleicon);
        tv_alpx_titletext = (TextView) findViewById(R.id.tv_alpx_titletext);
        iv_alpx_zzt_lefticon = (ImageView) findViewById(R.id.iv_alpx_zzt_lefticon);
        tv_alpx_zzt_middleclicknum = (TextView) findViewById(R.id.tv_alpx_zzt_middleclicknum);
        tv_alpx_zzt_middletext = (TextView) findViewById(R.id.tv_alpx_zzt_middletext);
        tv_alpx_zzt_middlecontext = (TextView) findViewById(R.id.tv_alpx_zzt_middlecontext);
        iv_alpx_wzj_lefticon = (ImageView) findViewById(R.id.iv_alpx_wzj_lefticon);
        tv_alpx_wzj_middletitle = (TextView) findViewById(R.id.tv_alpx_wzj_middletitle);
        tv_alpx_wzj_middleclicknum = (TextView) findViewById(R.id.tv_alpx_wzj_middleclicknum);
        tv_alpx_wzj_describe1 = (TextView) findViewById(R.id.tv_alpx_wzj_describe1);
        tv_alpx_wzj_describe2 = (TextView) findViewById(R.id.tv_alpx_wzj_describe2);
        iv_alpx_zjs_imageUrl = (ImageView) findViewById(R.id.iv_alpx_zjs_imageUrl);
        tv_alpx_zjs_storeName = (TextView) findViewById(R.id.tv_alpx_zjs_storeName);
        tv_alpx_zjs_distents = (TextView) findViewById(R.id.tv_alpx_zjs_distents);
        tv_alpx_zjs_phone = (TextView) findViewById(R.id.tv_alpx_zjs_phone);
        tv_alpx_zjs_address = (TextView) findViewById(R.id.tv_alpx_zjs_address);
        tv_alpx_zjs_orderNum = (TextView) findViewById(R.id.tv_alpx_zjs_orderNum);
        iv_alpx_gd_lefticon = (ImageView) findViewById(R.id.iv_alpx_gd_lefticon);
        tv_alpx_gd_middletitle = (TextView) findViewById(R.id.tv_alpx_gd_middletitle);
        tv_alpx_gd_middlecontexts = (TextView) findViewById(R.id.tv_alpx_gd_middlecontexts);
        tv_alpx_gd_price = (TextView) findViewById(R.id.tv_alpx_gd_price);
        tv_alpx_gd_clicknum = (TextView) findViewById(R.id.tv_alpx_gd_clicknum);
        iv_mmzz_lefticon = (ImageView) findViewById(R.id.iv_mmzz_lefticon);
        tv_mmzz_middletitle = (TextView) findViewById(R.id.tv_mmzz_middletitle);
        tv_mmzz_middlecontexts = (TextView) findViewById(R.id.tv_mmzz_middlecontexts);
        iv_mmzz_icon = (ImageView) findViewById(R.id.iv_mmzz_icon);
        tv_mmzz_username = (TextView) findViewById(R.id.tv_mmzz_username);
        tv_mmzz_time = (TextView) findViewById(R.id.tv_mmzz_time);

        tv_mmzz_replynum = (TextView) findViewById(R.id.tv_mmzz_replynum);
        ll_zjt = (LinearLayout) findViewById(R.id.ll_zjt);
        ll_wzj = (LinearLayout) findViewById(R.id.ll_wzj);
        ll_zjs = (LinearLayout) findViewById(R.id.ll_zjs);
        ll_zsp = (LinearLayout) findViewById(R.id.ll_zsp);
        ll_mmzz = (LinearLayout) findViewById(R.id.ll_mmzz);

        ll_zjt.setOnClickListener(this);
        ll_wzj.setOnClickListener(this);
        ll_zjs.setOnClickListener(this);
        ll_zsp.setOnClickListener(this);
        ll_mmzz.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_zjt_more2).setOnClickListener(this);
        findViewById(R.id.ll_wzj_more2).setOnClickListener(this);
        findViewById(R.id.ll_zjs_more2).setOnClickListener(this);
        findViewById(R.id.ll_zsp_more2).setOnClickListener(this);
        findViewById(R.id.ll_mmzz_more).setOnClickListener(this);
        findViewById(R.id.ll_infourl).setOnClickListener(this);

        ((TextView) findViewById(R.id.page_title)).setText("专题解析");

        // May be null if the launching intent has no "caseManageId" extra; it is sent as-is with
        // the page request.
        caseid=getIntent().getStringExtra("caseManageId");
        zjt_more_id=caseid;
        needRefresh=false;
    }
    /**
     * Returns the distance in whole metres between the given point and the last fix, truncated by
     * the int cast. It returns -1 when no usable fix exists, which is marked by both coordinates
     * being -1.
     */
    public int getDistance(double la,double lo){

        if(curLa==-1&&curLo==-1)
            return -1;

        return (int) DistanceUtil.getDistance(
                new LatLng(la, lo),
                new LatLng(curLa, curLo));

    }
    /**
     * String overload used for store coordinates from JSON; an unparsable value gives -1, the same
     * result as having no location, so the caller shows it as unknown.
     */
    public int getDistance(String la,String lo){
        try {
            return getDistance(Double.parseDouble(la),Double.parseDouble(lo));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void onClick(View view) {
        // Each case reads fields set by the last successful getCaseAnalyseData. A hidden section
        // cannot be tapped, but ids belonging to it stay null until data loads.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ll_zjt_more2:
                Intent intent1 = new Intent(CaseAnalysisActivity.this, FoolishPrescribeListActivity.class);
                intent1.putExtra("caseManageId", "" + zjt_more_id);
                startActivity(intent1);
                break;
            case R.id.ll_zjt:
                // Records the tap through HttpUtils.clickAdd with code 0 and the prescription id,
                // then asks for an age before opening the prescription detail.
                HttpUtils.clickAdd(CaseAnalysisActivity.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 0, prescriptionDataId,"0");
                howOld(prescriptionDataName, prescriptionDataId);
                break;
            case R.id.ll_wzj_more2:
                Intent intent2 = new Intent(CaseAnalysisActivity.this, FindConsultCaseActivity.class);
                intent2.putExtra("fromWhere", "CaseAnalysisActivity");
                intent2.putExtra("caseManageId", caseid);
                startActivity(intent2);

                break;
            case R.id.ll_wzj:
                // Records the tap with code 5 and the expert case id, then opens CaseInfoActivity
                // for that case.
                HttpUtils.clickAdd(CaseAnalysisActivity.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 5, caseManageId,"2","0");
                Intent intent3 = new Intent(CaseAnalysisActivity.this, CaseInfoActivity.class);
                intent3.putExtra("caseManageId", caseManageId);
                startActivity(intent3);

                break;
            case R.id.ll_zjs_more2:
                Intent intent4 = new Intent(CaseAnalysisActivity.this, StoreListActivity.class);
                intent4.putExtra("fromWhere", "CaseAnalysisActivity");
                startActivity(intent4);

                break;
            case R.id.ll_zjs:
                Intent intent5 = new Intent(CaseAnalysisActivity.this, StoreDetailActivity.class);
                // Passes the store's raw coordinate strings, its name, the current coordinates (-1
                // when unknown), and the distance text exactly as displayed, for example "2.3km"
                // or "未知".
                intent5.putExtra("storeId", storeId);
                intent5.putExtra("distance", tv_alpx_zjs_distents.getText().toString());
                intent5.putExtra("storeLa", storeLa);
                intent5.putExtra("storeLo", storeLo);
                intent5.putExtra("storeName", storeName);
                intent5.putExtra("curLa", curLa);
                intent5.putExtra("curLo", curLo);
                startActivity(intent5);
                break;
            case R.id.ll_zsp_more2:
                Intent intent6 = new Intent(CaseAnalysisActivity.this, VideoListActivity.class);
                intent6.putExtra("caseManageId",caseid);
                startActivity(intent6);

                break;
            case R.id.ll_zsp:

                HttpUtils.clickAdd(CaseAnalysisActivity.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 1, curCoursesId,"0");

                // A purchased course goes straight to the player with its vid and intro; otherwise
                // a pay dialog is built and the player opens only after payment succeeds.
                if ("true".equals(pay)) {
                    Intent intent = new Intent();
                    intent.putExtra("vid", curVid);
                    intent.putExtra("intro", curIntro);
                    intent.setClass(CaseAnalysisActivity.this, IjkVideoActicity.class);
                    startActivity(intent);
                } else {
                    String price = curPrice;
                    // For example, title "X" and curPrice "9.9" give "购买X视频9.9元".
                    payTitle = "购买" + title + "视频" + price + "元";

                    String payType;
                    // The price is text from the server; when it contains "积分" the dialog gets
                    // type "zeroCourse", otherwise "usecourse".
                    if (price.contains("积分"))
                        payType = "zeroCourse";
                    else
                        payType = "usecourse";

                    // Flat key/value pairs, sender user id, style "2" and the course id, handed to
                    // the pay dialog together with listener so the result comes back to this
                    // screen.
                    String[] keysValues = {
                            "sendUserId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
                            "style", "2",
                            "coursesId", curCoursesId,


                    };

                    // Kept in a field so the pay listener can dismiss the dialog on success or
                    // failure.
                    calculateDialog = CommonUtil.getInstance().getPayDialog(
                            CaseAnalysisActivity.this,
                            payTitle,
                            price,
                            payType,
                            listener, keysValues
                    );

                }
                break;
            case R.id.ll_mmzz:
                Intent intent7 = new Intent(CaseAnalysisActivity.this, ForumDetailActivity.class);
                intent7.putExtra("forumPostId", forumPostId);
                intent7.putExtra("userName", userName);
                startActivity(intent7);
                break;
            case R.id.ll_mmzz_more:
                Intent intent8 = new Intent(CaseAnalysisActivity.this, MumSuggestActivity.class);
                intent8.putExtra("caseManageId",caseid);
                startActivity(intent8);
                break;
            case R.id.ll_infourl:
                Intent intent9 = new Intent(CaseAnalysisActivity.this, WebActivity.class);
                intent9.putExtra("url", infoUrl);
                intent9.putExtra("fromWhere", "CaseAnalysisActivity");
                startActivity(intent9);
                break;
        }
    }

    /**
     * The six age labels come from keys "name0" to "name5" in the "agelist" preferences, and a
     * missing key shows an empty item. The tapped index picks the matching "value" key: for
     * example, the third item, which = 2, sends "value2" as ageValue.
     */
    private void howOld(final String fangziName, final String PrescripID) {
        new AlertDialog.Builder(this)
                .setTitle("请选择小儿年龄")
                .setItems(new String[]{sp.getString("name0", ""), sp.getString("name1", ""), sp.getString("name2", ""),
                                sp.getString("name3", ""), sp.getString("name4", ""), sp.getString("name5", "")},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("title", fangziName);
                                intent.putExtra("id", PrescripID);
                                intent.putExtra("ageValue", sp.getString("value" + which, ""));
                                Log.d("age", "age id====" + which);
                                intent.setClass(CaseAnalysisActivity.this, FoolishPrescribeDetailActivity.class);
                                startActivity(intent);
                            }
                        }).show();

    }

    /**
     * Posts to "case-analyse" and fills the page in the success callback. The extra arguments are
     * key/value pairs: case id, user id, city name and the current coordinates as strings. With no
     * fix these are "-1.0", because String.valueOf(-1.0) gives "-1.0".
     */
    public void getCaseAnalyseData(){

        HttpUtils.loadData(this, true, "case-analyse", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {

                // This local hides the title field; the field is set later from the course
                // section.
                String title=response.getString("title");
                tv_alpx_titletext.setText(title);
                infoUrl=response.getString("info");
                // Each image load follows the same pattern: skip empty URLs, fit to the view,
                // decode as RGB_565 to halve memory per pixel, and show a placeholder while
                // loading.
                if (!TextUtils.isEmpty(response.getString("image")))
                    Picasso.with(CaseAnalysisActivity.this)
                            .load(response.getString("image"))
                            .fit()
                            .config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.service_placehoder)
                            .into(iv_alpx_titleicon);


                // getJSONArray throws if the key is missing, which skips every later section and
                // leaves the scroll view hidden. Each section uses only element 0 of its array.
                JSONArray prescriptionDataArray = response.getJSONArray("prescriptionData");
                if (prescriptionDataArray.length() > 0) {
                    JSONObject pdJSON = prescriptionDataArray.getJSONObject(0);
                    String image = pdJSON.getString("image");
                    if (!TextUtils.isEmpty(image))
                        Picasso.with(CaseAnalysisActivity.this)
                                .load(image)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.service_placehoder)
                                .into(iv_alpx_zzt_lefticon);


                    prescriptionDataName = pdJSON.getString("name");
                    prescriptionDataId = pdJSON.getString("id");
                    String name=pdJSON.getString("name");
                    tv_alpx_zzt_middletext.setText(name);
                    String clickNum=pdJSON.getString("clickNum");
                    tv_alpx_zzt_middleclicknum.setText(clickNum);
                    String scope=pdJSON.getString("scope");
                    tv_alpx_zzt_middlecontext.setText(scope);

                } else {
                    // With no prescriptions, both the row and its "more" header are hidden, so
                    // their clicks can no longer fire.
                    findViewById(R.id.ll_zjt_more).setVisibility(View.GONE);
                    ll_zjt.setVisibility(View.GONE);
                }
                JSONArray findExpertDataArray = response.getJSONArray("findExpertData");

                if (findExpertDataArray.length() > 0) {
                    JSONObject feJSONObject = findExpertDataArray.getJSONObject(0);
                    // Saves the expert case id for the ll_wzj click; the case shown here can
                    // differ from the page's caseid.
                    caseManageId = feJSONObject.getString("caseManageId");
                    String name=feJSONObject.getString("title");
                    tv_alpx_wzj_describe1.setText(name);
                    String clickNum=feJSONObject.getString("clickNum");
                    tv_alpx_wzj_middleclicknum.setText(clickNum);
                    String describe=feJSONObject.getString("describe");
                    tv_alpx_wzj_describe2.setText(describe);
                    if (!TextUtils.isEmpty(feJSONObject.getString("image")))
                        Picasso.with(CaseAnalysisActivity.this)
                                .load(feJSONObject.getString("image"))
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.service_placehoder)
                                .into(iv_alpx_wzj_lefticon);
                } else {
                    findViewById(R.id.ll_wzj_more).setVisibility(View.GONE);
                    ll_wzj.setVisibility(View.GONE);
                }

                JSONArray findStoreDataArray = response.getJSONArray("findStoreData");
                if (findStoreDataArray.length() > 0) {
                    JSONObject fsJSONObject = findStoreDataArray.getJSONObject(0);

                    String imageUrl = fsJSONObject.getString("imageUrl");
                    if (!TextUtils.isEmpty(imageUrl))
                        Picasso.with(CaseAnalysisActivity.this)
                                .load(imageUrl)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.service_placehoder)
                                .into(iv_alpx_zjs_imageUrl);
                    storeName = fsJSONObject.getString("storeName");
                    tv_alpx_zjs_storeName.setText(storeName);
                    String telephone=fsJSONObject.getString("telephone");
                    tv_alpx_zjs_phone.setText(telephone);
                    String address=fsJSONObject.getString("address");
                    tv_alpx_zjs_address.setText(address);
                    String orderNum=fsJSONObject.getString("orderNum");
                    // Shows the order count inside fixed text, for example orderNum "12" gives
                    // "已服务12人".
                    tv_alpx_zjs_orderNum.setText("已服务"+   orderNum      +"人");
                    // The store id and raw coordinates are kept as strings for the ll_zjs click,
                    // which forwards them to StoreDetailActivity.
                    storeId = fsJSONObject.getString("storeId");
                    storeLa = fsJSONObject.getString("la");
                    storeLo = fsJSONObject.getString("lo");

                    // Distance is computed once, when the data arrives; later location updates do
                    // not change the displayed text.
                    int distance=getDistance(storeLa,storeLo);
                    // From 1000 m up the value is shown in km with one decimal place, for example
                    // 2345 → 2.345 → "2.3km", and exactly 1000 → "1.0km". A -1 value shows "未知",
                    // and 0 to 999 shows metres, for example "999m".
                    if (distance >= 1000) {

                        tv_alpx_zjs_distents.setText(new DecimalFormat("#.0").format(distance / 1000.0) + "km");

                    } else if (distance == -1) {
                        tv_alpx_zjs_distents.setText("未知");
                    } else {
                        tv_alpx_zjs_distents.setText(distance + "m");
                    }
                } else {
                    findViewById(R.id.ll_zjs_more).setVisibility(View.GONE);
                    ll_zjs.setVisibility(View.GONE);
                }

                JSONArray findCoursesDataArray = response.getJSONArray("findCoursesData");

                if (findCoursesDataArray.length() > 0) {
                    JSONObject fcdJSONObject = findCoursesDataArray.getJSONObject(0);

                    String image=fcdJSONObject.getString("image");
                    if (!TextUtils.isEmpty(image))
                        Picasso.with(CaseAnalysisActivity.this)
                                .load(image)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.service_placehoder)
                                .into(iv_alpx_gd_lefticon);

                    // The course title goes into the field because onClick builds payTitle from
                    // it.
                    CaseAnalysisActivity.this.title=fcdJSONObject.getString("title");
                    tv_alpx_gd_middletitle.setText(CaseAnalysisActivity.this.title);
                    curIntro = fcdJSONObject.getString("intro");
                    tv_alpx_gd_middlecontexts.setText(curIntro);
                    // curPrice, pay, curCoursesId and curVid together drive the ll_zsp click: the
                    // play-or-pay choice, the dialog price, the click record and the video id.
                    curPrice=fcdJSONObject.getString("price");
                    pay=fcdJSONObject.getString("pay");
                    // A purchased course hides the "renminbi" view and shows fixed text in place
                    // of the price.
                    if("true".equals(pay)){
                        findViewById(R.id.renminbi).setVisibility(View.GONE);
                        tv_alpx_gd_price.setText("已购买");
                    }else {
                        tv_alpx_gd_price.setText(curPrice);
                    }
                    String clickNum=fcdJSONObject.getString("views");
                    tv_alpx_gd_clicknum.setText(clickNum);

                    curCoursesId = fcdJSONObject.getString("coursesId");
                    curVid = fcdJSONObject.getString("vid");

                } else {
                    findViewById(R.id.ll_zsp_more).setVisibility(View.GONE);
                    ll_zsp.setVisibility(View.GONE);
                }


                JSONArray findForumPostsArray = response.getJSONArray("findForumPosts");

                if (findForumPostsArray.length() > 0) {
                    JSONObject fpJSONObject = findForumPostsArray.getJSONObject(0);

                    // The poster's head image goes to iv_mmzz_icon, and the post's title image
                    // goes to iv_mmzz_lefticon with its own placeholder.
                    String titleImage=fpJSONObject.getString("headImage");
                    if (!TextUtils.isEmpty(titleImage))
                        Picasso.with(CaseAnalysisActivity.this)
                                .load(titleImage)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.service_placehoder)
                                .into(iv_mmzz_icon);

                    String titleImage1=fpJSONObject.getString("titleImage");

                    if (!TextUtils.isEmpty(titleImage1))
                        Picasso.with(CaseAnalysisActivity.this)
                                .load(titleImage1)
                                .fit()
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.homepage_mothersuppot)
                                .into(iv_mmzz_lefticon);

                    String postTitle=fpJSONObject.getString("title");
                    tv_mmzz_middletitle.setText(postTitle);

                    String content=fpJSONObject.getString("content");
                    tv_mmzz_middlecontexts.setText(content);
                    String nickName=fpJSONObject.getString("nickName");
                    tv_mmzz_username.setText(nickName);
                    String time=fpJSONObject.getString("insertTime");
                    tv_mmzz_time.setText(time);
                    String hfNum=fpJSONObject.getString("hfNum");
                    tv_mmzz_replynum.setText(hfNum);
                    // The post id and author user name are kept for the ll_mmzz click, which opens
                    // ForumDetailActivity.
                    forumPostId = fpJSONObject.getString("forumPostId");
                    userName = fpJSONObject.getString("userName");

                } else {
                    findViewById(R.id.ll_mmzz_more).setVisibility(View.GONE);
                    ll_mmzz.setVisibility(View.GONE);
                }
                // The scroll view is shown only after every section has been processed, so a
                // response that fails part way leaves the page hidden.
                findViewById(R.id.scrollview).setVisibility(View.VISIBLE);

            }
        }, "caseManageId", caseid, "userId", info.getString("userId", ""),
                "districtName", cityName, "la", String.valueOf(curLa), "lo", String.valueOf(curLo));

    }
    /**
     * 地理位置信息
     */
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * -1 marks "no usable fix" for both coordinates. getDistance checks that both are -1, and the
     * listener resets both when a fix has no city code.
     */
    private double curLa = -1;
    private double curLo = -1;
    /**
     * cityName starts empty and is sent as "districtName"; cityCode only decides whether a fix is
     * accepted.
     */
    private String cityCode = "";
    private String cityName = "";
    private String storeName;
    private String storeId;
    private String storeLa;
    private String storeLo;
    private String userName;
    private String curCoursesId;// 课程id
    private String curPrice;

    /**
     * Receives location updates from the client started in initView.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Locks on the activity while the coordinates and city are updated and the load is
            // started.
            synchronized (CaseAnalysisActivity.this) {
                curLa = location.getLatitude();
                curLo = location.getLongitude();
                cityCode = location.getCityCode();
                cityName = location.getCity();
                // A non-empty city code is taken as a good fix: updates stop and the page loads
                // with these values. Any exception from starting the load is caught and dropped
                // here.
                if (!TextUtils.isEmpty(cityCode)) {
                    mLocationClient.stop();
                    try {
                        getCaseAnalyseData();
                    } catch (Exception e) {
                            
                    }
                } else {
                    // A fix without a city code discards its coordinates, so distances show "未知",
                    // and the client keeps running for another try.
                    curLa = -1;
                    curLo = -1;

                    Toast.makeText(getApplicationContext(), "定位当前城市失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Callback for the pay dialog built in onClick; calculateDialog and the course fields it reads
     * must already be set by that flow.
     */
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(String paymentsource, String tradeno, String unifyorderid) {
            // After the payment returns, posts the order to "payOrder-add-new" with the course
            // price as both price and money, the provider's trade number and unified order id, and
            // the title prefixed with "AN-". The player opens only when this request succeeds.
            HttpUtils.loadData(CaseAnalysisActivity.this, true, "payOrder-add-new",
                    new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override
                        public void onMySuccess(JSONObject response) throws Exception {
                            // Set before the player starts so that returning to this screen
                            // reloads it and the course shows as purchased.
                            needRefresh=true;
                            if (calculateDialog != null && calculateDialog.isShowing()) {
                                calculateDialog.dismiss();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("vid", curVid);
                            intent.putExtra("intro", curIntro);
                            intent.setClass(CaseAnalysisActivity.this, IjkVideoActicity.class);
                            startActivity(intent);
                        }
                    },
                    "sendUserId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
                    "price", curPrice,
                    "money", curPrice,
                    "title","AN-"+payTitle,
                    "tradeSrouce", "1",
                    "tradeNo", tradeno,
                    "tradeType", "1",
                    "unifyId", unifyorderid,
                    "paymentSource", paymentsource,
                    "state", "1", "上传付款信息失败"
            );


        }

        @Override
        public void onPayFail(Context context) {
            // Dismisses the dialog if it is still showing and asks the user to pay again; no order
            // request is sent.
            if (calculateDialog != null && calculateDialog.isShowing()) {
                calculateDialog.dismiss();
            }
            showToast("支付失败，请重新支付");
        }
    };


}
