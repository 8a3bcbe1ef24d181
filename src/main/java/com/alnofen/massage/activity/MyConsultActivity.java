/*
 * Lists the user's consultations from my-consultation-list, copying five fields of each record
 * into a string map that SimpleAdapter shows as a two-line row, nickName above createAt. A tap
 * opens ChatActivity with the record's username as the chat peer, and a long press opens
 * VideoCommentActivity to review that consultation. Setting the static NEEDREFRESH triggers a
 * reload on the next resume, which also clears the flag.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询记录：我的咨询（my-consultation-list）；点一条回到与该专家的聊天，长按评价这次咨询。
 */
public class MyConsultActivity extends BaseActivity {

	public static boolean NEEDREFRESH = false;
	/**
	 * Backs the SimpleAdapter directly and is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.page_title)).setText(getIntent().getStringExtra("title"));
		ListView listView = (ListView) findViewById(R.id.lv_simple);
		// The empty view shows whenever the list has no rows, including before the first response
		// arrives.
		listView.setEmptyView(findViewById(R.id.tv_simple_empty));
		adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
				new String[] { "nickName", "createAt" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyConsultActivity.this, ChatActivity.class);
				// The peer id is the record's username field, and closeAt is passed on to the chat
				// screen.
				intent.putExtra("userId", list.get(position).get("username"));
				intent.putExtra("nickname", list.get(position).get("nickName"));
				intent.putExtra("closeAt", list.get(position).get("closeAt"));
				intent.putExtra("fromWhere", "ConsultDetailActivity");
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyConsultActivity.this, VideoCommentActivity.class);
				intent.putExtra("fromWhere", "MyConsultActivity");
				intent.putExtra("consultationId", list.get(position).get("consultationId"));
				// Returning true consumes the long press, so the item click does not also fire.
				startActivityForResult(intent, 100);
				return true;
			}
		});
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading, so setting the flag once causes exactly one request.
		if (NEEDREFRESH) {
			NEEDREFRESH = false;
			loadData();
		}
	}

	private void loadData() {
		// userId falls back to an empty string when no login is stored.
		HttpUtils.loadData(this, true, "my-consultation-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				list.clear();
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// optString stores an empty string for a missing field, so every map holds all
					// five keys.
					for (String key : new String[] { "nickName", "createAt", "username", "closeAt", "consultationId" }) {
						map.put(key, obj.optString(key));
					}
					list.add(map);
				}
				adapter.notifyDataSetChanged();
			}
		}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
	}
}
