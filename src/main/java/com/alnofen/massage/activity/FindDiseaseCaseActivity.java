/*
 * Shows a paged list of topic entries, requested with type "0", with pull-to-refresh and
 * load-more. getData fetches one page and copies five string fields of each JSON object into a map
 * in expertCaseDataList, and the adapter renders those maps, loading the image through Picasso.
 * Tapping a row records a click, opens CaseAnalysisActivity with that row's id and title, and sets
 * needRefresh so that onResume reloads page 1 on return. page and totalPage are shared by the list
 * listener, the response handler and onResume.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题列表
 * 专题，咨询案例，根据 type 区分
 * type = 0，专题
 * type = 1，咨询案例
 */
public class FindDiseaseCaseActivity extends BaseActivity {

	private XListView listView;
	/**
	 * Read from the intent in initView, but each tap overwrites it with the tapped row's id.
	 */
	private String caseManageId;
	
	/**
	 * Each map holds title, clickNum, describe, image and caseManageId as strings; optString
	 * stores "" for missing fields.
	 */
	private List<Map<String, String>> expertCaseDataList = new ArrayList<Map<String,String>>();
	private BaseAdapter expertCaseAdapter;
	private LinearLayout placeholder;

	private int page = 1;
	private int totalPage;
	/**
	 * Starts false, so the onResume that follows onCreate does not start a second load.
	 */
	private boolean needRefresh;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findmoreexpertcase);
		initView();
		getData(true);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Reloads from the first page so the list is replaced rather than appended to.
			needRefresh = false;
			page = 1;
			getData(true);
		}
	}

	private void initView() {
		caseManageId = getIntent().getStringExtra("caseManageId");
		((TextView)findViewById(R.id.page_title)).setText("专题列表");
		placeholder = (LinearLayout)findViewById(R.id.placeholder);
		listView = (XListView)findViewById(R.id.listView);
		// Load-more starts off; onMySuccess turns it on once totalPage is above 1.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				page = 1;
				getData(false);
			}
			public void onLoadMore() {
				page++;
				getData(false);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is attached to the list only in onMySuccess, and only when the list has at
		// least one entry.
		expertCaseAdapter = new BaseAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.expertmorecase_item2, null);
				}
				TextView tv_wzj_more_middlecontext = ViewHolder.get(convertView, R.id.tv_wzj_more_middlecontext);
				TextView tv_wzj_more_middleclicknum = ViewHolder.get(convertView, R.id.tv_wzj_more_middleclicknum);
				ImageView iv_wzj_more_lefticon = ViewHolder.get(convertView, R.id.iv_wzj_more_lefticon);
				TextView tv_wzj_more_middletitle = ViewHolder.get(convertView, R.id.tv_wzj_more_middletitle);
				
				tv_wzj_more_middlecontext.setText(expertCaseDataList.get(position).get("describe"));
				tv_wzj_more_middleclicknum.setText(expertCaseDataList.get(position).get("clickNum"));
				tv_wzj_more_middletitle.setText(expertCaseDataList.get(position).get("title"));
				String imgUrl = expertCaseDataList.get(position).get("image");
				// An empty URL skips Picasso and leaves the ImageView as the layout or the
				// recycled row had it.
				if (!TextUtils.isEmpty(imgUrl)) {
					Picasso.with(FindDiseaseCaseActivity.this).load(imgUrl).fit().into(iv_wzj_more_lefticon);
				}
				return convertView;
			}
			// The click listener indexes expertCaseDataList directly, so getItem and getItemId are
			// not consulted there.
			public long getItemId(int position) {
				return 0;
			}
			public Object getItem(int position) {
				return null;
			}
			public int getCount() {
				return expertCaseDataList.size();
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int o_position,
					long id) {
				// the list has a header row, so shift the position by one
				int position = o_position - 1;
				caseManageId = expertCaseDataList.get(position).get("caseManageId");
				String userId = getSharedPreferences("login", MODE_PRIVATE).getString("userId", "");
				HttpUtils.clickAdd(FindDiseaseCaseActivity.this,userId,5,
						caseManageId, "2", "0");
				Intent intent = new Intent(FindDiseaseCaseActivity.this,CaseAnalysisActivity.class);
				intent.putExtra("caseManageId", caseManageId);
				intent.putExtra("title", expertCaseDataList.get(position).get("title"));
				startActivity(intent);
				// Set before the user returns so onResume reloads; onResume clears it after
				// reloading.
				needRefresh = true;
			}
		});
	}

	private void getData(boolean b) {
		HttpUtils.loadData(FindDiseaseCaseActivity.this, true, "get-case-all-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			private boolean succeeded;
			public void onFinish() {
				super.onFinish();
				// Undoes the load-more increment when a later page fails, so the same page is
				// requested again; page 1 is never lowered.
				if (!succeeded && page > 1) page--;
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			}
			public void onMySuccess(JSONObject response) throws Exception {
				succeeded = true;
				// Clearing on page 1 makes refresh and the onResume reload replace the list
				// instead of appending to it.
				if (page == 1) {
					expertCaseDataList.clear();
				}
				// A missing or non-numeric totalPage makes parseInt throw out of onMySuccess.
				totalPage = Integer.parseInt(response.optString("totalPage"));
				if(totalPage > 1){
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
				}
				// Past the last page the counter is pulled back and nothing is appended, so
				// repeated load-more stays on the last page. A page 1 with no pages leaves the
				// cleared list, so the placeholder is shown.
				if (page > totalPage){
					page = totalPage;
					listView.stopLoadMore();;
					Toast.makeText(getApplicationContext(), "已无更多记录", Toast.LENGTH_SHORT).show();
					if (expertCaseDataList.isEmpty()) {
						placeholder.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					expertCaseAdapter.notifyDataSetChanged();
					return;
				}
				// getJSONObject throws if an entry is not an object, unlike the optString calls
				// that read its fields.
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i< data.length(); i++) {
					Map<String, String> item = new HashMap<String, String>();
					JSONObject jsonObject = data.getJSONObject(i);
					item.put("title", jsonObject.optString("title"));
					item.put("clickNum", jsonObject.optString("clickNum"));
					item.put("describe", jsonObject.optString("describe"));
					item.put("image", jsonObject.optString("image"));
					item.put("caseManageId", jsonObject.optString("caseManageId"));
					expertCaseDataList.add(item);
				}
				// setAdapter runs again on each successful non-empty load, and the list and
				// placeholder visibility are swapped to match.
				if(expertCaseDataList.size() > 0) {
					placeholder.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(expertCaseAdapter);
					expertCaseAdapter.notifyDataSetChanged();
				} else {
					placeholder.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}, "page", String.valueOf(page),"type","0");
	}
}
