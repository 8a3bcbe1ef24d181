/*
 * Books a service at a store: it reads service, store and technician details from the launching
 * intent, shows them, and collects a contact, a service recipient, a time, a technician and up to
 * five photos before submitting. Contacts load from "my-contact-list" in onResume while
 * needRefreContact is set. The time page (request 100) and recipient page (request 101) return
 * their choices through onActivityResult, which also adds camera or album picks to the bitmaps and
 * contentFilePaths lists behind the photo grid. The technician row fetches bookable technicians
 * into canChooses and opens a picker that sets memployeeId. The confirm button validates, checks
 * the contact's distance against range, and submits through addOrder2.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.HyServiceOrderModel;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.DateUtils;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.PictureUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeOrderActivity extends BaseActivity {

	private static final String CM_PREFERENCES = "cm_preferences";
	/** 用户名 */
	private String name, phoneNum, address;
	/**
	 * 预约时间，选择的技师ID,选择技师的工作时间ID
	 */
	private String schedulingId, technicianId, scheduDate, scheduTime, scheduTimeId;
	/** 预约姓名，预约地址 */
	private TextView nameText, addressText;
	/** 预约信息 */
	private EditText remarkText;
	/**
	 * Only ever dismissed, and only if it is showing, after the payment record in addOrder is
	 * accepted.
	 */
	private Dialog calculateDialog;
	private TextView tv_chooseservicepeople;
	private String addMember_age;
	private String addMember_name;
	private String addMember_sex;
	private String addMember_caseId;

	/** 上一次选择的用户ID */
	private String contactId;
	/** 保存预约的普通上门的联系人信息 */
	private List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();
	/** 是否有默认的联系人 */
	private String hasDefaultContact = "no";
	/** 技师名称 */
	private String TechnicianName;
	/**
	 * Service radius as a decimal string; the confirm button compares it with a distance in meters
	 * and divides it by 1000 for the kilometer figure in its toast.
	 */
	private String range;
	private ImageView iv_address;
	private GridView pictureView;
	private LinearLayout ll_notice;
	/** 次数 */
	private int timeCount;
	/** 服务类型，1:门店 2.上门 */
	private String serviceType;

	/**
	 * Reassigned inside loadContactList from the response key named by its own current value.
	 */
	private String storeDetailUrl;
	/** 服务图片地址 */
	private String serviceImageUrl;
	private String employeeId;
	/** 详细地址的经纬度 */
	private String la = "", lo = "";
	/**
	 * Single-entry order model list reused by addOrder; it is cleared on each call so repeated
	 * submissions do not stack models.
	 */
	private List<HyServiceOrderModel> list = new ArrayList<HyServiceOrderModel>();
	/**
	 * Technicians whose "canChoose" is the string "true", refilled on every tap of the technician
	 * row and indexed by list position in the picker dialog.
	 */
	private List<JSONObject> canChooses = new ArrayList<JSONObject>();
	/** 预约门店服务入参 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Gson gson = new Gson();
	private LinearLayout ly_select_teach;
	private TextView chooseTime, teacher_names;
	/**
	 * Technician uuid picked in the dialog; confirm refuses to submit while it is empty, it is
	 * sent as "employeeId" by addOrder2, and it is passed to the time page as "mdEmployeeId".
	 */
	private String memployeeId;
	/** 门店的经纬度 */
	private double storeLa = -1, storeLo = -1;
	/** 是否需要刷新联系人信息 */
	private boolean needRefreContact = true;

	private String height;
	private String width;

	/**
	 * Copies intent extras into fields, then builds the views; ly_select_teach must be found
	 * before initView because initView attaches its click listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_makeorder2);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the picture helper's data before leaving so picked photos do not carry
				// over to the next booking screen.
				PictureUtil.getInstance().clearData(MakeOrderActivity.this);
				finish();
			}
		});
		((TextView) findViewById(R.id.page_title)).setText(getIntent().getStringExtra("title"));
		serviceType = getIntent().getStringExtra("serviceType");
		range = getIntent().getStringExtra("range");
		serviceImageUrl = getIntent().getStringExtra("serviceImage");
		employeeId = getIntent().getStringExtra("technicianId");
		width = getIntent().getStringExtra("width");
		height = getIntent().getStringExtra("height");

		ly_select_teach = (LinearLayout) findViewById(R.id.ly_select_teach);
		teacher_names = (TextView) findViewById(R.id.teacher_names);
		initView();
	}

	/**
	 * Fills the page from intent extras, hides rows that depend on the caller, and wires every
	 * click handler; the placeholder bitmap is added before initPhotoView so the grid starts with
	 * one "add" cell.
	 */
	private void initView() {
		tv_chooseservicepeople = (TextView) findViewById(R.id.tv_chooseservicepeople);
		ImageView serviceImage = (ImageView) findViewById(R.id.image);
		TextView title = (TextView) findViewById(R.id.title);
		TextView content = (TextView) findViewById(R.id.content);
		TextView howLongText = (TextView) findViewById(R.id.howLongText);
		TextView priceText = (TextView) findViewById(R.id.PriceText);
		// Bookings from the store order list need no service recipient, so that row is hidden here
		// and the recipient check in the confirm handler is skipped for the same caller.
		if ("StoreOrderListActivity".equals(getIntent().getStringExtra("fromWhere"))) {
			findViewById(R.id.ll_chooseservicepeople).setVisibility(View.GONE);
			findViewById(R.id.tv_complaint_mendian).setVisibility(View.GONE);

		}
		if ("TechnicianDetailActivity".equals(getIntent().getStringExtra("fromWhere"))) {
			findViewById(R.id.tv_complaint_mendian).setVisibility(View.GONE);
		}

		chooseTime = (TextView) findViewById(R.id.timeText);
		nameText = (TextView) findViewById(R.id.nameText);
		addressText = (TextView) findViewById(R.id.tv_addresstext);
		remarkText = (EditText) findViewById(R.id.remarkText);
		TextView confirmBtn = (TextView) findViewById(R.id.confirmBtn);
		bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.addimageinmamaquan));
		initPhotoView();
		ScrollView yuyueLayout = (ScrollView) findViewById(R.id.yuyueLayout);
		title.setText(getIntent().getStringExtra("serviceTitle"));
		content.setText(getIntent().getStringExtra("serviceContent"));
		howLongText.setText(getIntent().getStringExtra("serviceTime") + "分钟/次");
		// The price string is parsed as a float and truncated toward zero, so "88.5" shows as
		// "¥88元".
		priceText.setText("¥" + (int) Float.parseFloat(getIntent().getStringExtra("servicePrice")) + "元");
		iv_address = (ImageView) findViewById(R.id.iv_address);
		findViewById(R.id.ll_chooseservicepeople).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MakeOrderActivity.this, AddMemberArchives.class);
				// Request code 100 is the time page and 101 the recipient page; onActivityResult
				// switches on these values.
				startActivityForResult(intent, 101);
			}
		});
		// 添加联系人点击事件
		findViewById(R.id.ll_addcontectpeople).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the flag makes the next onResume reload contacts, so whatever was added
				// or chosen on the next page replaces the current contact.
				needRefreContact = true;
				// hasDefaultContact is "yes" whenever loadContactList found at least one contact,
				// so an empty list leads to adding a contact and a non-empty one to choosing among
				// them.
				if ("no".equals(hasDefaultContact)) {
					// 新增联系人
					Intent i = new Intent(MakeOrderActivity.this, AddContactActivity.class);
					i.putExtra("serviceType", serviceType);
					i.putExtra("startType", "add");
					startActivity(i);

				} else if ("yes".equals(hasDefaultContact)) {
					// Reset before leaving; the reload in onResume sets it back to "yes" if the
					// user still has contacts.
					hasDefaultContact = "no";
					// 选择联系人
					Intent i = new Intent(MakeOrderActivity.this, UserContactInfoActivity.class);
					i.putExtra("serviceType", serviceType);
					startActivity(i);
				}
			}
		});

		/**
		 * 时间，跳转到门店的时间页面
		 */
		findViewById(R.id.timeLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time page returns the date, time, time slot and technician fields read under
				// request code 100 in onActivityResult.
				startActivityForResult(
						new Intent(MakeOrderActivity.this, AppointmentTimeStortActivity1.class)
								.putExtra("storeId", getIntent().getStringExtra("storeId"))
								.putExtra("needChooseTechnician", getIntent().getBooleanExtra("needChooseTechnician", true))
								.putExtra("technicianId", getIntent().getStringExtra("technicianId"))
								.putExtra("mdEmployeeId", memployeeId)
								.putExtra("technicianName", getIntent().getStringExtra("technicianName")), 100);
			}
		});

		// Technician availability depends on the chosen time, so the list is fetched fresh on each
		// tap rather than once.
		ly_select_teach.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取到该门店下面所有可预约(上门)的技师
				HttpUtils.loadData(MakeOrderActivity.this, true, "employee-yuyue-wx", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject object) throws Exception {
						// Clears first so the previous fetch's technicians do not remain in the
						// picker.
						canChooses.clear();
						JSONArray arr = object.optJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							if ("true".equals(arr.optJSONObject(i).optString("canChoose"))) {
								canChooses.add(arr.optJSONObject(i));
							}
						}
						// The dialog writes the chosen name into teacher_names and the uuid into
						// memployeeId.
						addServiceDialog(teacher_names);
					}
				}, "storeId", getIntent().getStringExtra("storeId"), "date", TextUtils.isEmpty(chooseTime.getText().toString()
						.trim()) ? DateUtils.getYestoryDate() : chooseTime.getText().toString().trim().substring(0, 10), "yuYueTime", TextUtils.isEmpty(chooseTime
						.getText().toString().trim()) ? "" : chooseTime.getText().toString().trim() + ":00");
			}
		});

		// 加载网络图片
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (!TextUtils.isEmpty(imageUrl)) {
			Picasso.with(getApplicationContext()).load(imageUrl).fit().centerCrop().config(Bitmap.Config.RGB_565).into(serviceImage);
		} else {
			serviceImage.setImageResource(R.drawable.service_placehoder);
		}
		// 确认预约按钮
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks below run in a fixed order and stop at the first failure: contact
				// name, address (door-to-door type "2" only), service recipient, phone present,
				// phone of exactly 11 characters, time, technician.
				String orderTime = chooseTime.getText().toString();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getApplicationContext(), "请选择预约人姓名及地址!", Toast.LENGTH_SHORT).show();
					nameText.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(addressText.getText().toString().trim()) && "2".equals(serviceType)) {
					Toast.makeText(getApplicationContext(), "预约上门必须要有联系人地址!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(tv_chooseservicepeople.getText().toString())
						&& !"StoreOrderListActivity".equals(getIntent().getStringExtra("fromWhere"))) {
					Toast.makeText(getApplicationContext(), "请选择服务对象!", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(getApplicationContext(), "请输入预约人的号码!", 0).show();
					return;
				}
				if (phoneNum.length() != 11) {
					Toast.makeText(getApplicationContext(), "联系人号码位数有误!", 0).show();
					return;
				}
				if (TextUtils.isEmpty(orderTime)) {
					Toast.makeText(getApplicationContext(), "请选择服务时间!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(memployeeId)) {
					Toast.makeText(getApplicationContext(), "请选择技师", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any exception from the parsing below, such as missing store coordinates or a
				// non-numeric range, skips the distance check and submits directly through the
				// catch block.
				try {
					storeLa = Double.parseDouble(getIntent().getStringExtra("storeLa"));
					storeLo = Double.parseDouble(getIntent().getStringExtra("storeLo"));
					// getDistance returns -1 when the contact coordinates do not parse (la and lo
					// stay "" unless type is "2"), and -1 is below any non-negative range, so the
					// order goes through. Example: range "5000", distance 6200 fails and the toast
					// says 5 kilometers.
					if (getDistance(la, lo) <= Integer.valueOf(range)) {
						addOrder2();
					} else {
						Toast.makeText(getApplicationContext(), "该门店的服务范围是" + Integer.parseInt(range) / 1000 + "公里之内，您的上门地址超出服务范围",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					addOrder2();
				}
			}
		});
		// Store-visit type "1" hides the photo row, so only door-to-door bookings collect
		// pictures.
		if ("1".equals(serviceType)) {
			findViewById(R.id.ll_add_photo).setVisibility(View.GONE);
		}
	}

	/**
	 * 选择技师
	 * 
	 * @param tv
	 */
	private void addServiceDialog(final TextView tv) {
		// Builds the picker over canChooses; a row tap closes the dialog and records that
		// technician, while Cancel only dismisses, leaving any earlier choice in place.
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setTitle("选择技师").setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final Dialog dialog = builder.create(R.layout.dialog_add_teach);
		dialog.setCanceledOnTouchOutside(false);
		ListView list = (ListView) dialog.findViewById(R.id.list);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to canChooses because the adapter below shows that list
				// in order.
				final JSONObject obj = canChooses.get(position);
				dialog.dismiss();
				memployeeId = obj.optString("uuid");
				tv.setText(obj.optString("name"));
			}
		});
		list.setAdapter(new MyBaseAdapter() {
			@Override
			public int getCount() {
				return canChooses == null ? 0 : canChooses.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated once and reused when the list recycles them; each call
				// rewrites the name, so reused rows never show a stale entry.
				if (convertView == null) {
					convertView = LayoutInflater.from(MakeOrderActivity.this).inflate(R.layout.fuwu_item_small2, null);
				}
				final JSONObject obj = canChooses.get(position);
				((TextView) ViewHolder.get(convertView, R.id.itemName)).setText(obj.optString("name"));
				return convertView;
			}
		});
		dialog.show();
	}

	/**
	 * Submits a booking only when the caller is not the store order list. For door-to-door type
	 * "2" it hands the parameters and photos to a pay dialog and records the payment afterwards;
	 * for any other type it posts straight to "hyServiceOrder-add5".
	 */
	private void addOrder() {
		list.clear();
		final String price = getIntent().getStringExtra("servicePrice");
		HyServiceOrderModel model = new HyServiceOrderModel();
		model.setMdServiceId(getIntent().getStringExtra("serviceId"));
		model.setPrice(price);
		model.setTimes(getIntent().getStringExtra("times"));
		list.add(model);
		map.put("data", list);
		/** 本地门店预约添加 */
		if (!"StoreOrderListActivity".equals(getIntent().getStringExtra("fromWhere"))) {
			String[] params = new String[] { "storeId", getIntent().getStringExtra("storeId"), "userId", getSharedPreferences("login", 0).getString("userId", ""), "caseId",
					addMember_caseId, "symptomDetails", remarkText.getText().toString(), "mdServiceId", getIntent().getStringExtra("serviceId"), "type", serviceType, "contactId",
					contactId, "scheduDate", scheduDate + " " + scheduTime, "scheduTimeId", scheduTimeId, "lo", lo, "la", la };
			RequestParams rp = new RequestParams();
			// Files are keyed by position through names, whose five keys match the grid's
			// five-photo limit.
			if (contentFilePaths.size() > 0) {
				try {
					for (int i = 0; i < contentFilePaths.size(); i++) {
						rp.put(names[i], new File(contentFilePaths.get(i)));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// 上门和门店具体调用那个接口的处理
			if ("2".equals(serviceType)) {
				// Used both as the pay dialog title and, prefixed with "AN-", as the payment
				// record title.
				final String productTitle = "购买" + TechnicianName + "技师的" + getIntent().getStringExtra("serviceTitle") + "服务" + price + "元";
				CommonUtil.OnPayFinishListener payFinishListener;
				payFinishListener = new CommonUtil.OnPayFinishListener() {

					@Override
					public void onPaySuccess(String paySource, String tradeNo, String businessNum) {
						// Runs only after payment succeeds; businessNum from the pay flow is sent
						// as the reservation order id that links the payment to the booking.
						HttpUtils.loadData(MakeOrderActivity.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {

							@Override
							public void onMySuccess(JSONObject object) throws Exception {
								Toast.makeText(getApplicationContext(), "预约成功,您可以去'我的订单'页面查看订单状态", Toast.LENGTH_LONG).show();
								StoreListActivity.NEEDREFRESH = true;
								StoreOrderListActivity.needRefresh = true;
								if (calculateDialog != null && calculateDialog.isShowing()) {
									calculateDialog.dismiss();
								}
								finish();
							}
						},
								"sendUserId", getSharedPreferences("login", 0).getString("userId", ""), "price", price, "money", price, "title", "AN-" + productTitle, "tradeSrouce", "1",
								"tradeNo", tradeNo, "tradeType", "4", "reservationOrderId", businessNum, "paymentSource", paySource, "state", "1", "上传付款信息失败");
					}

					@Override
					public void onPayFail(Context context) {
						// Payment failure still finishes the screen and flags the list screens for
						// refresh, since the booking exists and can be paid later.
						Toast.makeText(context, "预约成功但未支付,您可以去'我的订单'页面继续支付", Toast.LENGTH_LONG).show();
						StoreListActivity.NEEDREFRESH = true;
						StoreOrderListActivity.needRefresh = true;
						finish();
					}
				};
				Dialog payDialog = CommonUtil.getInstance().getPayDialog(this, productTitle, price, null, payFinishListener, params, rp);
				payDialog.show();
			} else {
				HttpUtils.loadData(this, true, "hyServiceOrder-add5", new HttpUtils.MyAsyncHttpResponseHandler() {

					@Override
					public void onMySuccess(JSONObject object) throws Exception {
						Toast.makeText(getApplicationContext(), "预约成功,您可以去我的订单页面查看订单状态", Toast.LENGTH_SHORT).show();

						StoreOrderListActivity.needRefresh = true;
						StoreListActivity.NEEDREFRESH = true;
						finish();
					}
				}, null, params);
			}
		}
	}

	/**
	 * Sends the booking as a "tel-record-add" request with the chosen technician, store, time,
	 * contact and remarks, plus any photos. Example: scheduDate "2024-05-01" with scheduTime
	 * "14:30" becomes reservationTime "2024-05-01 14:30:00".
	 */
	private void addOrder2() {
		String[] params2 = new String[] { "employeeId", memployeeId, "storeId", getIntent().getStringExtra("storeId"), "reservationTime", scheduDate + " " + scheduTime + ":00", "userId",
				getSharedPreferences("login", 0).getString("userId", ""), "serviceName", getIntent().getStringExtra("serviceTitle"), "symptomDetails", remarkText.getText().toString(),
				"contactId", contactId };
		RequestParams rp = new RequestParams();
		try {
			// With no photos the loop does nothing and the request carries only the text
			// parameters.
			for (int i = 0; i < contentFilePaths.size(); i++) {
				rp.put(names[i], new File(contentFilePaths.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.loadData(this, true, "tel-record-add", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject object) throws Exception {
				Toast.makeText(getApplicationContext(), "预约成功,您可以去我的订单页面查看订单状态", Toast.LENGTH_SHORT).show();
				// Setting these static flags lets the store list and order list reload when the
				// user returns to them.
				StoreListActivity.NEEDREFRESH = true;
				StoreOrderListActivity.needRefresh = true;
				finish();
			}
		}, rp, params2);
	}

	/** 添加当前是预约的何次 */
	private void addhyServiceTimes(String serviceType2) {
		// Picks which visit number the booking is. Example: howTimes "2" with status "4" gives 2,
		// while any other status gives 3, shown in the success toast as "第3次".
		if ("4".equals(getIntent().getStringExtra("status"))) {
			timeCount = Integer.parseInt(getIntent().getStringExtra("howTimes"));
		} else {
			timeCount = Integer.parseInt(getIntent().getStringExtra("howTimes")) + 1;
		}
		String[] params = new String[] { "storeId", getIntent().getStringExtra("storeId"), "userId", getSharedPreferences("login", 0).getString("userId", ""), "caseId",
				getIntent().getStringExtra("caseId"), "symptomDetails", remarkText.getText().toString(), "mdServiceId", getIntent().getStringExtra("serviceId"), "type", serviceType2,
				"contactId", contactId, "scheduDate", scheduDate + " " + scheduTime };
		RequestParams rp = new RequestParams();
		// 预约上门时添加附加图片信息
		if ("2".equals(serviceType2)) {
			if (contentFilePaths.size() > 0) {
				try {
					for (int i = 0; i < contentFilePaths.size(); i++) {

						rp.put(names[i], new File(contentFilePaths.get(i)));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Store visits send no multipart body, so photos are dropped even if some were picked.
			rp = null;
		}
		HttpUtils.loadData(this, true, "hyServiceTimes-add5", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject object) throws Exception {
				Toast.makeText(getApplicationContext(), "第" + timeCount + "次预约成功,您可以去我的订单页面查看订单状态", Toast.LENGTH_SHORT).show();
				StoreListActivity.NEEDREFRESH = true;
				finish();
			}
		}, rp, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results return here, so neither the switch nor the picture helper below sees
		// them.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 100:
			TechnicianName = data.getStringExtra("TechnicianName");
			scheduTimeId = data.getStringExtra("scheduTimeId");
			scheduDate = data.getStringExtra("scheduDate");
			scheduTime = data.getStringExtra("scheduTime");
			technicianId = data.getStringExtra("technicianId");
			schedulingId = data.getStringExtra("schedulingId");
			// The same "date time" text is later cut to its first ten characters for the
			// technician query and given ":00" for the request time.
			chooseTime.setText(scheduDate + " " + scheduTime);
			break;
		case 101:
			addMember_name = data.getStringExtra("name");
			addMember_sex = data.getStringExtra("sex");
			addMember_age = data.getStringExtra("age");
			addMember_caseId = data.getStringExtra("caseId");
			tv_chooseservicepeople.setText(addMember_name + "  " + addMember_sex + "  " + addMember_age);
			break;
		default:
			break;
		}
		// Every OK result is passed to the picture helper, but only a non-null result file under
		// the two request codes below is added to the grid.
		PictureUtil pu = PictureUtil.getInstance();
		pu.onActivityResult(requestCode, resultCode, data, 0);
		if (pu.getResultFile() != null && (12452 == requestCode || 12450 == requestCode)) {// 从相机或相册获得的图片加入列表
			contentFilePaths.add(pu.getResultFile().getPath());
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Thumbnails are decoded at a quarter of the screen width, one grid cell's share, to
			// keep the bitmaps small.
			bitmaps.add(pu.getBitmapFromFile(pu.getResultFile().getPath(), this, metric.widthPixels / 4));
			((BaseAdapter) pictureView.getAdapter()).notifyDataSetChanged();
		}
	}

	/** 加载联系人列表 */
	private void loadContactList() {
		// Rebuilds contactList from the server and picks one contact to fill name, phoneNum,
		// address, contactId and, for type "2", la and lo; the text views are cleared first so an
		// empty list leaves nothing shown.
		HttpUtils.loadData(this, true, "my-contact-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject object) throws Exception {
				storeDetailUrl = object.optString(storeDetailUrl);
				contactList.clear();
				nameText.setText("");
				addressText.setText("");
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("contact", obj.optString("contact"));
					map.put("mobile", obj.optString("mobile"));
					map.put("address", obj.optString("address"));
					map.put("lo", obj.optString("lo"));
					map.put("la", obj.optString("la"));
					map.put("district", obj.optString("district"));
					map.put("contactId", obj.optString("contactId"));
					map.put("type", obj.optString("type"));
					contactList.add(map);
				}
				if (contactList.size() > 0) {
					// The loop does not break, so when several contacts have type "0" the last of
					// them is the one used.
					for (int i = 0; i < contactList.size(); i++) {
						if ("0".equals(contactList.get(i).get("type"))) {
							hasDefaultContact = "yes";
							nameText.setText(contactList.get(i).get("contact") + " " + contactList.get(i).get("mobile"));
							if ("2".equals(serviceType)) {
								addressText.setVisibility(View.VISIBLE);
								iv_address.setVisibility(View.INVISIBLE);
								addressText.setText(contactList.get(i).get("district") + "  " + contactList.get(i).get("address"));
								lo = contactList.get(i).get("lo");
								la = contactList.get(i).get("la");
							}
							name = contactList.get(i).get("contact");
							address = contactList.get(i).get("district") + contactList.get(i).get("address");
							phoneNum = contactList.get(i).get("mobile");
							contactId = contactList.get(i).get("contactId");

						}
					}
					// With no type "0" contact, the first contact in the list is used instead.
					if ("no".equals(hasDefaultContact)) {
						hasDefaultContact = "yes";
						nameText.setText(contactList.get(0).get("contact") + " " + contactList.get(0).get("mobile"));
						if ("2".equals(serviceType)) {
							addressText.setVisibility(View.VISIBLE);
							iv_address.setVisibility(View.INVISIBLE);
							addressText.setText(contactList.get(0).get("district") + "  " + contactList.get(0).get("address"));
							lo = contactList.get(0).get("lo");
							la = contactList.get(0).get("la");
						}
						name = contactList.get(0).get("contact");
						address = contactList.get(0).get("district") + contactList.get(0).get("address");
						phoneNum = contactList.get(0).get("mobile");
						contactId = contactList.get(0).get("contactId");
					}
				} else {
					hasDefaultContact = "no";
				}
			}
		}, "userId", getSharedPreferences("login", 0).getString("userId", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag starts true, so the first resume always loads contacts; afterwards only the
		// contact row sets it again.
		if (needRefreContact) {
			loadContactList();
			needRefreContact = false;
		}
	}

	/**
	 * Returns the straight-line distance in whole meters from the given point to the store, or -1
	 * while both store coordinates still hold their -1 initial value.
	 */
	public int getDistance(double destLat, double destLng) {
		if (storeLa == -1 && storeLo == -1) {
			return -1;
		}
		int distance = (int) DistanceUtil.getDistance(new LatLng(destLat, destLng), new LatLng(storeLa, storeLo));
		return distance;
	}

	/**
	 * Any parse failure, including empty or null strings, returns -1 instead of throwing, which
	 * the confirm handler then treats as within range.
	 */
	public int getDistance(String destLat, String destLng) {
		try {
			return getDistance(Double.parseDouble(destLat), Double.parseDouble(destLng));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Index 0 always holds the "add" placeholder; each picked photo is appended, so bitmaps index
	 * k matches contentFilePaths index k - 1.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ArrayList<String> contentFilePaths = new ArrayList<String>();
	/**
	 * Multipart keys for up to five photos, matching the grid's limit.
	 */
	private String[] names = new String[] { "image", "image1", "image2", "image3", "image4" };

	/** 初始化图片选择控件 */
	private void initPhotoView() {
		contentFilePaths.clear();
		pictureView = (GridView) findViewById(R.id.gv_pictureview);
		pictureView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh view is inflated on every call, so hiding delete on the placeholder cell
				// needs no reset for the other cells.
				View view = getLayoutInflater().inflate(R.layout.mamaquan_gridview_item2, null);
				ImageView picture = (ImageView) view.findViewById(R.id.picture);
				ImageView delete = (ImageView) view.findViewById(R.id.delete);
				if (position == bitmaps.size() - 1) {
					delete.setVisibility(View.GONE);
				}
				picture.setImageBitmap(bitmaps.get(bitmaps.size() - position - 1));
				picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == bitmaps.size() - 1) {// 选择图片
							// Six bitmaps means the placeholder plus five photos, the most that
							// names can key.
							if (bitmaps.size() < 6) {// 从相册或相机选择图片
								PictureUtil.getInstance().showChoosePictureDialog(MakeOrderActivity.this, true, 1, 1);
							} else {
								Toast.makeText(getApplicationContext(), "一次最多只能上传5张图片！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							File file = new File(contentFilePaths.get(contentFilePaths.size() - position - 1));
							// The photo is opened through the app's FileProvider with read
							// permission granted, rather than through a raw file URI, so the
							// viewer app can read it.
							intent.setDataAndType(FileProvider.getUriForFile(MakeOrderActivity.this, getPackageName() + ".fileprovider", file), "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent);
						}
					}
				});
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both lists are removed from at the same reversed index so each bitmap
						// stays matched to its file path.
						bitmaps.remove(bitmaps.size() - position - 1);
						contentFilePaths.remove(contentFilePaths.size() - position - 1);
						((BaseAdapter) pictureView.getAdapter()).notifyDataSetChanged();
					}
				});
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				// The count includes the placeholder, so the grid always shows at least the "add"
				// cell.
				return bitmaps.size();
			}
		});
	}
}
