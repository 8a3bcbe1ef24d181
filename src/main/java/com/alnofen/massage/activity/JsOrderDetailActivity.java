package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 上门服务订单详情：技师、价格、付款/服务状态（来自订单列表），以及该次服务的记录（reservation-order-info）。
 */
public class JsOrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_order_detail);
		Intent in = getIntent();
		((TextView) findViewById(R.id.tv_js_technician)).setText("技师：" + in.getStringExtra("technicianName"));
		((TextView) findViewById(R.id.tv_js_price)).setText("价格：￥" + in.getStringExtra("servicePrice"));
		((TextView) findViewById(R.id.tv_js_status)).setText(("1".equals(in.getStringExtra("paymentStatus")) ? "已付款" : "待付款")
				+ ("3".equals(in.getStringExtra("status")) ? " / 已完成" : ""));
		final TextView detail = (TextView) findViewById(R.id.tv_js_detail);
		HttpUtils.loadData(this, true, "reservation-order-info", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				detail.setText("症状：" + response.optString("symptomDetails") + "\n备注：" + response.optString("remark")
						+ "\n护理建议：" + response.optString("careRecommendContent"));
			}
		}, "hyServiceDetailId", in.getStringExtra("hyServiceDetailId"));
	}
}
