/*
 * Shows the zero-basics study article list. One request to "article-list" with type "0" fills a
 * JSON array, and an inline adapter renders it. Tapping a row reports the click and an articleView
 * points event for that article, then opens it in WebActivity. The adapter reads the dataArray
 * field on every call, so the success handler only has to replace the field and notify.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicStudyListActivity extends BaseActivity {

	private XListView mListView;
	private JSONArray dataArray = new JSONArray();
	private BaseAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicstudylist);
		((TextView)findViewById(R.id.page_title)).setText("零基础学习");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (XListView) findViewById(R.id.xListView);
		// The divider is removed and both pull-to-refresh and pull-to-load-more are disabled, so
		// the list is filled only by the single request at the end of onCreate.
		mListView.setDivider(null);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		adapter = new MyBaseAdapter() {

			@Override
			public int getCount() {
				return dataArray.length();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a layout is inflated only when no convertView is offered, and
				// every child is overwritten below so values from a reused row never linger.
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.article_listitem,null);
				}
				JSONObject data = dataArray.optJSONObject(position);
				TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
				TextView title_eye = (TextView) ViewHolder.get(convertView, R.id.eyes);
				ImageView image = (ImageView) ViewHolder.get(convertView, R.id.image);
				// optString yields an empty string for a missing key, so an article without title
				// or accessTimes shows blank text instead of failing.
				title.setText(data.optString("title"));
				title_eye.setText(data.optString("accessTimes"));
				String iamgeUrl = data.optString("imageUrl");
				CommonUtil.loadImage(BasicStudyListActivity.this,image, iamgeUrl, null);
				return convertView;
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of the array: the row at position 1 maps to
				// dataArray element 0, so the list counts one row before the data.
				JSONObject object = dataArray.optJSONObject(position-1);
				// The stored userId, or "" when none is saved, is sent with argument 2, the
				// article id and "0".
				HttpUtils.clickAdd(BasicStudyListActivity.this, getSharedPreferences("login", MODE_PRIVATE)
						.getString("userId", ""),2,object.optString("articleId"),"0");
				HttpUtils.IntegralAdd(BasicStudyListActivity.this,"articleView",object.optString("articleId"));
				Intent intent = new Intent(BasicStudyListActivity.this,WebActivity.class);
				intent.putExtra("url", object.optString("url"));
				intent.putExtra("articleId", object.optString("articleId"));
				intent.putExtra("content", object.optString("title"));
				intent.putExtra("fromWhere", "BasicStudyListActivity");
				startActivity(intent);
			}
		});
		HttpUtils.loadData(BasicStudyListActivity.this, true, "article-list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject res) throws Exception {
						// The array is replaced rather than appended to, so the list mirrors the
						// server's data exactly. getJSONArray throws when "data" is missing or is
						// not an array, and in that case the old array stays.
						dataArray = res.getJSONArray("data");
						adapter.notifyDataSetChanged();
					}
		},"type","0");
	}


}
