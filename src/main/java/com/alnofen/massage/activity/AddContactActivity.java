/*
 * Lets the user add or edit a contact (name, phone, and optionally a street, house number and
 * coordinates) and sends it to the server. onCreate reads the intent extras, initView fills the
 * fields and wires the save button, and then Baidu suggestion search is attached to the street
 * field. Typing clears la/lo and requests suggestions for cityName. onGetSuggestionResult refills
 * sugAdapter and addressInfoList together, and picking a dropdown item copies that suggestion's
 * coordinates back into la/lo. On save, the input is checked, then contactId chooses between the
 * add and edit requests, and each request closes the screen on success.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddContactActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	/**
	 * Name of the preferences file from which initView reads the "cityname" key used to scope
	 * suggestion searches.
	 */
	private static final String CM_PREFERENCES = "cm_preferences";

	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private String cityName;

	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;

	private EditText et_housenum, et_username, et_userphone;
	private LinearLayout ll_adduser_streetname, ll_adduser_housenum;

	/**
	 * These start as empty strings, but initView overwrites them with getStringExtra, which
	 * returns null for any extra the intent lacks, so later checks test for both null and "".
	 */
	private String contact = "", mobile = "", district = "", address = "",
			contactId = "", type = "",
	serviceType;
	private String startType = "";// 传过来的标识是编辑还是添加地址
	private String fromWhere;
	/**
	 * Coordinates kept as strings and sent with both save requests. In edit mode they start from
	 * the "la"/"lo" extras; otherwise they stay empty until a suggestion with a point is picked.
	 */
	private String la = "", lo = "";

	/**
	 * 保存建议地址及其经纬度
	 */
	private List<Map<String, String>> addressInfoList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_usercontact);
		serviceType = getIntent().getStringExtra("serviceType");
		startType = getIntent().getStringExtra("startType");
		fromWhere = getIntent().getStringExtra("fromwhere");
		if ("ShopBagActivity".equals(fromWhere)) {
			((TextView) findViewById(R.id.tv_adress)).setText("省/市");
			((AutoCompleteTextView) findViewById(R.id.act_streetname))
					.setHint("请输入您所在省市");
		}

		// initView runs before the TextWatcher is added, so the district text it prefills neither
		// clears la/lo nor triggers a suggestion request, which would otherwise run before
		// mSuggestionSearch exists.
		initView();

		// With serviceType "1" the street and house rows are hidden; the save handler only
		// requires them when serviceType is "2".
		if ("add".equals(startType)) {
			if ("1".equals(serviceType)) {
				ll_adduser_housenum.setVisibility(View.GONE);
				ll_adduser_streetname.setVisibility(View.GONE);
			}
		} else if ("edit".equals(startType)) {
			setTitle("编辑联系人");
			lo = getIntent().getStringExtra("lo");
			la = getIntent().getStringExtra("la");
		}
		// 初始化百度地图搜索功能模块1
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化百度地图搜索功能模块2
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		// The dropdown shows only suggestion text; coordinates live in addressInfoList, which
		// onGetSuggestionResult fills in the same order.
		sugAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_dropdown_item_1line);
		keyWorldsView.setAdapter(sugAdapter);
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any text change drops the held coordinates until a suggestion is picked again.
				la = "";
				lo = "";
				// The clearing above still happens for empty text; only the search request is
				// skipped.
				if (arg0.length() <= 0) {
					return;
				}
				// 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(arg0.toString()).city(cityName));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 取被点击的建议地址的经纬度
				String picked = String.valueOf(parent.getItemAtPosition(position));
				// Several suggestions can share the same text; the loop does not break, so the
				// last match with coordinates wins. If none matches, la/lo stay empty, since the
				// text change that filled the field cleared them.
				for (int i = 0; i < addressInfoList.size(); i++) {
					if (picked.equals(addressInfoList.get(i).get("address"))
							&& !"".equals(addressInfoList.get(i).get("la"))
							&& !"".equals(addressInfoList.get(i).get("lo"))) {
						la = addressInfoList.get(i).get("la");
						lo = addressInfoList.get(i).get("lo");
					}
				}

			}
		});
	}

	/**
	 * Binds the views, copies the contact extras into fields, prefills the form for an existing
	 * contact, picks the search city and installs the save handler.
	 */
	private void initView() {
		((TextView) findViewById(R.id.page_title)).setText("添加联系人");
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.act_streetname);
		et_housenum = (EditText) findViewById(R.id.et_housenum);
		et_username = (EditText) findViewById(R.id.et_username);
		et_userphone = (EditText) findViewById(R.id.et_userphone);

		ll_adduser_streetname = (LinearLayout) findViewById(R.id.ll_adduser_streetname);
		ll_adduser_housenum = (LinearLayout) findViewById(R.id.ll_adduser_housenum);

		contact = getIntent().getStringExtra("contact");
		mobile = getIntent().getStringExtra("mobile");
		address = getIntent().getStringExtra("address");
		district = getIntent().getStringExtra("district");
		contactId = getIntent().getStringExtra("contactId");
		type = getIntent().getStringExtra("type");
		// An empty or null contactId means a new contact. The same test in the save handler
		// chooses between adding and editing.
		if ("".equals(contactId) || contactId == null) {

		} else {
			et_username.setText(contact);
			et_userphone.setText(mobile);
			if (district != null && !"".equals(district)) {
				// The street and house fields are prefilled only when both district and address
				// are non-empty; otherwise both stay blank.
				if (address != null && !"".equals(address)) {
					keyWorldsView.setText(district);
					et_housenum.setText(address);
				}
			}
		}
		SharedPreferences sp = getSharedPreferences(
				CM_PREFERENCES, Context.MODE_PRIVATE);
		cityName = sp.getString("cityname", "");
		// A missing or empty stored city name falls back to a fixed default city.
		if ("".equals(cityName)) {
			cityName = "武汉市";
		}
		// 保存地址
		findViewById(R.id.im_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String receiver = et_username.getText().toString();
				String phone = et_userphone.getText().toString();
				if (TextUtils.isEmpty(receiver)) {
					Toast.makeText(getApplicationContext(), "请输入联系人姓名!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(), "请输入联系人电话!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The format check runs only after the emptiness check, so an empty phone gets the
				// more specific message.
				if (!isPhone(phone)) {
					showToast("电话格式不符，请重新输入");
					return;
				}
				// For any serviceType other than "2", the street and house number are sent as
				// empty strings.
				String housenum = "";
				String streetname = "";
				if ("2".equals(serviceType)) {
					streetname = keyWorldsView.getText().toString();
					housenum = et_housenum.getText().toString();
					if (TextUtils.isEmpty(streetname)) {
						Toast.makeText(getApplicationContext(), "请输入省/市!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(housenum)) {
						Toast.makeText(getApplicationContext(), "请输入详细地址!",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// For example, a screen opened with contactId "12" calls editUserContact, while
				// one opened without the extra calls addUserContact.
				if ("".equals(contactId) || contactId == null) {
					addUserContact(streetname, housenum, receiver, phone);
				} else {
					editUserContact(streetname, housenum, receiver, phone);
				}
			}
		});
	}

	// 保存编辑的我的联系人
	protected void editUserContact(final String streetname,
			final String housenum, final String receiver, final String phone) {
		// The fields after the handler are alternating name and value pairs. This request carries
		// the contactId and type taken from the intent, plus whatever la/lo hold at save time.
		HttpUtils.loadData(AddContactActivity.this, true, "my-contact-edit",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						Toast.makeText(AddContactActivity.this, "修改联系人成功!!",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}, "contactId", contactId, "contact", receiver, "district",
				streetname, "address", housenum, "mobile", phone, "type", type,
				"la", la, "lo", lo);

	}

	/**
	 * 添加联系人
	 */
	protected void addUserContact(final String streetname,
			final String housenum, final String receiver, final String phone) {
		// The user id comes from the "login" preferences; if it is missing, "" is sent.
		SharedPreferences sp = getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		String userid = sp.getString("userId", "");
		// Unlike the edit request, this one always sends type "1" and identifies the owner by
		// userId instead of contactId.
		HttpUtils.loadData(AddContactActivity.this, true, "my-contact-add",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						Toast.makeText(AddContactActivity.this, "添加联系人成功!!",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}, "userId", userid, "contact", receiver, "district",
				streetname, "address", housenum, "mobile", phone, "type", "1",
				"la", la, "lo", lo);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Both search objects are released before the superclass teardown; they are created in
		// onCreate, so they are non-null here.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or null list leaves the previous dropdown and coordinate list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// The adapter and addressInfoList are cleared together so they describe the same
		// suggestion set; entries with a null key are left out of both.
		sugAdapter.clear();
		addressInfoList.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				sugAdapter.add(info.key);
				Map<String, String> map = new HashMap<String, String>();
				map.put("address", info.key);
				// Suggestions without a point get empty la/lo, and the item click handler skips
				// those, so la/lo stay empty.
				if (info.pt != null && !"".equals(info.pt)) {
					map.put("la", String.valueOf(info.pt.latitude));
					map.put("lo", String.valueOf(info.pt.longitude));
				} else {
					map.put("la", "");
					map.put("lo", "");
				}
				addressInfoList.add(map);
			}
		}
		sugAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
	 */
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// A result with any error code shows a not-found toast; otherwise the place's name and
		// address are shown.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only a null result or RESULT_NOT_FOUND produces feedback. NO_ERROR and AMBIGUOUS_KEYWORD
		// return without effect, and other error codes also fall through silently.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
		}
	}

}
