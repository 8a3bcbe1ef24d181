/*
 * Runs the booking screen for reserving one technician's service: technician, service, price and
 * store details arrive as Intent extras and fill the header views, while a time slot (request
 * 100), a service recipient (request 101) and a contact (loaded from my-contact-list on resume)
 * are gathered through child activities into fields. The confirm button checks those fields in
 * turn and compares the contact's distance to the technician against the allowed range. addOrder
 * then opens a payment dialog. Its listener either records the payment and opens the order list,
 * or cancels the reservation through delInsideOrder; both paths set the list screens' refresh
 * flags and finish. The voucher balance is fetched once in onStart.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.honey.auth.util.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.HyServiceOrderModel;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.PictureUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.StringUtils;
import com.alnofen.massage.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
进行技师点钟预约
 */
public class MakeJSOrderActivity extends BaseActivity {

    private LinearLayout timeLayout, mLl_chooseservicepeople, ll_addcontectpeople, ll_address;
    private TextView chooseTime, nameText, addressText, tv_chooseservicepeople, tv_voucher_num;
    private EditText remarkText;
    /**
     * Filled from three sources: serviceType, range, serviceImageUrl, employeeId and serviceTitle
     * come from the Intent in onCreate; name, address and phoneNum come from the chosen contact in
     * loadContactList; TechnicianName and the schedu*, technicianId and schedulingId values come
     * from the slot result in onActivityResult.
     */
    private String name, address, phoneNum, serviceType, range, serviceImageUrl, employeeId, TechnicianName, serviceTitle, scheduDate, scheduTime, scheduTimeId, technicianId, schedulingId;
    private Toast mToast;

    /**
     * Id of the contact picked in loadContactList, sent with the order and the service-times
     * request.
     */
    private String contactId;
    /**
     * Distance in metres from the Intent extra "distance", defaulting to 0 when absent; -1 is
     * shown as unknown.
     */
    private int mDistance;
    /**
     * One map per row of my-contact-list, holding the string values for contact, mobile, address,
     * lo, la, district, contactId and type.
     */
    private List<Map<String, String>> contactList = new ArrayList<>();
    /**
     * Holds "yes" or "no". It decides whether tapping the contact row opens AddContactActivity
     * ("no") or UserContactInfoActivity ("yes").
     */
    private String hasDefaultContact = "no";//是否已有可显示的联系人
    /**
     * Contact coordinates kept as text. They stay empty until a contact is picked while
     * serviceType is "2"; empty values make getDistance(String, String) return -1.
     */
    private String la = "";
    private String lo = "";
    /**
     * addOrder rebuilds this list with one order model and stores it in map under "data".
     */
    private List<HyServiceOrderModel> list = new ArrayList<>();
    private Map<String, Object> map = new HashMap<>();
    /**
     * -1 is the unset marker for both technician coordinates; only when both still equal -1 does
     * getDistance(double, double) return -1.
     */
    private double technicianLa = -1;//技师的纬度
    private double technicianLo = -1;//技师的经度
    /**
     * Starts true so the first onResume loads contacts; the contact row's click sets it again so
     * returning from the contact screens reloads the list.
     */
    private boolean needRefreContact = true;

    /**
     * Recipient chosen in AddMemberArchives; addMember_caseId is sent as caseId in addOrder.
     */
    private String addMember_name, addMember_sex, addMember_age, addMember_caseId;
    private String mImageUrl;
    /**
     * Kept so each payment callback can dismiss the dialog before finishing the activity.
     */
    private Dialog mPayDialog;

    private CircleImageView mIv_headImg;
    private TextView mTv_technician_name, mTv_distance, mTv_service_year, mTv_good_comment, mTv_service_counts, mTv_priceText, mTv_service_name;

    /**
     * 照片
     */
    private GridView pictureView;
    /**
     * bitmaps and contentFilePaths are read together by the photo grid through reversed indices.
     * names gives the multipart field names, five in all, used for the files in addhyServiceTimes.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private String width, height;
    private ArrayList<String> contentFilePaths = new ArrayList<String>();
    private String[] names = {"image", "image1", "image2", "image3", "image4"};

    private String storeDetailUrl;
    /**
     * Visit number shown in the success toast of addhyServiceTimes.
     */
    private int timeCount;
    private static final String CM_PREFERENCES = "cm_preferences";
    /**
     * Makes onStart fetch the voucher count only once per activity instance.
     */
    private boolean needrefrevoucher = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after setContentView because every findViewById it calls resolves against
        // this layout.
        setContentView(R.layout.activity_makejsorder);
        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText(getIntent().getStringExtra("title"));
        serviceType = getIntent().getStringExtra("serviceType");
        range = getIntent().getStringExtra("range");
        serviceImageUrl = getIntent().getStringExtra("serviceImage");
        // The technicianId extra becomes employeeId, which addOrder sends under that key.
        employeeId = getIntent().getStringExtra("technicianId");
        serviceTitle = getIntent().getStringExtra("serviceTitle");
        width = getIntent().getStringExtra("width");
        height = getIntent().getStringExtra("height");
        initView();
    }

    /**
     * Binds views, fills the technician header from Intent extras and wires the click listeners.
     * The confirm listener reads the fields that the child screens and loadContactList fill in
     * later.
     */
    private void initView() {

        //选择时间
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        ll_addcontectpeople = (LinearLayout) this.findViewById(R.id.ll_addcontectpeople);//预约联系人
        mLl_chooseservicepeople = (LinearLayout) this.findViewById(R.id.ll_chooseservicepeople);
        tv_chooseservicepeople = (TextView) this.findViewById(R.id.tv_chooseservicepeople);
        mIv_headImg = (CircleImageView) this.findViewById(R.id.iv_headImg);
        mTv_technician_name = (TextView) this.findViewById(R.id.tv_technician_name);
        mTv_distance = (TextView) this.findViewById(R.id.tv_distance);
        mTv_service_year = (TextView) this.findViewById(R.id.tv_service_year);
        mTv_good_comment = (TextView) this.findViewById(R.id.tv_good_comment);
        mTv_service_counts = (TextView) this.findViewById(R.id.tv_service_counts);
        mTv_priceText = (TextView) this.findViewById(R.id.PriceText);
        mTv_service_name = (TextView) this.findViewById(R.id.tv_service_name);
        tv_voucher_num = (TextView) this.findViewById(R.id.tv_voucher_num);

        mImageUrl = getIntent().getStringExtra("technicianImg");
        if (!TextUtils.isEmpty(mImageUrl)) {
            // fit() scales the image to the view's size, and RGB_565 uses two bytes per pixel
            // instead of four for the decoded avatar.
            Picasso.with(getApplicationContext()).load(mImageUrl).fit().config(Bitmap.Config.RGB_565).into(mIv_headImg);
        } else {
            mIv_headImg.setImageResource(R.drawable.mothercircle_1);
        }

        mTv_technician_name.setText(getIntent().getStringExtra("technicianName"));

        mDistance = getIntent().getIntExtra("distance", 0);
        // Distances of 1000 m and more are shown in kilometres with one decimal place: 1500
        // becomes "1.5km" and 1000 becomes "1.0km". Smaller values are shown in metres, such as
        // "999m". The -1 check comes second, which is fine because -1 can never reach the first
        // branch.
        if (mDistance >= 1000) {
            DecimalFormat df = new DecimalFormat("#.0");
            mTv_distance.setText(df.format(mDistance / 1000.0) + "km");
        } else if (mDistance == -1) {
            mTv_distance.setText("未知");
        } else {
            mTv_distance.setText(mDistance + "m");
        }

        if ("暂无评价".equals(getIntent().getStringExtra("praise_rate"))) {
            mTv_good_comment.setText("暂无评价");
        } else {
            // Only the part up to and including "%" is styled. For "98%" the text is "98%好评",
            // indexOf returns 2, and setTextStyle styles characters 0 to 3, so "98%" gets the
            // theme colour at 12dp.
            String praise_rate = getIntent().getStringExtra("praise_rate") + "好评";
            int index = praise_rate.indexOf("%");
            mTv_good_comment.setText(
                    setTextStyle(praise_rate, getResources().getColor(R.color.color_theme),
                            StringUtils.dip2px(this, 12), index + 1));
        }

        mTv_service_year.setText(getIntent().getStringExtra("seniority") + "年经验");
        mTv_service_counts.setText("服务" + getIntent().getStringExtra("orderNum") + "次");
        mTv_priceText.setText("¥" + getIntent().getStringExtra("servicePrice") + "元");
        mTv_service_name.setText(getIntent().getStringExtra("serviceTitle"));

        chooseTime = (TextView) findViewById(R.id.timeText);
        nameText = (TextView) findViewById(R.id.nameText);
        ll_address = (LinearLayout) this.findViewById(R.id.ll_address);
        addressText = (TextView) this.findViewById(R.id.tv_addresstext);
        remarkText = (EditText) findViewById(R.id.remarkText);
        TextView confirmBtn = (TextView) findViewById(R.id.confirmBtn);

        // Opens the recipient picker; its RESULT_OK data is read in onActivityResult under request
        // code 101.
        mLl_chooseservicepeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MakeJSOrderActivity.this, AddMemberArchives.class);
                startActivityForResult(intent, 101);
            }
        });
        ll_addcontectpeople.setOnClickListener(new View.OnClickListener() {//没有联系人时去添加地址，否则去选择联系人
            @Override
            public void onClick(View v) {
                // Set before leaving so that onResume reloads contacts when the user comes back
                // from either contact screen.
                needRefreContact = true;
                if ("no".equals(hasDefaultContact)) { //说明用户还没有添加过地址
                    Intent intent = new Intent(MakeJSOrderActivity.this, AddContactActivity.class);
                    intent.putExtra("serviceType", serviceType);
                    intent.putExtra("startType", "add");
                    startActivity(intent);
                } else if ("yes".equals(hasDefaultContact)) {
                    // Reset to "no" before the reload so that, if no row has type "0" afterwards,
                    // the fallback in loadContactList can still pick the first contact.
                    hasDefaultContact = "no";
                    Intent intent = new Intent(MakeJSOrderActivity.this, UserContactInfoActivity.class);
                    intent.putExtra("fromwhere", "MakeJSOrderActivity");
                    intent.putExtra("serviceType", serviceType);
                    startActivity(intent);
                }
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the store and technician extras on to the slot picker; its result is read
                // under request code 100.
                Intent intent = new Intent(MakeJSOrderActivity.this, AppointmentTimeActivity.class);
                intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
                intent.putExtra("needChooseTechnician", getIntent().getBooleanExtra("needChooseTechnician", true)); //用于判断是否需要选择技师
                intent.putExtra("technicianId", getIntent().getStringExtra("technicianId")); //用于判断是不是技师点钟
                intent.putExtra("technicianName", getIntent().getStringExtra("technicianName")); //技师名称

                startActivityForResult(intent, 100);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows a toast and returns: contact
                // name, address (for serviceType "2" only), recipient text, phone present and
                // exactly 11 characters, then the chosen time text.
                String time = chooseTime.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "请选择预约人姓名及地址!", Toast.LENGTH_SHORT)
                            .show();
                    nameText.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(addressText.getText().toString().trim()) && "2".equals(serviceType)) { //预约上门服务的时侯才要判断
                    Toast.makeText(getApplicationContext(), "预约上门必须要有联系人地址!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(tv_chooseservicepeople.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请选择服务对象!", Toast.LENGTH_SHORT).show();
                    return;
                }
                    if (TextUtils.isEmpty(phoneNum)) {
                        Toast.makeText(getApplicationContext(), "请输入预约人的号码!", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Only the length is checked, so a 10-character number such as "1380013800" is
                    // rejected while any 11 characters pass.
                    if (phoneNum.length() != 11) {
                        Toast.makeText(getApplicationContext(), "联系人号码位数有误!",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                if (TextUtils.isEmpty(time)) {
                    Toast.makeText(getApplicationContext(), "请选择服务时间!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                try {
                    // The technician coordinates are parsed here so getDistance can see them. A
                    // missing extra makes parseDouble throw, and so does a non-numeric range
                    // further down; in either case the catch below places the order without the
                    // range check.
                    technicianLa = Double.parseDouble(getIntent().getStringExtra("technicianLa"));
                    technicianLo = Double.parseDouble(getIntent().getStringExtra("technicianLo"));
                    // Distance in metres from the contact's la/lo to the technician. For example,
                    // with range "5000", a distance of 3200 goes on to addOrder while 6200 shows
                    // the out-of-range toast.
                    int type = getDistance(la, lo);
                    Log.e("TAG", "onClick: "+type+"range"+Integer.valueOf(range));
                    // Both sides are in metres: the contact address's distance to the technician
                    // (-1, unknown, always passes).
                    if (type <= Integer.valueOf(range)){
                        addOrder();
                    } else {
                            // Integer division of the range for display: "5500" is shown as 5 公里.
                            Toast.makeText(getApplicationContext(), "该技师的服务范围是" + Integer.parseInt(range) / 1000 + "公里之内，您的上门地址超出服务范围", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // 技师坐标或服务范围无法解析时直接下单
                    addOrder();
                }
            }
        });
    }

    /**
     * Builds the order parameters and hands them, with an empty RequestParams and the listener
     * below, to the payment dialog from CommonUtil; the outcome arrives through the listener's
     * callbacks.
     */
    private void addOrder() {
        // Cleared first so that pressing confirm again leaves a single model in the list instead
        // of adding another.
        list.clear();
        String price = getIntent().getStringExtra("servicePrice");
        HyServiceOrderModel hySO = new HyServiceOrderModel();
        hySO.setMdServiceId(getIntent().getStringExtra("serviceId"));
        hySO.setPrice(price);
        hySO.setTimes(getIntent().getStringExtra("times"));
        list.add(hySO);
        map.put("data", list);
        // Flat key/value array, with keys at even indices and values after them. scheduDate is
        // sent as the slot's date and time joined by a space.
        final String[] params = {"storeId", getIntent().getStringExtra("storeId"),
                "mdServiceId", getIntent().getStringExtra("serviceId"),
                "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
                "employeeId", employeeId, "caseId", addMember_caseId,
                "symptomDetails", remarkText.getText().toString(),
                "type", serviceType, "contactId", contactId,
                "scheduDate", scheduDate + " " + scheduTime, "scheduTimeId", scheduTimeId,
                "schedulingId", schedulingId, "lo", lo, "la", la};

        final RequestParams requestParams = new RequestParams();
        // Used as the dialog title and, prefixed with "AN-", as the title of the uploaded payment
        // record.
        final String title = "购买" + TechnicianName + "技师的" + getIntent().getStringExtra("serviceTitle") + "服务" + price + "元";

        CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {

            @Override
            public void onPaySuccess(String paymentSource, String tradeNo, String reservationOrderId) {
                // 上传付款信息
                HttpUtils.loadData(MakeJSOrderActivity.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject jso) throws Exception {
                        Intent intent = new Intent(MakeJSOrderActivity.this, StoreOrderListActivity.class);
                        intent.putExtra("formActivity", "MakeJSOrderActivity");
                        startActivity(intent);
                        StoreListActivity.NEEDREFRESH = true;
                        StoreOrderListActivity.needRefresh = true;
                        if (mPayDialog != null && mPayDialog.isShowing()) {
                            mPayDialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(MakeJSOrderActivity.this, "支付失败，请重新预约！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MakeJSOrderActivity.this, content, Toast.LENGTH_LONG).show();
                        }
                        delInsideOrder();
                        StoreListActivity.NEEDREFRESH = true;
                        StoreOrderListActivity.needRefresh = true;
                        if (mPayDialog != null && mPayDialog.isShowing()) {
                            mPayDialog.dismiss();
                        }
                        finish();
                    }
                }, "sendUserId", MakeJSOrderActivity.this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "price", price,
                        "money", price, "title", "AN-" + title, "tradeSrouce", "1", "tradeNo", tradeNo,
                        "tradeType", "4", "reservationOrderId", reservationOrderId, "paymentSource", paymentSource, "state", "1", "上传付款信息失败");

            }

            @Override
            public void onPayFail(Context context) {
                Toast.makeText(context, "支付失败，请重新预约！", Toast.LENGTH_LONG).show();
                delInsideOrder();
                StoreListActivity.NEEDREFRESH = true;
                StoreOrderListActivity.needRefresh = true;
                if (mPayDialog != null && mPayDialog.isShowing()) {
                    mPayDialog.dismiss();
                }
                finish();
            }
        };

        // The returned dialog is stored so the callbacks above can dismiss it.
        mPayDialog = CommonUtil.getInstance().getPayDialog(this, title, price, null, listener, params, requestParams);
        mPayDialog.show();
    }

    private void delInsideOrder() {
        // Posts the status change for the hyServiceDetailId stored in the sp_logininfo
        // preferences, with the type and status codes sent as given. The success handler is empty,
        // so the response is not used.
        HttpUtils.loadData(this, true, "reservation-order-status", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jso) throws Exception {
            }

        },
                "type", "2", "status", "7", "hyServiceDetailId", SPUtil.get("sp_logininfo", "hyServiceDetailId", ""));
    }


    private void getVoucherCardData() {
        // Fetches the user's card balance for this store and service; an empty "left" is shown as
        // "0", and canUse is saved under leftCanUse in sp_logininfo.
        HttpUtils.loadData(this, true, "my-user-card-left2", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jso) throws Exception {
                String left = jso.optString("left");
                boolean canUse = jso.optBoolean("canUse");
                if ("".equals(left)) {
                    left = "0";
                }
                SPUtil.put("sp_logininfo", "leftCanUse", canUse);
                tv_voucher_num.setText(left);
            }

        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "mdStoreId", getIntent().getStringExtra("storeId")
                , "mdServiceId", getIntent().getStringExtra("serviceId"));
    }

    /**
     * timeCount keeps howTimes when status is "4" and adds one otherwise. For example, howTimes
     * "2" with status "1" gives 3, and the toast reads "第3次预约成功". parseInt throws if howTimes is
     * missing or not numeric.
     */
    private void addhyServiceTimes(String times) {
        String status = getIntent().getStringExtra("status");
        if ("4".equals(status)) {
            timeCount = Integer.parseInt(getIntent().getStringExtra("howTimes"));
        } else {
            timeCount = Integer.parseInt(getIntent().getStringExtra("howTimes")) + 1;
        }
        String[] params = new String[]{"storeId", getIntent().getStringExtra("storeId"),
                "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
                "caseId", getIntent().getStringExtra("caseId"), "symptomDetails", remarkText.getText().toString(),
                "mdServiceId", getIntent().getStringExtra("serviceId"),
                "type", times, "contactId", contactId, "scheduDate", scheduDate + " " + scheduTime};
        RequestParams requestParams = new RequestParams();
        // Only when times is "2" are the picked files attached, each under the next name from
        // names. Otherwise the request carries no RequestParams. A missing file ends the loop at
        // that point, leaving only the files added before it.
        if ("2".equals(times)) {
            if (contentFilePaths.size() > 0) {
                try {
                    for (int i = 0; i < contentFilePaths.size(); i++) {
                        requestParams.put(names[i], new File(contentFilePaths.get(i)));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestParams = null;
        }
        HttpUtils.loadData(MakeJSOrderActivity.this, true, "hyServiceTimes-add5", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jso) throws Exception {
                Toast.makeText(getApplicationContext(), "第" + String.valueOf(timeCount) + "次预约成功,您可以去我的订单页面查看订单状态", Toast.LENGTH_SHORT)
                        .show();
                StoreListActivity.NEEDREFRESH = true;
                finish();
            }
        }, requestParams, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelling a child screen keeps the earlier selection.
        // Under RESULT_OK, data is read without a null check.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 100:
                        TechnicianName = data.getStringExtra("TechnicianName");
                        scheduTimeId = data.getStringExtra("scheduTimeId");
                        scheduDate = data.getStringExtra("scheduDate");
                        scheduTime = data.getStringExtra("scheduTime");
                        technicianId = data.getStringExtra("technicianId");
                        schedulingId = data.getStringExtra("schedulingId");
                        // This text is what the confirm button later checks as the chosen time.
                        chooseTime.setText(scheduDate + " " + scheduTime);
                        break;
                    case 101:

                        addMember_name = data.getStringExtra("name");
                        addMember_sex = data.getStringExtra("sex");
                        addMember_age = data.getStringExtra("age");
                        addMember_caseId = data.getStringExtra("caseId");
                        // Because of the separator spaces, this text is non-empty after any
                        // result, which satisfies the confirm button's recipient check.
                        tv_chooseservicepeople.setText(addMember_name + "  " + addMember_sex + "  " + addMember_age);
                        break;
                }
        }
    }

    private void loadContactList() { //加载联系人列表，有默认联系人时优先显示默认联系人

        // Rebuilds contactList from the server and picks one contact: the row with type "0" if
        // there is one, else the first row. That contact's name, phone, id, address and, for
        // serviceType "2", its coordinates go into the fields the confirm button reads.
        HttpUtils.loadData(this, true, "my-contact-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jso) throws Exception {
                storeDetailUrl = jso.optString(storeDetailUrl);
                // The list and the shown texts are cleared before refilling so a contact from an
                // earlier load is not left on screen.
                contactList.clear();
                nameText.setText("");
                addressText.setText("");
                JSONArray array = jso.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    String name = "contact";
                    String phone = "mobile";
                    String address = "address";
                    String street = "lo";
                    String endStreet = "la";
                    String district = "district";
                    String contactId = "contactId";
                    String type = "type";
                    // optString turns a missing key into an empty string, so each map holds all
                    // eight keys.
                    JSONObject json = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("contact", json.optString(name));
                    map.put("mobile", json.optString(phone));
                    map.put("address", json.optString(address));
                    map.put("lo", json.optString(street));
                    map.put("la", json.optString(endStreet));
                    map.put("district", json.optString(district));
                    map.put("contactId", json.optString(contactId));
                    map.put("type", json.optString(type));
                    contactList.add(map);
                }
                if (contactList.size() > 0) { //得到type为0的默认数据，显示在预约联系人处
                    // The loop does not stop at the first match, so if several rows have type "0"
                    // the last one is the one selected.
                    for (int i = 0; i < contactList.size(); i++) {
                        if ("0".equals(contactList.get(i).get("type"))) {
                            hasDefaultContact = "yes";
                            nameText.setText(contactList.get(i).get("contact") + " " + contactList.get(i).get("mobile"));
                            // Address and coordinates are only taken for serviceType "2"; for
                            // other types, la and lo keep their earlier values (empty at first),
                            // so getDistance returns -1.
                            if ("2".equals(serviceType)) {
                                addressText.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.VISIBLE);
                                if ("".equals(contactList.get(i).get("address"))) {
                                    addressText.setText("");
                                    ll_address.setVisibility(View.GONE);
                                } else {
                                    addressText.setText(contactList.get(i).get("district") + "  " +
                                            contactList.get(i).get("address"));
                                }
                                lo = contactList.get(i).get("lo");
                                la = contactList.get(i).get("la");
                            }
                            name = contactList.get(i).get("contact");
                            address = contactList.get(i).get("district") + contactList.get(i).get("address");
                            phoneNum = contactList.get(i).get("mobile");
                            contactId = contactList.get(i).get("contactId");
                        }
                    }

                    // No row had type "0", so the first row becomes the selected contact in the
                    // same way.
                    if ("no".equals(hasDefaultContact)) { //说明目前有地址，但是还没有默认地址
                        hasDefaultContact = "yes";
                        nameText.setText(contactList.get(0).get("contact") + " " + contactList.get(0).get("mobile"));
                        if ("2".equals(serviceType)) {
                            addressText.setVisibility(View.VISIBLE);
                            ll_address.setVisibility(View.VISIBLE);
                            if ("".equals(contactList.get(0).get("address"))) {
                                addressText.setText("");
                                ll_address.setVisibility(View.GONE);
                            } else {
                                addressText.setText(contactList.get(0).get("district") + "  " +
                                        contactList.get(0).get("address"));
                            }
                            lo = contactList.get(0).get("lo");
                            la = contactList.get(0).get("la");
                        }
                        name = contactList.get(0).get("contact");
                        address = contactList.get(0).get("district") + contactList.get(0).get("address");
                        phoneNum = contactList.get(0).get("mobile");
                        contactId = contactList.get(0).get("contactId");
                    }


                } else {
                    // With no contacts, tapping the contact row opens AddContactActivity.
                    hasDefaultContact = "no";
                }

            }


        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The balance is loaded on the first start only; later starts of the same instance skip
        // it.
        if (needrefrevoucher) {
            getVoucherCardData();
            needrefrevoucher = false;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Contacts reload on the first resume and after each return from the contact screens,
        // because the contact row's click sets the flag again.
        if (needRefreContact) {
            loadContactList();
            needRefreContact = false;
        }

    }

    public int getDistance(double la2, double lo2) {
        // DistanceUtil from the Baidu map SDK returns metres as a double, and the cast drops the
        // fraction, so 1234.9 becomes 1234. The result is -1 only while both technician
        // coordinates are still -1.
        if (!(technicianLa == -1 && technicianLo == -1)) {
            return (int) DistanceUtil.getDistance(new LatLng(la2, lo2), new LatLng(technicianLa, technicianLo));
        }
        return -1;
    }

    public int getDistance(String la2,String lo2){
        // Text that cannot be parsed, including empty or null, returns -1.
        try {
            double la2Double = Double.parseDouble(la2);
            double lo2Double = Double.parseDouble(lo2);
            return getDistance(la2Double,lo2Double);
        }catch (Exception e){
            e.printStackTrace();

        }
        return -1;
    }

    private void initPhotoView() {
        // Sets up a grid that lists bitmaps in reverse order: position p shows bitmaps[size - 1 -
        // p], so the last cell shows bitmaps[0]. That last cell has no delete button and opens the
        // picture chooser. For example, with three bitmaps, position 0 shows index 2 and position
        // 2 shows index 0.
        contentFilePaths.clear();
        pictureView = (GridView) findViewById(R.id.gv_pictureview);
        pictureView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return bitmaps.size();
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
            public View getView(final int position, View view, ViewGroup viewGroup) {
                // A new item view is inflated on every call; the recycled view passed in is not
                // reused.
                View inflate = getLayoutInflater().inflate(R.layout.mamaquan_gridview_item2, null);
                ImageView picture = (ImageView) inflate.findViewById(R.id.picture);
                ImageView delete = (ImageView) inflate.findViewById(R.id.delete);
                if (position == bitmaps.size() - 1) {
                    delete.setVisibility(View.GONE);
                }

                // Picture and file indices are each reversed against their own list's size. A cell
                // opens and deletes the file matching its picture only while the two list sizes
                // line up that way.
                picture.setImageBitmap(bitmaps.get(bitmaps.size() - position - 1));

                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position == bitmaps.size() - 1) {
                            // With the add cell counted as one entry, fewer than six entries means
                            // at most five pictures, which matches the toast.
                            if (bitmaps.size() < 6) {
                                PictureUtil.getInstance().showChoosePictureDialog(MakeJSOrderActivity.this, true, 1, 1);
                            } else {
                                Toast.makeText(getApplicationContext(), "一次最多只能上传5张图片！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 查看图片
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            // The authority is the package name plus ".fileprovider" and must
                            // match a provider declared for this app. The read-permission flag
                            // lets the outside viewer open the content URI.
                            intent.setDataAndType(FileProvider.getUriForFile(MakeJSOrderActivity.this, getPackageName() + ".fileprovider",
                                    new File(contentFilePaths.get(contentFilePaths.size() - position - 1))), "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry from both lists at the reversed indices, then redraws
                        // the grid.
                        bitmaps.remove(bitmaps.size() - position - 1);
                        contentFilePaths.remove(contentFilePaths.size() - position - 1);
                        ((BaseAdapter) pictureView.getAdapter()).notifyDataSetChanged();
                    }
                });

                return inflate;
            }
        });

    }

    /*--------------------------------------------字符设置颜色--------------------------------*/
    public Spannable setTextStyle(String str, int color, int textSize, int startIndex) {
        // Both spans cover characters 0 to startIndex, excluding startIndex. AbsoluteSizeSpan(int)
        // takes pixels, which is why the caller converts 12dp with dip2px first.
        Spannable spanColor = new SpannableString(str);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        spanColor.setSpan(sizeSpan, 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(color);
        spanColor.setSpan(foregroundcolorspan, 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanColor;
    }

    /**
     * Reuses one Toast, so repeated calls replace the text on screen instead of queueing more
     * toasts.
     */
    @Override
    public void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }
}
