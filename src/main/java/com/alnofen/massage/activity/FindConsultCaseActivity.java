/*
 * Shows a two-column list of consultation cases fetched from the server, with pull-to-refresh and
 * load-more. initView reads the intent extras, and getData uses them to pick one of three
 * requests: a paged case list filtered by expertId, a single unpaged "find-expert" request keyed
 * by caseManageId, or the paged unfiltered case list. Every response fills the shared
 * moreExpertCaseDataList array, which the adapter reads two entries per row, and setVisibility
 * then swaps the list and the placeholder. The page counter is advanced by the list listener, and
 * the handlers roll it back or clamp it. Tapping a cell records a click and opens
 * CaseInfoActivity.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家推荐的案例列表
 */
public class FindConsultCaseActivity extends BaseActivity {

	private XListView listView;
	/**
	 * initView overwrites this with the intent extra, which may be null; getData tests it with
	 * TextUtils.isEmpty, which treats null and "" alike.
	 */
	private String expertId = "";
	private String caseManageId;
	
	private BaseAdapter moreExpertCaseAdapter;
	private LinearLayout placeholder;

	/**
	 * Flat array of case objects; row n of the adapter shows entries 2n and 2n+1. Page 1 replaces
	 * the array and later pages append to it.
	 */
	private JSONArray moreExpertCaseDataList = new JSONArray();
	private String fromWhere;
	/**
	 * 1-based; load-more increments it before the request, and onFinish decrements it when a later
	 * page fails.
	 */
	private int page = 1;
	private int totalPage = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findexpertcase);
		initView();
		// initView must run first, because getData reads the extras and listView that it sets up.
		getData(true);
	};
	
	/**
	 * Fills one cell of a two-cell row and stores the case object under tag_first for the click
	 * listener. A null item, such as the second cell of the last row when the count is odd,
	 * becomes INVISIBLE so it keeps its space. Setting VISIBLE again matters because a recycled
	 * row may have been hidden before.
	 */
	private void initItem(View item, final JSONObject item1) {
		if(item1 != null){
			item.setVisibility(View.VISIBLE);
			TextView tv_wzj_item_context = ViewHolder.get(item, R.id.tv_wzj_item_context);
			TextView tv_wzj_item_clicknum = ViewHolder.get(item, R.id.tv_wzj_item_clicknum);
			tv_wzj_item_context.setText(item1.optString("title"));
			tv_wzj_item_clicknum.setText(item1.optString("clickNum"));
			item.setTag(R.id.tag_first, item1);
			item.setOnClickListener(listener);
		}else{
			item.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * One listener is shared by every cell; it only finds its data on views that initItem tagged
	 * with a non-null item.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View item) {
			final JSONObject item1 = (JSONObject)item.getTag(R.id.tag_first);
			
			// Falls back to "" when no userId was saved under the "login" preferences.
			String userId = getSharedPreferences("login", MODE_PRIVATE).getString("userId", "");
			// The click is reported before the detail screen opens, using the same caseManageId
			// that is passed in the intent.
			HttpUtils.clickAdd(FindConsultCaseActivity.this,userId,5,
					item1.optString("caseManageId"), "2", "0");
			Intent intent = new Intent(FindConsultCaseActivity.this,CaseInfoActivity.class);
			intent.putExtra("caseManageId", item1.optString("caseManageId"));
			// Passes the origin through: if this screen was opened from ConsultDetailActivity,
			// that name is forwarded; otherwise this screen's own name is sent.
			if("ConsultDetailActivity".equals(fromWhere)){
				intent.putExtra("fromWhere", "ConsultDetailActivity");
			}else{
				intent.putExtra("fromWhere", "FindConsultCaseActivity");
			}
			startActivity(intent);
		}
	};

	private void initView() {
		((TextView)findViewById(R.id.page_title)).setText("咨询案例");
		placeholder = (LinearLayout)findViewById(R.id.placeholder);
		expertId = getIntent().getStringExtra("expertId");
		caseManageId = getIntent().getStringExtra("caseManageId");
		fromWhere = getIntent().getStringExtra("fromWhere");
		listView = (XListView)findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		moreExpertCaseAdapter = new MyBaseAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.case_two_griditem, null);
				}
				View item1 = ViewHolder.get(convertView, R.id.item1);
				initItem(item1, moreExpertCaseDataList.optJSONObject(position * 2));
				View item2 = ViewHolder.get(convertView, R.id.item2);
				initItem(item2, moreExpertCaseDataList.optJSONObject(position * 2 + 1));
				return convertView;
			}
			public int getCount() {
				// Rounds up to whole rows: 5 cases give (5+1)/2 = 3 rows, the last with one cell;
				// 0 cases give 0 rows.
				return (moreExpertCaseDataList.length()+1)/2;
			}
		};
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Refresh resets to page 1 so onMySuccess replaces the data; load-more advances the page
		// before fetching.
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
		listView.setAdapter(moreExpertCaseAdapter);
	}

	/**
	 * The branch is chosen by which extra is present, with expertId checked before caseManageId.
	 */
	private void getData(Boolean b) {
		if(!TextUtils.isEmpty(expertId)){
			HttpUtils.loadData(this, b, "get-case-all-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				private boolean succeeded;
				public void onFinish() {
					super.onFinish();
					// A failed later page is undone so the next load-more asks for it again. For
					// example, if page 3 fails, page goes back to 2 and the next pull requests 3.
					// Page 1 is never lowered.
					if (!succeeded && page > 1) page--;
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				public void onMySuccess(JSONObject response) throws Exception {
					succeeded = true;
					if (page == 1) {
						moreExpertCaseDataList = new JSONArray();
					}
					// totalPage arrives as a string; a missing or non-numeric value makes parseInt
					// throw out of onMySuccess.
					totalPage = Integer.parseInt(response.optString("totalPage"));
					if(totalPage > 1){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					// Past the end nothing is appended. For example, with totalPage 3, loading
					// page 4 clamps page back to 3, shows a toast and redraws the unchanged list.
					if (page > totalPage){
						page = totalPage;
						listView.stopLoadMore();;
						Toast.makeText(getApplicationContext(), "已无更多记录", Toast.LENGTH_SHORT).show();
						moreExpertCaseAdapter.notifyDataSetChanged();
						setVisibility();
						return;
					}
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i< data.length(); i++) {
						moreExpertCaseDataList.put(data.optJSONObject(i));
					}
					moreExpertCaseAdapter.notifyDataSetChanged();
					setVisibility();
				}
			}, "page", String.valueOf(page),"expertId",expertId,"type","1");
		}else if(!TextUtils.isEmpty(caseManageId)){
			// This request sends no page parameter, so the whole "data" array replaces the list
			// and load-more is switched off.
			HttpUtils.loadData(this, b, "find-expert", new HttpUtils.MyAsyncHttpResponseHandler() {
				public void onFinish() {
					super.onFinish();
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				public void onMySuccess(JSONObject response) throws Exception {
					// Assigns a new array reference; the adapter reads the field on every call, so
					// it picks up the new data after notifyDataSetChanged.
					moreExpertCaseDataList = response.getJSONArray("data");
					
					listView.setPullLoadEnable(false);
					
					moreExpertCaseAdapter.notifyDataSetChanged();
					setVisibility();
				}
			}, "caseManageId",caseManageId);
		}else{
			// Same paging logic as the expertId branch, but without the expert filter.
			HttpUtils.loadData(this, b, "get-case-all-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				private boolean succeeded;
				public void onFinish() {
					super.onFinish();
					if (!succeeded && page > 1) page--;
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				public void onMySuccess(JSONObject response) throws Exception {
					succeeded = true;
					if (page == 1) {
						moreExpertCaseDataList = new JSONArray();
					}
					totalPage = Integer.parseInt(response.optString("totalPage"));
					if(totalPage > 1){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					if (page > totalPage){
						page = totalPage;
						listView.stopLoadMore();;
						Toast.makeText(getApplicationContext(), "已无更多记录", Toast.LENGTH_SHORT).show();
						moreExpertCaseAdapter.notifyDataSetChanged();
						setVisibility();
						return;
					}
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i< data.length(); i++) {
						moreExpertCaseDataList.put(data.optJSONObject(i));
					}
					moreExpertCaseAdapter.notifyDataSetChanged();
					setVisibility();
				}
			}, "page",String.valueOf(page),"type","1");
		}
	}
	
	/**
	 * The placeholder is shown only when the array is empty, and the list is hidden in that case.
	 */
	protected void setVisibility(){
		if(moreExpertCaseDataList.length() > 0) {
			placeholder.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			placeholder.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

}
