/*
 * Android screen that shows a member's stores, their case records and the consumption records for
 * a chosen case, grouped by time. onCreate wires three adapters and starts two requests: StoreInfo
 * fills storelist for the horizontal store strip, and getDate loads the member profile and cases.
 * Tapping a store saves its mdStoreId through SPUtil and opens BabyInfoFragment via BabyInfo.
 * Picking a case there sets caseId and calls getItemDate, which sends caseId and the saved
 * mdStoreId, so a store must be chosen first. The returned records go through addServiceMapData2
 * into serviceMapOrganizedlist, which backs both the list rows and the row click handlers.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.fragment.BabyInfoFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.CaseMapData;
import com.alnofen.massage.model.HealthExaminationRecordsData;
import com.alnofen.massage.model.HealthExaminationRecordsOrganizedData;
import com.alnofen.massage.model.MyFileData;
import com.alnofen.massage.model.ServiceMapData2;
import com.alnofen.massage.model.ServiceMapOrganizedData;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.util.JsonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for the back button and the two member rows; the
 * listener in onClick switches on the view id.
 */
public class MyFileActivity3 extends BaseActivity implements OnClickListener {

    private ListView filelv;

    private MyFileAdapter adapter;
    private MyInfoAdapter fileadapter;
    private MyStoreAdapter sadapter;
    /**
     * Cases from the case-reservation-index response; getDate replaces this reference wholesale
     * and feeds it to the adapter field.
     */
    private List<CaseMapData> mapdatalist = new ArrayList<CaseMapData>();
    /**
     * Flat consumption records in server order; getItemDate replaces it and addServiceMapData2
     * groups it, while getDate only regroups whatever it holds at the time.
     */
    private List<ServiceMapData2> serviceMaplist = new ArrayList<ServiceMapData2>();
    private String imageUrl;
    private CaseMapData mapdata;
    private PopupWindow window;
    private HorizontalListView base_lv;
    private MyFileData FileDate;
    private String username;
    private int page = 1;
    private  int totalPage = 1;
    private List<Map<String, String>> healthExaminationRecords = new ArrayList<Map<String, String>>();
    private List<HealthExaminationRecordsData> healthExaminationRecordsDatas = new ArrayList<HealthExaminationRecordsData>();
    /**
     * Time-grouped records read by MyInfoAdapter rows, their child click handlers and the filelv
     * item click; addServiceMapData2 clears and refills this same instance.
     */
    private List<ServiceMapOrganizedData> serviceMapOrganizedlist = new ArrayList<ServiceMapOrganizedData>();
    private List<HealthExaminationRecordsOrganizedData> healthExaminationRecordsOrganizedDatalist = new ArrayList<HealthExaminationRecordsOrganizedData>();
    private ServiceMapData2 ServiceMapData2;
    private ServiceMapOrganizedData serviceMapOrganizedData;
    private ServiceMapOrganizedData serviceMapOrganizedData2;
    private HealthExaminationRecordsOrganizedData healthExaminationRecordsOrganizedData;
    private HealthExaminationRecordsOrganizedData HealthExaminationRecordsOrganizedData2;
    private List<ServiceMapData2> serviceMaplisttemp2;
    private List<HealthExaminationRecordsData> healthExaminationRecordsDatas2;
    private List<Map<String,String>> babylist = new ArrayList<Map<String,String>>();
    /**
     * One map per store with keys mdStoreName and mdStoreId; StoreInfo appends to it and
     * MyStoreAdapter reads it by position, so store positions and list positions match.
     */
    private List<Map<String, String>> storelist = new ArrayList<Map<String, String>>();
    /**
     * Profile values filled by getDate's JSON callback and forwarded as extras in onClick; they
     * stay null until that response arrives.
     */
    private String hyMemberId;
    private String phone;
    private String blance;
    /**
     * Case sent by getItemDate; it starts as the first case from getDate and is replaced by a
     * selection in the fragment dialog or the popup.
     */
    private String caseId;
    private String name;
    private String account;

    /**
     * A single dialog instance reused for every store tap; BabyInfo reloads its data before each
     * show.
     */
    private BabyInfoFragment fragDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfile);
        base_lv = (HorizontalListView) findViewById(R.id.baseinfo_listview);//门店轮播图
        adapter = new MyFileAdapter(this);
        sadapter = new MyStoreAdapter(this);
        // The adapter is attached before any stores exist and attached again in StoreInfo once
        // data is set.
        base_lv.setAdapter(sadapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_deposit_records).setOnClickListener(this);//会员充值记录
        findViewById(R.id.rl_person_info).setOnClickListener(this);
        ((TextView) findViewById(R.id.page_title)).setText("门店会员");
        // Carried only to pass on to MemberInfoActivity2 in onClick.
        imageUrl = getIntent().getStringExtra("imageUrl");
        username = getIntent().getStringExtra("username");
        filelv = (ListView) findViewById(R.id.filelv);//档案lv
        fileadapter = new MyInfoAdapter(this);//档案适配器
        filelv.setAdapter(fileadapter);

        fragDialog =  new BabyInfoFragment();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Both requests are issued here, one after the other; each fills its own fields in its own
        // response handler.
        StoreInfo();
        getDate();
        base_lv.setOnItemClickListener(new OnItemClickListener() {//选择不同门店时更改宝贝信息

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {//门店调用
                // Update the highlight first, so getmSelect names this store when a record row
                // later reads its store name.
                sadapter.StorechangeSelected(arg2);
                BabyInfo();
                // Saved to preferences because getItemDate reads mdStoreId from there, not from
                // storelist; the save runs before any case can be picked in the dialog.
                SPUtil.put("sp_logininfo", "mdStoreId", storelist.get(arg2).get("mdStoreId"));
                fileadapter.notifyDataSetChanged();
            }
        });

        filelv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent intent = new Intent(MyFileActivity3.this,FileDetailActivity.class);
                // filelv positions equal serviceMapOrganizedlist positions because fileadapter is
                // backed by that list; a row tap opens the detail of the group's first record
                // only.
                intent.putExtra("hyServiceTimeId",serviceMapOrganizedlist.get(arg2).getCaseServiceMapData2().get(0).getDetail2Id());
                MyFileActivity3.this.startActivity(intent);
            }
        });

        fragDialog.setOnItemClickListener(new BabyInfoFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String babyCaseId) {
                fragDialog.dismiss();
                fragDialog.getBabyInfos().optJSONObject(position);
                // The chosen case replaces the default from getDate, and the next line also stores
                // it in this activity's intent extras.
                caseId = babyCaseId;
                getIntent().putExtra("caseId", babyCaseId);
                // Reload records for the new case combined with the store saved in preferences.
                getItemDate();
            }
        });
    }

    /**获取门店*/
    public void StoreInfo( ){
        // Loads the member's stores for the userId held in the "login" preferences.
        HttpUtils.loadData(this, true, "hy-in-store-list", new MyAsyncHttpResponseHandler() {


            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // getString throws when the key is absent, unlike the optString calls below, so
                // the handler then ends before any store is added.
                hyMemberId = response.getString("hyMemberId");
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mdStoreName", jsonObject.optString("mdStoreName"));
                    map.put("mdStoreId", jsonObject.optString("mdStoreId"));
                    // Entries are appended to storelist, never cleared, so every response adds its
                    // stores after any already present.
                    storelist.add(map);
                }
                sadapter.setResouce(storelist);
                base_lv.setAdapter(sadapter);
                sadapter.notifyDataSetChanged();

            }

        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));

    }
    /**获取档案*/
    public void BabyInfo( ){
        // Loads the cases for the userId held in "sp_logininfo" and shows them in the fragment
        // dialog.
        HttpUtils.loadData(this, true, "case-list", new MyAsyncHttpResponseHandler() {


            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                super.onMySuccess(response);
                fragDialog.setData(response.optJSONArray("data"));
                // The checked position is reset to -1 before each show.
                fragDialog.setCurCheckPosition(-1);
                fragDialog.show(getSupportFragmentManager(),"BabyInfoFragment");
            }

        }, "userId", SPUtil.get("sp_logininfo","userId",""));

    }
    /**会员中心获取*/
    public void getDate(){
        // The handler overrides both the string and the JSON form of onMySuccess: one parses the
        // body into MyFileData for the cases, the other reads the profile fields.
        HttpUtils.loadData(this, true, "case-reservation-index", new MyAsyncHttpResponseHandler() {


            @Override
            public void onMySuccess(String resp) throws Exception {
                FileDate = JsonUtil.jsonEntity(resp, MyFileData.class);
                mapdatalist =  FileDate.getCaseMapData();
               // With no cases, caseId keeps its earlier value, which is null on first load.
               if(mapdatalist.size()>0){
                    caseId = mapdatalist.get(0).getCaseId();
                }
                adapter.setResouce(mapdatalist);
                adapter.notifyDataSetChanged();
                // serviceMaplist is not set by this response, so this regroups the current
                // records; on first load it is empty and the grouped list ends up empty.
                addServiceMapData2();

                fileadapter.setResouce(serviceMapOrganizedlist);
                fileadapter.notifyDataSetChanged();
            }
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                hyMemberId = response.getString("hyMemberId");
                phone = response.getString("phone");
                blance = response.getString("blance");
                name = response.getString("name");
                account = response.getString("account");
            }

        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
    }
    /**档案中心获取档案信息*/
    public void getItemDate( ){
        // Loads consumption records for caseId at the store saved as mdStoreId; with no store
        // chosen yet, the default "" is sent.
        HttpUtils.loadData(this, true, "hy-consume-record", new MyAsyncHttpResponseHandler() {


            @Override
            public void onMySuccess(String resp) throws Exception {
                // Closes the case dialog again once the records arrive.
                fragDialog.dismiss();
                FileDate = JsonUtil.jsonEntity(resp, MyFileData.class);
                // The new records replace the old list before regrouping, so the rows show this
                // case only.
                serviceMaplist = FileDate.getConsumeRecord();

                addServiceMapData2();

                fileadapter.setResouce(serviceMapOrganizedlist);
                fileadapter.notifyDataSetChanged();
            }

        }, "caseId", caseId,"mdStoreId",SPUtil.get("sp_logininfo","mdStoreId",""));

    }
    //获取档案信息
    public void loadBabyInfo() {
        getItemDate();
    }

    /**
     * Builds a centered popup that lists babylist horizontally; tapping an entry switches caseId
     * and reloads the records the same way the fragment dialog does.
     */
    public void showPopWindow() {
        window = new PopupWindow(MyFileActivity3.this);
        //设置加载的视图
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.baby_info_dialog, null);
        HorizontalListView listView = (HorizontalListView) layout.findViewById(R.id.baby_info_listview);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Each babylist map is read by key: caseId here, and headImage, targetName,
                // targetSex and targetAge in the row view below.
                caseId = babylist.get(arg2).get("caseId");
                getItemDate();

                fileadapter.notifyDataSetChanged();
            }
        });

        MyBaseAdapter mba = new MyBaseAdapter() {

            @Override
            public View getView(final int position, View arg1, ViewGroup arg2) {
                View view = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.activity_myfile_list_item, null);
                TextView tv = (TextView) view
                        .findViewById(R.id.rel_item_name_nouse);
                ImageView iv_photo = (ImageView) view.findViewById(R.id.rel_item_image);
                ImageView iv_deit = (ImageView)view.findViewById(R.id.editBtn);
                TextView iv_file_info = (TextView)view.findViewById(R.id.rel_item_name);
                TextView iv_file_age = (TextView)view.findViewById(R.id.rel_item_age);
                ImageView iv_bg = (ImageView)view.findViewById(R.id.iv_myfile_item_bg);
                RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.layout);
                iv_deit.setVisibility(View.GONE);
                // An empty or missing headImage falls back to the bundled default image instead of
                // loading through Picasso.
                if(!TextUtils.isEmpty(babylist.get(position).get("headImage"))){
                    Picasso.with(MyFileActivity3.this).load(babylist.get(position).get("headImage")).into(iv_photo);
                }else {
                    iv_photo.setImageResource(R.drawable.default_image);
                }
                tv.setText(babylist.get(position).get("targetName"));
                iv_file_info.setText(babylist.get(position).get("targetSex"));
                iv_file_age.setText(babylist.get(position).get("targetAge"));

                return view;
            }

            @Override
            public int getCount() {
                // The count follows babylist, so the popup shows whatever that list holds when it
                // is drawn.
                return babylist.size();
            }
        };

        listView.setAdapter(mba);

        window.setContentView(layout);
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches off, so the popup keeps input until it is dismissed.
        window.setFocusable(true);
        window.setTouchable(true);
        window.getBackground().setAlpha(100);
        window.setOutsideTouchable(false);
        // Anchored to the member info layout and centered with zero offsets.
        window.showAtLocation((View) findViewById(R.id.linear_member_info), Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The member id comes from the last of StoreInfo or getDate to answer, since both
            // assign hyMemberId.
            case R.id.rl_deposit_records:
                Intent intent_deposit_records = new Intent(MyFileActivity3.this, MemberInfoActivity2.class);
                intent_deposit_records.putExtra("hyMemberId", hyMemberId);
                intent_deposit_records.putExtra("imageUrl",imageUrl);
                startActivity(intent_deposit_records);
                break;
            case R.id.rl_person_info:
                // Passes the profile fields read in getDate; before that response they are sent as
                // null extras.
                Intent arcintent = new Intent(MyFileActivity3.this,ArchiveUserInfoActivity.class);
                arcintent.putExtra("phone",phone);
                arcintent.putExtra("blance",blance);
                arcintent.putExtra("name",name);
                arcintent.putExtra("account",account);
                startActivity(arcintent);
                break;
            default:
                break;

        }

    }

    /**
     * Renders storelist as the horizontal store strip and keeps the selected index SmSelect, which
     * starts at 0, so the first store is highlighted before any tap.
     */
    public class MyStoreAdapter extends AdaBase {
        private Random rand = new Random();
        private int[] mPic = {R.drawable.sline,
        };
        private int size = mPic.length;
        int img = rand.nextInt(size);
        int SmSelect = 0;

        public MyStoreAdapter(Context context) {
            super(context);
        }

        public int getmSelect() {
            return SmSelect;
        }

        /**
         * Redraws only when the index actually changes; a tap on the selected store does nothing
         * here, but the click handler still opens the case dialog.
         */
        public void StorechangeSelected(int position) {
            if (position != SmSelect) {
                SmSelect = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every position and convertView is ignored, so no state
            // from another row carries over.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.activity_mystore_list_item, null);
            TextView item_text = (TextView) view.findViewById(R.id.rel_item_text);
            ImageView iv_item_bg = (ImageView)view.findViewById(R.id.item_bg);
            item_text.setText(storelist.get(position).get("mdStoreName"));
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
            // The selected store gets the red background with its image hidden, and the others get
            // the theme text color with the image shown.
            if (position == SmSelect) {
                iv_item_bg.setVisibility(View.GONE);
                layout.setBackgroundResource(R.drawable.red_solid);

            } else {
                item_text.setTextColor(getResources().getColor(R.color.theme_text));

                iv_item_bg.setVisibility(View.VISIBLE);

            }

            return view;
        }

    }

    /**
     * Renders CaseMapData items with photo, name and age; mSelect changes through changeSelected
     * but is not read in getView.
     */
    public class MyFileAdapter extends AdaBase {
        int mSelect = 0;

        public MyFileAdapter(Context context) {
            super(context);
        }

        public void changeSelected(int positon) {
            if (positon != mSelect) {
                mSelect = positon;
                notifyDataSetChanged();
            }
        }


        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.activity_myfile_list_item, null);
            RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.layout);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.rel_item_image);
            ImageView iv_bg = (ImageView)view.findViewById(R.id.iv_myfile_item_bg);
            TextView iv_file_info = (TextView) view.findViewById(R.id.rel_item_name);
            TextView iv_file_age = (TextView) view.findViewById(R.id.rel_item_age);
            ImageView iv_deit = (ImageView) view.findViewById(R.id.editBtn);
            iv_deit.setVisibility(View.GONE);
            // Writes the activity-level mapdata field on each call, so after a redraw it holds the
            // last case drawn.
            mapdata = (CaseMapData) list.get(position);

            iv_file_info.setText(mapdata.getTargetName());
            // The age is shown with the 岁 suffix appended.
            iv_file_age.setText(mapdata.getTargetAge()+"岁");
            if(!TextUtils.isEmpty(mapdata.getHeadImage())){
                Picasso.with(context).load(mapdata.getHeadImage()).into(iv_photo);
            }else {
                iv_photo.setImageResource(R.drawable.default_image);
            }
            return view;
        }

    }

    /**
     * One row per time group in serviceMapOrganizedlist, with one inflated child layout per record
     * in that group.
     */
    public class MyInfoAdapter extends AdaBase {

        public MyInfoAdapter(Context context) {
            super(context);
        }


        @Override
        public View getView(final int positionParent, View arg1, ViewGroup arg2) {
            View view = LayoutInflater.from(context).inflate(R.layout.myfile_list_info2, null);
            TextView tv_myfile_date = (TextView) view.findViewById(R.id.tv_myfile_date);
            LinearLayout ll_myfile_listitem_cirhead = (LinearLayout) view.findViewById(R.id.ll_myfile_listitem_cirhead);
            LinearLayout ll_deposit_listitem = (LinearLayout) view.findViewById(R.id.ll_deposit_listitem);

            // Only the first group hides ll_myfile_listitem_cirhead; the other rows keep the
            // visibility set in the layout because each row is newly inflated.
            if(positionParent == 0){
                ll_myfile_listitem_cirhead.setVisibility(View.INVISIBLE);
            }
            serviceMapOrganizedData = serviceMapOrganizedlist.get(positionParent);//获取数据
            tv_myfile_date.setText(serviceMapOrganizedData.getTv_myfile_service_date());//设置服务日期的数据
            // Children are added in list order, so records inside a group appear in server order.
            if(serviceMapOrganizedData.getCaseServiceMapData2().size() > 0){//根据添加项数据的个数来创建新的布局
                for(int i = 0 ; i < serviceMapOrganizedData.getCaseServiceMapData2().size();i++){
                    LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.myfile_list_info_add, null);
                    LinearLayout linear_time = (LinearLayout) ll.findViewById(R.id.linear_time);
                    TextView tv_myfile_service_name = (TextView) ll.findViewById(R.id.tv_myfile_service_name);
                    TextView tv_myfile_service_money = (TextView) ll.findViewById(R.id.tv_myfile_service_money);
                    TextView tv_myfile_service_time = (TextView) ll.findViewById(R.id.tv_myfile_service_time);
                    tv_myfile_service_name.setText(serviceMapOrganizedData.getCaseServiceMapData2().get(i).getName());
                    tv_myfile_service_money.setText(serviceMapOrganizedData.getCaseServiceMapData2().get(i).getMoney() + "元");
                    // A record with no time hides its whole time line instead of showing an empty
                    // label.
                    if(TextUtils.isEmpty(serviceMapOrganizedData.getCaseServiceMapData2().get(i).getTime())){
                        linear_time.setVisibility(View.GONE);
                    }else {
                        tv_myfile_service_time.setText(serviceMapOrganizedData.getCaseServiceMapData2().get(i).getTime());
                    }
                    // Copy the loop index into a final local so each child's listener keeps its
                    // own record position.
                    final int positonpi = i;
                    ll_deposit_listitem.addView(ll);
                    ll.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {//跳转页面时
                            // Only records whose type is the string "1" open the detail screen;
                            // any other type, including null, shows a toast.
                            if("1".equals(serviceMapOrganizedlist.get(positionParent).getCaseServiceMapData2().get(positonpi).getType())){
                                Intent intent = new Intent(MyFileActivity3.this,FileDetailActivity.class);
                                // The store name comes from the strip's current selection, not
                                // from the record, so it follows whichever store is highlighted.
                                intent.putExtra("mdStoreName",storelist.get(sadapter.getmSelect()).get("mdStoreName"));
                                intent.putExtra("hyServiceTimeId",serviceMapOrganizedlist.get(positionParent).getCaseServiceMapData2().get(positonpi).getDetail2Id());
                                MyFileActivity3.this.startActivity(intent);
                            }else{
                                showToast("商品不可点击");
                            }
                        }
                    });


                }
            }

            return view;
        }

    }



    /**
     * Groups runs of records with equal time strings into ServiceMapOrganizedData entries. Each
     * record is compared only with the last group, so times A, A, B, A give three groups, [A: 2
     * records], [B: 1], [A: 1]. An empty serviceMaplist leaves the result empty.
     */
    private void addServiceMapData2(){
        serviceMapOrganizedlist.clear();
        if(serviceMaplist.size()>0){
            // Copies the five fields into a new object instead of reusing the parsed record.
            ServiceMapData2 serviceMapData2 = new ServiceMapData2();
            serviceMapData2.setTime(serviceMaplist.get(0).getTime());
            serviceMapData2.setMoney(serviceMaplist.get(0).getMoney());
            serviceMapData2.setName(serviceMaplist.get(0).getName());
            serviceMapData2.setType(serviceMaplist.get(0).getType());
            serviceMapData2.setDetail2Id(serviceMaplist.get(0).getDetail2Id());

            ServiceMapOrganizedData serviceMapOrganizedData = new ServiceMapOrganizedData();
            // The group's date label is the full time string of its first record, and later
            // records are matched against that string.
            serviceMapOrganizedData.setTv_myfile_service_date(serviceMaplist.get(0).getTime());
            List<ServiceMapData2> serviceMaplisttemp = new ArrayList<ServiceMapData2>();
            serviceMaplisttemp.add(serviceMapData2);
            serviceMapOrganizedData.setCaseServiceMapData2(serviceMaplisttemp);
            serviceMapOrganizedlist.add(serviceMapOrganizedData);

            for(int i = 1 ; i < serviceMaplist.size();i++){
                // A match with the last group's label appends to that group; otherwise the else
                // branch starts a new group, stored in the activity fields
                // serviceMapOrganizedData2 and serviceMaplisttemp2.
                if(serviceMapOrganizedlist.get(serviceMapOrganizedlist.size() - 1).getTv_myfile_service_date().equals(serviceMaplist.get(i).getTime())){
                    ServiceMapData2 serviceMapData3 = new ServiceMapData2();
                    serviceMapData3.setTime(serviceMaplist.get(i).getTime());
                    serviceMapData3.setMoney(serviceMaplist.get(i).getMoney());
                    serviceMapData3.setName(serviceMaplist.get(i).getName());
                    serviceMapData3.setType(serviceMaplist.get(i).getType());
                    serviceMapData3.setDetail2Id(serviceMaplist.get(i).getDetail2Id());

                    serviceMapOrganizedlist.get(serviceMapOrganizedlist.size() - 1).getCaseServiceMapData2().add(serviceMapData3);
                }else{
                    ServiceMapData2 serviceMapData4 = new ServiceMapData2();
                    serviceMapData4.setTime(serviceMaplist.get(i).getTime());
                    serviceMapData4.setMoney(serviceMaplist.get(i).getMoney());
                    serviceMapData4.setName(serviceMaplist.get(i).getName());
                    serviceMapData4.setType(serviceMaplist.get(i).getType());
                    serviceMapData4.setDetail2Id(serviceMaplist.get(i).getDetail2Id());

                    serviceMapOrganizedData2 = new ServiceMapOrganizedData();
                    serviceMapOrganizedData2.setTv_myfile_service_date(serviceMaplist.get(i).getTime());
                    serviceMaplisttemp2 = new ArrayList<ServiceMapData2>();
                    serviceMaplisttemp2.add(serviceMapData4);
                    serviceMapOrganizedData2.setCaseServiceMapData2(serviceMaplisttemp2);
                    serviceMapOrganizedlist.add(serviceMapOrganizedData2);
                }
            }
        }

    }
}
