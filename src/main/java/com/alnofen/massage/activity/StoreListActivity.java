/*
 * Shows stores and technicians for one city in a single pull-to-refresh list, with a radio group
 * choosing which list the view is bound to. The city and coordinates come from a Baidu location
 * result matched against a city list fetched from the server; when there is no match or no result,
 * the user is sent to a city chooser, and its result (request code 100) reloads the current tab.
 * Each load posts the user id, the city name and the current coordinates, refills that tab's map
 * list, rebinds its adapter and shows or hides the empty placeholder. Shared state ties this
 * together: lastCityCode and lastCityName are reused by pull-to-refresh and onResume, and
 * needRefreshWhenRadioButtonCheck decides whether a tab switch goes to the network.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.RecyclerImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bnt_float;
    private static final String TAG = "StoreListActivity";

    private XListView listView;
    private BaseAdapter storeAdapter;
    private BaseAdapter technicianAdapter;
    /**
     * Each row is a map of strings copied from one JSON object. A successful load clears and
     * refills its list, and the adapters read the lists directly by position.
     */
    private List<Map<String, String>> storeDataList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> technicianDataList = new ArrayList<Map<String, String>>();
    /**
     * Filled by loadCityList with every child city of every top-level entry. An empty list makes
     * the city button fetch the list again instead of opening the chooser.
     */
    private List<Map<String, String>> cityList = new ArrayList<Map<String, String>>();

    /**
     * The value -1 for both coordinates means "no position". getDistance then returns -1, which
     * rows show as unknown. Until a location arrives, loads send these values as "-1.0".
     */
    private double curLa = -1;
    private double curLo = -1;
    /**
     * Set only by the location listener. loadCityList reads them to decide whether a location has
     * already arrived (cityCode not empty) and which name to match.
     */
    private String cityCode = "";
    private String cityName = "";
    /**
     * The city most recently requested. Every load writes these before sending, so refresh and
     * resume repeat the same city even if that request failed.
     */
    private String lastCityName = "";
    private String lastCityCode = "";

    private TextView cityText;
    private TextView myOrderNumText;

    private RadioGroup tabGroup;
    /**
     * Only the first tab switch, and the first after a city is chosen, loads from the server. Later switches rebind the adapter already
     * filled, because both tabs share one XListView and each load replaces the adapter.
     */
    private boolean needRefreshWhenRadioButtonCheck = true;//点到选项卡时是否要刷新页面, 仅首次刷新,之后只从Adapter构建

    private PopupWindow pw;
    private String fromWhere;

    /**
     * Checked in onResume: when true and a city is known, the current tab is reloaded with a
     * forced load and the flag is cleared. Being static, it is shared by every instance of this
     * activity.
     */
    public static boolean NEEDREFRESH = false;
    /**
     * Guards the Runnable stored as the list view's tag, so that running it starts location and
     * city loading at most once.
     */
    private Boolean hasInit = false;
    private LinearLayout placeHolder;
    private TextView tv_placeholder;
    private ImageView iv_placeholder;
    private ImageView iv_stat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storelist);
        placeHolder = (LinearLayout) findViewById(R.id.placeholder);
        tv_placeholder = (TextView) findViewById(R.id.tv_placeholder);
        iv_placeholder = (ImageView) findViewById(R.id.iv_placeholder);
        bnt_float = (ImageView) findViewById(R.id.bnt_float);
        iv_stat = (ImageView) findViewById(R.id.iv_stat);
        // Only callers that pass one of the two names checked below get a back button and an
        // immediate location and city-list start. Other callers rely on the tag Runnable for that.
        fromWhere = getIntent().getStringExtra("fromWhere");
        Log.e(TAG, "onCreate: " + fromWhere );
        if ("HomepageActivity".equals(fromWhere) || "CaseAnalysisActivity".equals(fromWhere)) {

            findViewById(R.id.store_back).setVisibility(View.VISIBLE);
            findViewById(R.id.store_back).setOnClickListener(this);

            // 1. 初始化百度定位参数
            startLocation();
            // 2. 加载城市列表,准备和定位的城市匹配
            loadCityList();
        }

        // XListView与RadioGroup
        listView = (XListView) findViewById(R.id.listView);
        // Loading more on scroll is turned off and pull-to-refresh is on. A refresh reloads
        // whichever tab is checked, using the last city and passing false for forceLoadData, where
        // tab switches pass true. With no tab checked, no case matches and no request is sent.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                int id = tabGroup.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.storeList:
                        loadStoreList(lastCityCode, lastCityName, false);
                        break;

                    case R.id.technicianList:
                        loadTechnicianList(lastCityCode, lastCityName, false);
                        break;
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        //悬浮按钮、专家咨询按钮
        bnt_float.setOnClickListener(this);
        iv_stat.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.city);
        tabGroup = (RadioGroup) findViewById(R.id.tabgroup);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.storeList://切换到店铺列表
                        // The floating voucher button and the expert-consult icon are visible only
                        // on the technician tab.
                        bnt_float.setVisibility(View.GONE);
                        iv_stat.setVisibility(View.GONE);
                        if (needRefreshWhenRadioButtonCheck) {
                            // The first tab switch (and the first after a city is chosen) forces a
                            // network load; after that, switching tabs only rebinds storeAdapter
                            // with its cached data.
                            loadStoreList(lastCityCode, lastCityName, true);
                            needRefreshWhenRadioButtonCheck = false;
                        } else {
                            // The two tabs share one list view, so returning to a tab must put its
                            // adapter back. The "0" argument picks the store placeholder handling.
                            listView.setAdapter(storeAdapter);
                            notifyDataSetChanged(storeAdapter, "0");
                        }
                        break;

                    case R.id.technicianList://切换到技师列表
                        bnt_float.setVisibility(View.VISIBLE);
                        iv_stat.setVisibility(View.VISIBLE);
                        if (needRefreshWhenRadioButtonCheck) {
                            loadTechnicianList(lastCityCode, lastCityName, true);
                            needRefreshWhenRadioButtonCheck = false;
                        } else {
                            listView.setAdapter(technicianAdapter);
                            notifyDataSetChanged(technicianAdapter, "1");
                        }
                        break;
                }
            }
        });

        // 选择城市
        findViewById(R.id.cityLayout).setOnClickListener(this);
        // 我的订单条数
        myOrderNumText = (TextView) findViewById(R.id.myOrderNum);
        myOrderNumText.setOnClickListener(this);


        // getItem returns null and getItemId returns 0. The click handler reads storeDataList
        // directly rather than going through the adapter.
        storeAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return storeDataList == null ? 0 : storeDataList.size();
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
                // A row view is inflated only when the list has none to recycle. Every field below
                // is set on each call, so a recycled row never shows values from another store.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.storelist_item2, null);
                }

                TextView title = ViewHolder.get(convertView, R.id.title);
                TextView address = ViewHolder.get(convertView, R.id.address);
                TextView distance = ViewHolder.get(convertView, R.id.distance);
                TextView counts = ViewHolder.get(convertView, R.id.counts);
                RecyclerImageView image = ViewHolder.get(convertView, R.id.image);

                //计算距离
                int dis = getDistance(storeDataList.get(position).get("storeLa"), storeDataList.get(position).get("storeLo"));
                if (dis >= 1000) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    distance.setText(df.format((double) (dis) / (double) (1000)) + "km");
                } else if (dis == -1) {
                    distance.setText("未知");
                } else {
                    distance.setText(dis + "m");
                }
                title.setText(storeDataList.get(position).get("storeName"));
                address.setText(storeDataList.get(position).get("address"));
                // The order badge appears only above 10 orders, so "11" shows "已接11单" and "10"
                // hides it. parseDouble needs orderNum to be numeric text.
                if (Double.parseDouble(storeDataList.get(position).get("orderNum")) > 10) {
                    counts.setVisibility(View.VISIBLE);
                    counts.setText("已接" + storeDataList.get(position).get("orderNum") + "单");
                }else{
                    counts.setVisibility(View.GONE);
                }

                // 设置图片
                String url = storeDataList.get(position).get("imageUrl");
                // Picasso fits the image to the view and decodes it as RGB_565. Without a URL, the
                // fixed drawable is set explicitly so a recycled row does not keep the previous
                // store's picture.
                if (!TextUtils.isEmpty(url)) {

                    Picasso.with(getApplicationContext())
                            .load(url)
                            .fit()
                            .config(Bitmap.Config.RGB_565)
                            .into(image);
                } else {
                    image.setImageResource(R.drawable.nobg_pic);
                }

                return convertView;
            }
        };

        // Mirrors storeAdapter for technicianDataList, with its own row layout and fields.
        technicianAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return technicianDataList == null ? 0 : technicianDataList.size();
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
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.technician_list_item2, null);
                }
                TextView name = ViewHolder.get(convertView,R.id.title);
                TextView tvTxt = ViewHolder.get(convertView,R.id.tv_txt);
                TextView tvNewTech = ViewHolder.get(convertView,R.id.tv_new_tech);
                TextView tvStopOrder = ViewHolder.get(convertView,R.id.tv_stop_order);
                TextView certification = ViewHolder.get(convertView,R.id.certificationText);
                TextView yearsNum = ViewHolder.get(convertView,R.id.yearsText);
                TextView distance = ViewHolder.get(convertView,R.id.distance);
                TextView tvGoodComment = ViewHolder.get(convertView, R.id.tv_good_comment);
                TextView tvCounts = ViewHolder.get(convertView,R.id.tv_counts);
                ImageView image = ViewHolder.get(convertView,R.id.iv_head_image);

                name.setText(technicianDataList.get(position).get("nickname"));
                certification.setText(technicianDataList.get(position).get("certification"));
                yearsNum.setText(technicianDataList.get(position).get("seniority") + "年经验");

                String txt = technicianDataList.get(position).get("txt");
                String tech = technicianDataList.get(position).get("label");
                tvTxt.setText(txt );
                // Only this exact text gets the grey style and the stop-order tag. Any other text
                // gets the theme colour with a red border. Both branches set colour, background
                // and tag visibility because row views are recycled.
                if("1周内无排班".equals(txt)){
                    tvTxt.setTextColor(getResources().getColor(R.color.foot_color));
                    tvTxt.setBackgroundResource(R.drawable.shape_border_grey_txt);
                    tvStopOrder.setVisibility(View.VISIBLE);
                }else{
                    tvTxt.setTextColor(getResources().getColor(R.color.color_theme));
                    tvTxt.setBackgroundResource(R.drawable.shape_border_red_txt);
                    tvStopOrder.setVisibility(View.GONE);
                }
                tvNewTech.setText(tech);
                // optString yields "" for a missing label, so technicians without a label have the
                // tag hidden.
                if("".equals(tech)){
                    tvNewTech.setVisibility(View.GONE);
                }else{
                    tvNewTech.setVisibility(View.VISIBLE);
                }
                // When the rate equals the no-review text, it is shown unchanged. Otherwise it is
                // prefixed with "好评率".
                if("暂无评价".equals(technicianDataList.get(position).get("praise_rate"))){
                    tvGoodComment.setText("暂无评价");
                }else{
                    tvGoodComment.setText("好评率"+technicianDataList.get(position).get("praise_rate"));
                }
                // Technician rows store their coordinates as "la" and "lo", while store rows use
                // "storeLa" and "storeLo". The same distance formatting follows.
                int dis = getDistance(technicianDataList.get(position).get("la"),technicianDataList.get(position).get("lo"));
                if (dis >= 1000) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    distance.setText(df.format((double) (dis) / (double) (1000)) + "km");
                } else if (dis == -1) {
                    distance.setText("未知");
                } else {
                    distance.setText(dis + "m");
                }
                tvCounts.setText("已服务" + technicianDataList.get(position).get("orderNum") + "次");

                // 设置图片
                String url = technicianDataList.get(position).get("imageUrl");
                if (!TextUtils.isEmpty(url)) {
                    Picasso.with(getApplicationContext())
                            .load(url)
                            .fit()
                            .config(Bitmap.Config.RGB_565)
                            .into(image);
                } else {
                    image.setImageResource(R.drawable.default_image);
                }
                return convertView;
            }
        };

        // The list is read through whichever tab is checked at click time, so the data list and
        // the adapter on screen must match. If no tab is checked, intent stays null and nothing
        // starts.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = null;
                int checkedId = tabGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.storeList:
                        intent = new Intent(StoreListActivity.this, StoreDetailActivity2.class);
                        intent.putExtra("storeId", storeDataList.get(position - 1).get("storeId"));//减一是因为下拉刷新控件多了一个头
                        // The store branch passes the distance as the formatted text read from the
                        // clicked row, such as "2.3km". The technician branch below passes the raw
                        // int metres, which is -1 when unknown.
                        intent.putExtra("distance", ((TextView) ViewHolder.get(itemView, R.id.distance)).getText().toString());
                        intent.putExtra("storeLa", storeDataList.get(position - 1).get("storeLa"));
                        intent.putExtra("storeLo", storeDataList.get(position - 1).get("storeLo"));
                        intent.putExtra("storeName", storeDataList.get(position - 1).get("storeName"));
                        intent.putExtra("curLa", curLa);
                        intent.putExtra("curLo", curLo);
                        break;

                    case R.id.technicianList:
                        intent = new Intent(StoreListActivity.this, TechnicianDetailActivity.class);
                        Map<String, String> technicianMap = technicianDataList.get(position - 1);
                        intent.putExtra("nickname", technicianMap.get("nickname"));
                        intent.putExtra("certification", technicianMap.get("certification"));
                        intent.putExtra("seniority", technicianMap.get("seniority"));
                        intent.putExtra("imageUrl", technicianMap.get("imageUrl"));
                        // The server's userId is passed on under the key "technicianId".
                        intent.putExtra("technicianId", technicianMap.get("userId"));
                        intent.putExtra("storeId", technicianMap.get("storeId"));
                        intent.putExtra("orderNum", technicianMap.get("orderNum"));
                        intent.putExtra("praise_rate", technicianMap.get("praise_rate"));
                        intent.putExtra("technicianLa", technicianMap.get("la"));
                        intent.putExtra("technicianLo", technicianMap.get("lo"));
                        intent.putExtra("distance", getDistance(technicianMap.get("la"), technicianMap.get("lo")));
                        break;
                }
                if(intent!=null){
                    startActivity(intent);
                }
            }
        });
        // This Runnable is stored on the list view as its tag and not run here. When run, it
        // starts location and city loading once, for callers that did not trigger them in the
        // branch above.
        listView.setTag(new Runnable() {
            @Override
            public void run() {
                if(!hasInit) {
                    startLocation();
                    loadCityList();
                    hasInit = true;
                }
            }
        });
    }

    private MyLocationListener mMyLocationListener;
    private LocationClient mLocationClient;

    /**
     * Each call builds a new LocationClient and replaces mLocationClient. It asks for Baidu
     * "bd09ll" coordinates with address data, which is what lets the listener read the city name
     * and code. The listener is registered before start so the first result is delivered.
     */
    private void startLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        mLocationClient.start();
    }

    //在其他页面返回以后处理
    @Override
    protected void onResume() {
        super.onResume();
        // Both city values must be known; otherwise there is no city to request and the flag stays
        // set for a later resume.
        if (NEEDREFRESH && !TextUtils.isEmpty(lastCityCode) && !TextUtils.isEmpty(lastCityName)) {
            int checkedId = tabGroup.getCheckedRadioButtonId();
            switch (checkedId) {
                case R.id.storeList://从店铺列表返回的操作
                    loadStoreList(lastCityCode, lastCityName, true);
                    break;

                case R.id.technicianList://从技师列表返回的操作
                    loadTechnicianList(lastCityCode, lastCityName, true);
                    break;
            }
            NEEDREFRESH = false;
        }
    }

    //单击事件
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.store_back:
                finish();
                break;
            // With no cities loaded, a click only refetches the list. That fetch may itself open
            // the chooser after matching the location. Otherwise the chooser opens under request
            // code 100.
            case R.id.cityLayout:
                if (cityList.size() == 0) {
                    loadCityList();
                } else {
                    intent = new Intent(this, CityChooseActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.myOrderNum:
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                break;
            // Before any city is known, a click only refetches the city list. After that, the
            // voucher screen receives the city name under the "districtCode" key, the same way the
            // list loads send it.
            case R.id.bnt_float:
                if ("".equals(lastCityName)) {
                    loadCityList();
                } else {
                    intent = new Intent(this, CardVoucherActivity.class);
                    intent.putExtra("districtCode", lastCityName);
                    startActivity(intent);
                }
                break;
            case R.id.iv_stat:
                freeExpert();
                break;
        }
    }

    /**
     * Notifies the adapter, then shows the placeholder only when it has no rows. The value "1"
     * also replaces the placeholder text and image with the technician-join message; any other
     * value leaves whatever the placeholder already shows.
     */
    private void notifyDataSetChanged(BaseAdapter a, String age) {
        a.notifyDataSetChanged();
        int count =  a.getCount();
        if (count == 0){
            placeHolder.setVisibility(View.VISIBLE);
            if (age.equals("1")) {
                tv_placeholder.setText("点击右上角客服图标，\n申请技师入驻哦，快来加入主人翁吧！");
                iv_placeholder.setImageResource(R.drawable.wawa);
            }
        }else {
            placeHolder.setVisibility(View.GONE);
        }
    }


    /**
     * Requests the free expert for the logged-in user with a forced load. On success, it hands the
     * expert's nickName and headImage to SPUtil keyed by expertName, then opens the chat with
     * expertName as the peer id.
     */
    private void freeExpert(){
        HttpUtils.loadData(this, true, "free-expert", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jo) throws Exception {

                SPUtil.put("nickname",jo.optString("expertName"),jo.optString("nickName"));
                SPUtil.put("expert-username-headImage",jo.optString("expertName"),jo.optString("headImage"));

                Intent intent = new Intent(StoreListActivity.this,ChatActivity.class);
                intent.putExtra("remark",jo.optString("remark"));
                intent.putExtra("userId",jo.optString("expertName"));
                intent.putExtra("phoneNum","1");
                intent.putExtra("fromWhere","ConsultListActivity");

                startActivity(intent);

            }
        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
    }


    /**
     * 加载店铺列表
     */
    private void loadStoreList(final String districtCode, final String cityName, boolean forceLoadData) {
        // Written before the request, so refresh and resume reuse this city whether or not the
        // request succeeds.
        lastCityCode = districtCode;
        lastCityName = cityName;
        HttpUtils.loadData(this, forceLoadData, "store-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jo) throws Exception {
                // The old rows are dropped only once a response arrives; after a failed request
                // the list keeps its previous contents. getJSONArray throws if "data" is missing,
                // which stops the handler before the adapter is rebound.
                storeDataList.clear();
                JSONArray array = jo.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = array.getJSONObject(i);
                    map.put("storeId", jsonObject.optString("storeId"));
                    map.put("storeCode", jsonObject.optString("storeCode"));
                    map.put("storeName", jsonObject.optString("storeName"));
                    // The server's "lo" and "la" are stored as storeLo and storeLa, the keys that
                    // getView and the click handler read.
                    map.put("storeLo", jsonObject.optString("lo"));
                    map.put("storeLa", jsonObject.optString("la"));
                    map.put("address", jsonObject.optString("address"));
                    map.put("mobile", jsonObject.optString("mobile"));
                    map.put("orderNum", jsonObject.optString("orderNum"));
                    map.put("telephone", jsonObject.optString("telephone"));
                    map.put("imageUrl", jsonObject.optString("imageUrl"));
                    map.put("range", jsonObject.optString("range"));

                    storeDataList.add(map);
                }
                // The adapter is set on every load because the technician tab may have left its
                // own adapter on the shared list view.
                listView.setAdapter(storeAdapter);
                notifyDataSetChanged(storeAdapter, "0");
                // The city label changes only after a successful load, so it keeps showing the
                // last city that actually loaded.
                cityText.setText(cityName);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh animation and stamps the time in "yyyy-MM-dd HH:mm"
                // form.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
                "districtCode", cityName,
                "la", String.valueOf(curLa),
                "lo", String.valueOf(curLo));
    }

    /**
     * 加载技师列表
     */
    private void loadTechnicianList(final String districtCode, final String cityName, boolean forceLoadData) {
        lastCityCode = districtCode;
        lastCityName = cityName;
        HttpUtils.loadData(this, forceLoadData, "dtdTechnician-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jo) throws Exception {
                technicianDataList.clear();
                //显示我的订单数量
                myOrderNumText.setText("我的订单(" + jo.optString("myOrderNum") + ")");
                JSONArray array = jo.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = array.getJSONObject(i);
                    map.put("certification", jsonObject.optString("certification"));
                    map.put("username", jsonObject.optString("username"));
                    map.put("imageUrl", jsonObject.optString("imageUrl"));
                    map.put("nickname", jsonObject.optString("nickname"));
                    map.put("txt", jsonObject.optString("txt"));
                    map.put("label", jsonObject.optString("label"));
                    map.put("userId", jsonObject.optString("userId"));
                    map.put("seniority", jsonObject.optString("seniority"));
                    map.put("orderNum", jsonObject.optString("orderNum"));
                    map.put("storeId", jsonObject.optString("storeId"));
                    map.put("praise_rate", jsonObject.optString("praise_rate"));
                    map.put("lo", jsonObject.optString("lo"));
                    map.put("la", jsonObject.optString("la"));
                    technicianDataList.add(map);
                }
                listView.setAdapter(technicianAdapter);
                notifyDataSetChanged(technicianAdapter, "1");
                cityText.setText(cityName);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
        },
                "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
                "districtCode", cityName,
                "la", String.valueOf(curLa),
                "lo", String.valueOf(curLo));
    }

    //通过经纬度格式化距离,结果为M单位
    public int getDistance(double la, double lo) {
        if (curLa == -1 && curLo == -1) {
            return -1;
        }
        return (int) DistanceUtil.getDistance(new LatLng(la, lo), new LatLng(curLa, curLo));
    }
    //通过经纬度格式化距离,结果为M单位
    public int getDistance(String la, String lo) {
        int dis = -1;
        try {
            dis = getDistance(Double.parseDouble(la), Double.parseDouble(lo));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dis;
    }

    /**
     * 加载城市列表JSON数组
     */
    private void loadCityList() {
        HttpUtils.loadData(this, true, "district-code-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject dateObj) throws Exception {
                // Both this handler and onReceiveLocation lock the activity and each checks for
                // the other's data. Whichever finishes second does the city match, so the outcome
                // does not depend on which response arrives first.
                synchronized (StoreListActivity.this) {
                    JSONArray list = dateObj.getJSONArray("data");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.optJSONObject(i);
                        JSONArray jsonArray = jsonObject.getJSONArray("children");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject city = jsonArray.optJSONObject(j);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("districtName", city.optString("districtName"));
                            map.put("districtCode", city.optString("districtCode"));
                            map.put("districtId", city.optString("districtId"));
                            cityList.add(map);
                        }
                    }

                    // A non-empty cityCode means a location result has already arrived. On a name
                    // match the store list loads for that city whatever tab is checked; with no
                    // match, the chooser opens under request code 100.
                    if (!TextUtils.isEmpty(cityCode)) {
                        boolean flag = false;
                        for (int i = 0; i < cityList.size(); i++) {
                            Map<String, String> city = cityList.get(i);
                            if (cityName.equals(city.get("districtName"))) {
                                flag = true;
                            }
                        }
                        if (flag) {
                            loadStoreList(cityCode, cityName, true);
                        } else {
                            Toast.makeText(getApplicationContext(), "你所在的城市暂无数据，请手动选择其他城市", Toast.LENGTH_LONG).show();
                            startActivityForResult(new Intent(StoreListActivity.this, CityChooseActivity.class), 100);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the chooser returned nothing, and nothing changes. The chosen name is
        // written to SPUtil before the null check on code and name.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            String districtCode = data.getStringExtra("districtCode");
            String districtName = data.getStringExtra("districtName");
            SPUtil.put("sp_logininfo", "districtCode", districtName);
            if (districtCode == null || districtName == null) {
                return;
            }
            // Setting this makes the next switch to the other tab load that tab for the new city
            // instead of showing its old rows.
            needRefreshWhenRadioButtonCheck = true;
            //加载当前选项卡的列表
            int checkedId = tabGroup.getCheckedRadioButtonId();
            switch (checkedId) {
                case R.id.storeList://从店铺列表返回的操作
                    loadStoreList(districtCode, districtName, true);
                    break;

                case R.id.technicianList://从技师列表返回的操作
                    loadTechnicianList(districtCode, districtName, true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only the listener from the most recent client created by startLocation.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
    }

    /**
     * Receives Baidu location results. Every result overwrites the coordinates and both city
     * pairs, including lastCityName and lastCityCode.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            synchronized (StoreListActivity.this) {
                curLa = location.getLatitude();
                curLo = location.getLongitude();
                cityCode = location.getCityCode();
                cityName = location.getCity();
                lastCityName = cityName;
                lastCityCode = cityCode;
                // A non-empty city code counts as success. The client is stopped so no more
                // results arrive, and the city is matched here only if the city list has already
                // loaded; otherwise loadCityList does the matching later.
                if (!TextUtils.isEmpty(cityCode)) {
                    mLocationClient.stop();
                    cityText.setText(location.getCity());
                    if (cityList.size() > 0) {
                        boolean flag = false;
                        for (int i = 0; i < cityList.size(); i++) {
                            Map<String, String> city = cityList.get(i);
                            if (location.getCity().equals(city.get("districtName"))) {
                                flag = true;
                            }
                        }

                        if (flag) {
                            try {
                                loadStoreList(cityCode, location.getCity(), true);
                                // The located city name is saved under "districtCode" only when
                                // the city matched and the load call did not throw.
                                SPUtil.put("sp_logininfo", "districtCode", location.getCity());
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "你所在的城市暂无数据，请手动选择其他城市", Toast.LENGTH_LONG).show();
                            startActivityForResult(new Intent(StoreListActivity.this, CityChooseActivity.class), 100);
                        }
                    }
                } else {
                    // Without a city, the coordinates are reset to -1 so distances read as unknown
                    // instead of coming from a position that had no city. The user is then sent to
                    // the chooser.
                    curLa = -1;
                    curLo = -1;
                    Toast.makeText(getApplicationContext(), "定位当前城市失败，请手动选择城市", Toast.LENGTH_LONG).show();
                    startActivityForResult(new Intent(StoreListActivity.this, CityChooseActivity.class), 100);
                }
            }
        }
    }
}
