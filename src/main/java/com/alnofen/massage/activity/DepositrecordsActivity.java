/*
 * Shows a member's deposit history as a paged, pull-to-refresh list. onCreate reads the member id
 * from the intent, wires the list's refresh and load-more callbacks, and loads page 1. Each
 * callback adjusts the shared page counter and calls getData, which posts that page and the member
 * id to "recharge_details_list". The success handler clears the shared list on page 1, appends
 * each row's id, time and amount, and notifies the inner adapter, which renders that same list
 * object.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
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
import com.alnofen.massage.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存款记录
 *
 */
public class DepositrecordsActivity extends BaseActivity {
	private XListView mListView;// 列表布局
	private DepositrecordsAdapter depositrecordsAdapter;
	/**
	 * Shared with the adapter through setDataList, so rows appended here appear once
	 * notifyDataSetChanged runs.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String hyMemberId;
	private String totalNum;
	/**
	 * Page number sent with the next request: reset to 1 on refresh, incremented before each
	 * load-more, and pulled back to totalPage when it overshoots.
	 */
	private int page = 1;
	private int totalPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depositrecords);
		hyMemberId = this.getIntent().getStringExtra("hyMemberId");
		((TextView) this.findViewById(R.id.page_title)).setText("存款记录");

		mListView = (XListView) findViewById(R.id.xlv_deposit_xListView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getData(false);
			}

			@Override
			public void onLoadMore() {
				page++;
				getData(false);
			}
		});

		depositrecordsAdapter = new DepositrecordsAdapter();
		depositrecordsAdapter.setDataList(list);
		mListView.setAdapter(depositrecordsAdapter);

		// Passes true only for this first load; the pull actions pass false.
		getData(true);
	}

	private void getData(Boolean is_show) {

		HttpUtils.loadData(this, is_show, "recharge_details_list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject jsonObject) throws Exception {
						if (page == 1) {
							list.clear();
						}
						// parseInt throws when totalPage is missing or not a number, so nothing
						// below runs for that response.
						totalPage = Integer.parseInt(jsonObject.optString("totalPage"));
						if (totalPage > 1) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						// For example, with totalPage 3, a load-more that raised page to 4 sets
						// page back to 3, shows the no-more toast and appends nothing.
						if (page > totalPage) {
							page = totalPage;
							mListView.stopLoadMore();
							Toast.makeText(getApplicationContext(), "已无更多记录", Toast.LENGTH_SHORT).show();
							return;
						}

						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.optJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							item.put("hyMemberRechargeId", jsonObject2.getString("hyMemberRechargeId"));
							item.put("insertTime", jsonObject2.getString("insertTime"));
							item.put("money", jsonObject2.getString("money"));
							list.add(item);
						}
						// Shows either the list container or the empty-text view, depending on
						// whether any rows are held after this response.
						if (list.size() > 0) {
							findViewById(R.id.ll_deposit_list).setVisibility(View.VISIBLE);
							findViewById(R.id.tv_deposit_no_text).setVisibility(View.GONE);
						} else {
							findViewById(R.id.ll_deposit_list).setVisibility(View.GONE);
							findViewById(R.id.tv_deposit_no_text).setVisibility(View.VISIBLE);
						}
						depositrecordsAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
					}
				}, "hyMemberId", hyMemberId, "page", String.valueOf(page));
	}

	class DepositrecordsAdapter extends BaseAdapter {
		private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

		public void setDataList(List<Map<String, String>> dataList) {
			// Keeps the reference rather than copying, so the adapter and the activity share one
			// list.
			this.dataList = dataList;
		}

		public List<Map<String, String>> getDataList() {
			return dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.deposit_recordslist_item, null);
			}
			TextView tvDate = ViewHolder.get(convertView, R.id.tv_date);
			TextView tvTime = ViewHolder.get(convertView, R.id.tv_time1);
			TextView tvMoney = ViewHolder.get(convertView, R.id.tv_money1);
			LinearLayout listcirhead = ViewHolder.get(convertView, R.id.ll_deposit_listitem_cirhead);
			// Both branches are needed because a recycled row keeps the visibility set for an
			// earlier position; INVISIBLE on the first row keeps its space in the layout.
			if (position == 0) {
				listcirhead.setVisibility(View.INVISIBLE);
			} else {
				listcirhead.setVisibility(View.VISIBLE);
			}

			// The first ten characters of insertTime go to the date view and the rest, from index
			// 10 on, to the time view, so a 19-character value splits into 10 and 9 characters. An
			// empty value leaves both views as they were.
			if (dataList.get(position).get("insertTime").length() > 0) {
				tvDate.setText(dataList.get(position).get("insertTime").substring(0, 10));
				tvTime.setText(dataList.get(position).get("insertTime").substring(10,
						dataList.get(position).get("insertTime").length()));
			}
			tvMoney.setText("存款" + dataList.get(position).get("money") + "元");
			return convertView;
		}
	}
}
