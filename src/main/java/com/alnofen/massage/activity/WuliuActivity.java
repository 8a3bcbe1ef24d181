/*
 * Shows a shipment-tracking timeline: onCreate sets the page title and binds a list adapter, then
 * requests the "kdgj_list" endpoint with the express number and type taken from the launching
 * Intent. The success callback parses the reply into a WuLiu and hands its trace list to the
 * adapter. The finish callback then adds one placeholder entry when no traces were loaded. The
 * callbacks and the inner adapter share the tracesInfolist field, and the adapter's getView reads
 * rows straight from that field.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.ServiceMapOrganizedData;
import com.alnofen.massage.model.TracesInfo;
import com.alnofen.massage.model.WuLiu;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class WuliuActivity extends BaseActivity {

	/**
	 * Used by getView as scratch for the row being bound; it carries no state from one row to the
	 * next.
	 */
	private TracesInfo TracesInfo;
	private ServiceMapOrganizedData serviceMapOrganizedData2;
	private ListView wuliulv;
	private MyProcessAdapter adapter;
	/**
	 * Starts empty and non-null, so onFinish can check its size even when onMySuccess never ran.
	 */
	private List<TracesInfo> tracesInfolist = new ArrayList<TracesInfo>();
	private WuLiu WuLiuInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wuliu);

		((TextView) findViewById(R.id.page_title)).setText("物流详情");
		wuliulv = (ListView) findViewById(R.id.wuliulv);
		adapter = new MyProcessAdapter(this);
		wuliulv.setAdapter(adapter);

		// Must come after setAdapter, because both callbacks call adapter.setResouce and
		// notifyDataSetChanged.
		getHttpWLProcess();
	}

	private void getHttpWLProcess() {
		// Both extras are passed unchanged as the kdNum and kdType pairs at the end of the
		// loadData call.
		String expressNo = getIntent().getStringExtra("expressNo");
		String expressType = getIntent().getStringExtra("expressType");

		HttpUtils.loadData(this, true, "kdgj_list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(String paramString) throws Exception {
						super.onMySuccess(paramString);

						// Clearing first means a reply without Traces leaves the list empty, which
						// is what lets onFinish add its placeholder.
						tracesInfolist.clear();
						WuLiuInfo = JsonUtil.jsonEntity(
								paramString, WuLiu.class);
						// This replaces the field with the parsed list (when the reply has Traces), so
						// the adapter is given the same list that getView reads through tracesInfolist.
						if (WuLiuInfo.getTraces() != null) tracesInfolist = WuLiuInfo.getTraces();
						adapter.setResouce(tracesInfolist);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// No traces returned: show the order creation as the only entry
						if (tracesInfolist.size() == 0) {
							TracesInfo tracesInfo = new TracesInfo();
							tracesInfo.setAcceptStation("您提交了订单");
							// The time comes from the Intent's createAt extra rather than from the
							// server reply.
							tracesInfo.setAcceptTime(getIntent().getStringExtra("createAt"));
							tracesInfolist.add(tracesInfo);
							adapter.setResouce(tracesInfolist);
							adapter.notifyDataSetChanged();
						}
					}
				}, "kdNum", expressNo, "kdType", expressType);

	}

	public class MyProcessAdapter extends AdaBase {

		public MyProcessAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_wuliu_item, null);

			TextView mytest1 = (TextView) convertView
					.findViewById(R.id.tv_myfile_date);
			TextView mytest2 = (TextView) convertView
					.findViewById(R.id.tv_myfile_adress);
			// The position indexes tracesInfolist directly, so the count the adapter reports has
			// to match this list's size.
			TracesInfo = tracesInfolist.get(position);
			mytest1.setText(TracesInfo.getAcceptTime());
			mytest2.setText(TracesInfo.getAcceptStation());
			return convertView;
		}

	}

}
