/*
 * Shows the newest forum posts as plain titles and opens ForumDetailActivity for the tapped row.
 * The topics list and the adapter are filled side by side, so a row position indexes both. Another
 * screen sets the static NEEDREFRESH; whichever of onResume or onWindowFocusChanged sees it first
 * clears it and reloads, so each set flag causes one request.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（MainActivity 的第三个标签）：“在线咨询”和“预约推拿”两个入口由 MainActivity 接管，
 * 下面是热门话题，点开进入话题详情。
 */
public class HomepageActivity extends BaseActivity {

	public static boolean NEEDREFRESH = false;
	/**
	 * Holds each post's JSON in adapter order; a tap reads forumPostId and userName from here.
	 */
	private final List<JSONObject> topics = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		ListView list = (ListView) findViewById(R.id.lv_home_topic);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomepageActivity.this, ForumDetailActivity.class);
				intent.putExtra("forumPostId", topics.get(position).optString("forumPostId"));
				intent.putExtra("userName", topics.get(position).optString("userName"));
				intent.putExtra("fromWhere", "HomepageActivity");
				startActivity(intent);
			}
		});
		loadTopics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NEEDREFRESH) {
			// The flag is cleared before the request so the focus callback does not start a second
			// load.
			NEEDREFRESH = false;
			loadTopics();
		}
	}

	/** 嵌在 MainActivity 里时只有最后启动的标签页收到 onResume；回到首页时窗口重新获得焦点 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && NEEDREFRESH) {
			NEEDREFRESH = false;
			loadTopics();
		}
	}

	private void loadTopics() {
		// Always requests page 1; no further pages are ever fetched.
		HttpUtils.loadData(this, false, "forum-post-list-new2", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				JSONArray data = response.getJSONArray("data");
				// Both lists are cleared only inside the success handler, so a failed reload keeps
				// the old titles.
				topics.clear();
				adapter.clear();
				for (int i = 0; i < data.length(); i++) {
					topics.add(data.getJSONObject(i));
					// ArrayAdapter.add notifies the ListView on each call, so rows appear without
					// an explicit notifyDataSetChanged.
					adapter.add(data.getJSONObject(i).optString("title"));
				}
			}
		}, "page", "1");
	}
}
