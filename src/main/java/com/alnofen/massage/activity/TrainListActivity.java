/*
 * Shows the current user's registrations for one training, identified by the unifyId extra, as
 * two-line rows of student name and phone. The adapter is attached to an empty list before the
 * request starts. The success callback then appends to that same list and notifies the adapter.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的报名：报名成功后显示当前用户在该训练（unifyId）下的报名记录（my-trainingReg-list）。
 */
public class TrainListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.page_title)).setText("我的报名");
		ListView listView = (ListView) findViewById(R.id.lv_simple);
		// The empty view shows until data arrives, and stays if the server returns no records.
		listView.setEmptyView(findViewById(R.id.tv_simple_empty));
		// Declared final so the callback can append to the same list instance that the
		// SimpleAdapter reads.
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		final SimpleAdapter adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
				new String[] { "studentName", "studentTel" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		HttpUtils.loadData(this, true, "my-trainingReg-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// getJSONArray throws when data is absent, so no rows are added and the empty view
				// stays.
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					// optString returns "" for a missing field, so an incomplete record still
					// produces a row.
					map.put("studentName", data.getJSONObject(i).optString("studentName"));
					map.put("studentTel", data.getJSONObject(i).optString("studentTel"));
					list.add(map);
				}
				adapter.notifyDataSetChanged();
			}
		}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
				"unifyId", getIntent().getStringExtra("unifyId"));
	}
}
