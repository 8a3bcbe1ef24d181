/*
 * Shows the list of system messages fetched from the "systemMsgList" endpoint, with an unread
 * badge on each one the user has not opened. Read state is a list of message ids held in
 * messageDataList. It is saved with Gson into shared preferences under "system_message_id" on
 * every item click and reloaded through RefreshData. Opening an item starts WebActivity with
 * request code 100, and a cancelled return reloads the list and sets NeedReFresh, which onResume
 * consumes afterwards. Leaving by the back button or back key returns the total message count
 * minus the read-id count.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.MessageDataList;
import com.alnofen.massage.model.MessageDate;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity {
	private static final String CM_PREFERENCES = "cm_preferences";
	private ListView listView;
	/**
	 * Starts empty so the adapter shows zero rows until loadData replaces the array wholesale with
	 * the server's "data" array.
	 */
	private JSONArray dataArray = new JSONArray();
	private List<MessageDate> datas = new ArrayList<MessageDate>();
	private MessageDataList messageDataList = new MessageDataList();
	/**
	 * Set in onActivityResult, which Android runs before onResume, so the read ids are reloaded
	 * once on the following resume.
	 */
	public boolean NeedReFresh = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		TextView title = (TextView) findViewById(R.id.page_title);
		title.setText("系统消息");
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new MyBaseAdapter() {
			@Override
			public int getCount() {
				return dataArray.length();
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.system_message_list_item, null);
				}
				JSONObject data = dataArray.optJSONObject(position);
				TextView tvTitle = ViewHolder.get(convertView,
						R.id.tv_systemmessage_content);
				TextView tvTime = ViewHolder.get(convertView,
						R.id.tv_systemmessage_time);
				TextView tvRead = ViewHolder.get(convertView,
						R.id.tv_consultmessage_unread_msg_number);
				tvTitle.setText(data.optString("title"));
				tvTime.setText(data.optString("createAt"));
				// Linear search of the saved ids. For example, with saved ids "5" and "9", a row
				// whose id is "9" hides its badge, and a row with id "7" shows "1".
				if (messageDataList.getData() != null
						&& messageDataList.getData().size() > 0) {
					boolean isHaveRead = false;
					for (int i = 0; i < messageDataList.getData()
							.size(); i++) {
						if (data.optString("id").equals(
								messageDataList.getData().get(i).getId())) {
							isHaveRead = true;
						}
					}
					if (isHaveRead) {
						tvRead.setVisibility(View.GONE);
					} else {
						tvRead.setVisibility(View.VISIBLE);
						tvRead.setText("1");
					}
				} else {
					tvRead.setText("1");
				}
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				// An id is appended only when it is not already saved, so repeated clicks on one
				// message do not add duplicates.
				boolean isHaveRead = false;
				if (messageDataList.getData() != null
						&& messageDataList.getData().size() > 0) {
					for (int i = 0; i < messageDataList.getData()
							.size(); i++) {
						if (dataArray.optJSONObject(position).optString("id").equals(
								messageDataList.getData().get(i).getId())) {
							isHaveRead = true;
						}
					}
				}
				if (!isHaveRead) {
					MessageDate messageDate = new MessageDate();
					messageDate.setId(dataArray.optJSONObject(position).optString("id"));
					datas.add(messageDate);
					messageDataList.setData(datas);

				}
				// The whole id list is serialized and committed synchronously on every click, even
				// when nothing new was added.
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.setPrettyPrinting().create();
				String messageDataLists = gson.toJson(messageDataList);
				SharedPreferences sp = getSharedPreferences(CM_PREFERENCES,
						Context.MODE_PRIVATE);
				sp.edit()
						.putString("system_message_id", messageDataLists)
						.commit();
				Intent intent = new Intent(SystemMessageActivity.this,
						WebActivity.class);
				intent.putExtra("url", dataArray.optJSONObject(position)
						.optString("url"));
				intent.putExtra("fromWhere", "SystemMessageActivity");
				intent.putExtra("title", "系统消息");
				// Code 100 is the one onActivityResult checks for.
				startActivityForResult(intent, 100);
			}
		});
		// Saved read ids are loaded before the first fetch so rows can be marked as soon as data
		// arrives.
		RefreshData();
		loadData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (NeedReFresh) {
			RefreshData();
			NeedReFresh = false;
		}
	}

	private void loadData(boolean loading) {
		HttpUtils.loadData(this, loading, "systemMsgList",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						dataArray = json.optJSONArray("data");
						((BaseAdapter) listView.getAdapter())
								.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled return from the request made at the item click triggers a reload.
		if (resultCode == RESULT_CANCELED && requestCode == 100) {
			NeedReFresh = true;
			loadData(true);
		}
	}

	/**
	 * 刷新已读消息
	 */
	private void RefreshData() {
		// The current list is passed in, and whatever list CommonUtil returns becomes the new
		// datas, which is then shared with messageDataList.
		datas = CommonUtil.getInstance().RefreshData(this,
				"system_message_id", datas);
		messageDataList.setData(datas);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void back(View v) {
		Intent intent = new Intent(SystemMessageActivity.this,
				NotifyMessageActivity.class);
		// The unread count is derived as total minus read ids, for example 10 messages with 3
		// saved ids gives "7".
		intent.putExtra("systemMessgNo",
				String.valueOf(dataArray.length() - datas.size()));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release, consuming it and finishing like back(); all other events go to
		// the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent(SystemMessageActivity.this,
					NotifyMessageActivity.class);
			intent.putExtra("systemMessgNo",
					String.valueOf(dataArray.length() - datas.size()));
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
