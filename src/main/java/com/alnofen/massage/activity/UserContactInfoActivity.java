/*
 * Lists the user's saved contacts from "my-contact-list" in a ListView backed by contactList. The
 * list reloads on every onResume, so additions and edits made in AddContactActivity appear on
 * return. Each row's buttons act on that row's position: delete and set-default call the server
 * and then reload, while edit forwards the row's fields to AddContactActivity. The "fromwhere"
 * extra decides whether the district is passed whole or trimmed to the part after "市".
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人信息
 */
public class UserContactInfoActivity extends BaseActivity {
	private ListView lv_usercontact_listView;
	private BaseAdapter adapter;
	private String serviceType,//添加地址的类型
					fromwhere;//从哪个地方跳转过来的
	/**
	 * Holds one map per contact with the string keys contact, mobile, address, lo, la, district,
	 * contactId and type. The adapter reads it by position, and each change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> contactList = new ArrayList<Map<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercontact_info);

		// Read once and only forwarded in the edit intents.
		serviceType = getIntent().getStringExtra("serviceType");
		initView();


	}


	private void initView() {
		fromwhere = getIntent().getStringExtra("fromwhere");
		lv_usercontact_listView = (ListView) findViewById(R.id.lv_usercontact_listView);
		((TextView)findViewById(R.id.page_title)).setText("联系人信息");
		// Anonymous adapter that reads contactList directly. getItemId returns the position
		// because the maps carry no numeric id.
		adapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the visibility, text and checked state below are set again
				// for each position.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.usercontactinfo_list_item, null);
				TextView tv_usercontact_name = ViewHolder.get(convertView, R.id.tv_usercontact_name);//联系人名字 
				TextView tv_usercontact_phone = ViewHolder.get(convertView, R.id.tv_usercontact_phone);//联系人电话
				TextView tv_usercontact_address = ViewHolder.get(convertView, R.id.tv_usercontact_address);//联系人地址
				final RadioButton rb_default_usercontact = ViewHolder.get(convertView, R.id.rb_default_usercontact);//默认地址
				TextView bt_delete_usercontact = ViewHolder.get(convertView, R.id.bt_delete_usercontact);//删除联系人信息
				TextView bt_edit_usercontact = ViewHolder.get(convertView, R.id.bt_edit_usercontact);//编辑联系人信息
				tv_usercontact_name.setText(contactList.get(position).get("contact"));
				tv_usercontact_phone.setText(contactList.get(position).get("mobile"));
				// The text is still set when the address line is hidden. For example, district
				// "洪山区" with an empty address gives "洪山区  ".
				if("".equals(contactList.get(position).get("address"))){
					tv_usercontact_address.setVisibility(View.GONE);
				}else{
					tv_usercontact_address.setVisibility(View.VISIBLE);
				}
				tv_usercontact_address.setText(contactList.get(position).get("district") 
						+ "  " + contactList.get(position).get("address"));
				// Type "0" marks the default contact and "1" a normal one. Any other value leaves
				// the button's checked state as the recycled row had it.
				if("0".equals(contactList.get(position).get("type"))){
					rb_default_usercontact.setChecked(true);
				}else if("1".equals(contactList.get(position).get("type"))){
					rb_default_usercontact.setChecked(false);
				}
				// position is final and captured per bind, so each listener acts on the row it was
				// bound with.
				bt_delete_usercontact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						deleteUsercontact(position);

					}
				});
				//编辑联系人信息
				bt_edit_usercontact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						editUsercontact(position);
					}
				});
				//设置默认地址
				rb_default_usercontact.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						changeType(position);						
					}
				});

				return convertView;
			}


			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return contactList.get(position);
			}

			@Override
			public int getCount() {
				return contactList.size();
			}
		};
		lv_usercontact_listView.setAdapter(adapter);
		findViewById(R.id.rl_add_usercontact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only startType "add" is sent. The list refreshes through onResume after
				// returning.
				Intent intent=new Intent(UserContactInfoActivity.this,AddContactActivity.class);
				intent.putExtra("startType", "add");
				startActivity(intent);
			}
		});

	}
	
	private void loadData(){
		// The true flag and the trailing userId pair go straight to HttpUtils. userId falls back
		// to "" when no login is stored.
		HttpUtils.loadData(this, true,  "my-contact-list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
			
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// Clearing and notifying first drops stale rows, including one just deleted,
				// before the new array is read.
				contactList.clear();
				adapter.notifyDataSetChanged();
				// getJSONArray throws when "data" is missing, so the list is left empty.
				JSONArray objs = response.getJSONArray("data");
				for (int i = 0; i < objs.length(); i++) {
					JSONObject obj = objs.getJSONObject(i);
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
				adapter.notifyDataSetChanged();
			}
		},"userId",getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
	}
	/**
	 * 改变联系人type类型
	 * 0:默认地址
	 * 1：普通地址
	 */
	private void changeType(int position){
		// Always sends type "0" for the tapped contact, then reloads so each row's radio button
		// reflects the types the server returns.
		HttpUtils.loadData(this, true,  "my-contact-edit",
				new HttpUtils.MyAsyncHttpResponseHandler() {
			
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				Toast.makeText(UserContactInfoActivity.this,"默认地址设置成功",Toast.LENGTH_SHORT).show();
				loadData();
			}
		},"contactId",contactList.get(position).get("contactId"),"type","0");
	}

	/**
	 * 删除联系人信息
	 * @param position
	 */
	private void deleteUsercontact(int position){
		// Deletes by the contactId read at click time. The reload rebuilds the whole list instead
		// of removing the row locally, so positions keep matching the server's order.
		HttpUtils.loadData(this, true,  "my-contact-delete",
				new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				Toast.makeText(UserContactInfoActivity.this,"删除成功!!",Toast.LENGTH_SHORT).show();
				loadData();
			}
		},"contactId",contactList.get(position).get("contactId"));
	}
	/**
	 * 编辑联系人信息
	 * @param position
	 */
	private void editUsercontact(int position){
		// Coming from ShopBagActivity, the full district is sent along with fromwhere. From
		// anywhere else, only the part after the first "市" is sent.
		if("ShopBagActivity".equals(fromwhere)){
			Intent intent = new Intent(UserContactInfoActivity.this, AddContactActivity.class);
			intent.putExtra("contact", contactList.get(position).get("contact"));//姓名
			intent.putExtra("mobile", contactList.get(position).get("mobile"));//电话
			intent.putExtra("address", contactList.get(position).get("address"));//地址
			intent.putExtra("contactId", contactList.get(position).get("contactId"));//id
			intent.putExtra("type", contactList.get(position).get("type"));//是否默认
			intent.putExtra("serviceType", serviceType);//服务类型
			contactList.get(position).get("district").indexOf("市");
			intent.putExtra("district",contactList.get(position).get("district") );//省市县
			intent.putExtra("la",contactList.get(position).get("la"));
			intent.putExtra("lo",contactList.get(position).get("lo"));
			intent.putExtra("startType", "edit");
			intent.putExtra("fromwhere", fromwhere);
			startActivity(intent);
		}else{
			Intent intent = new Intent(UserContactInfoActivity.this, AddContactActivity.class);
			intent.putExtra("contact", contactList.get(position).get("contact"));//姓名
			intent.putExtra("mobile", contactList.get(position).get("mobile"));//电话
			intent.putExtra("address", contactList.get(position).get("address"));//地址
			intent.putExtra("contactId", contactList.get(position).get("contactId"));//id
			intent.putExtra("type", contactList.get(position).get("type"));//是否默认
			intent.putExtra("serviceType", serviceType);//服务类型
			String d=contactList.get(position).get("district");
			// For example, "湖北省武汉市洪山区" has "市" at index 5, so substring(6) gives "洪山区". With no
			// "市", indexOf returns -1 and substring(0) keeps the whole string.
			intent.putExtra("district", d.substring(d.indexOf("市")+1,d.length()));//"市"之后的部分
			intent.putExtra("la",contactList.get(position).get("la"));
			intent.putExtra("lo",contactList.get(position).get("lo"));
			intent.putExtra("startType", "edit");
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here covers both the first display and every return from AddContactActivity.
		loadData();
	}
	
}
