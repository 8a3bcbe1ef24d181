/*
 * Shows one home-service order using the extras passed by the list, and fetches
 * reservation-order-info for the symptoms, remark and care advice. When paymentStatus is "0" and
 * status is "1", a pay view appears. Paying opens CommonUtil's pay dialog, and only after a
 * successful payment is it recorded through payOrder-add-new, after which this screen updates and
 * StoreOrderListActivity.needRefresh is set.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 上门服务订单详情：技师、价格、付款/服务状态（来自订单列表），以及该次服务的记录（reservation-order-info）；
 * 待付款的新订单可在此继续支付。
 */
public class JsOrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_order_detail);
		final Intent in = getIntent();
		((TextView) findViewById(R.id.tv_js_technician)).setText("技师：" + in.getStringExtra("technicianName"));
		((TextView) findViewById(R.id.tv_js_price)).setText("价格：￥" + in.getStringExtra("servicePrice"));
		final TextView status = (TextView) findViewById(R.id.tv_js_status);
		// paymentStatus "1" reads 已付款, and anything else, including a missing extra, reads 待付款;
		// status "3" appends 已完成. For example, "1" and "3" give "已付款 / 已完成".
		status.setText(("1".equals(in.getStringExtra("paymentStatus")) ? "已付款" : "待付款")
				+ ("3".equals(in.getStringExtra("status")) ? " / 已完成" : ""));
		final TextView detail = (TextView) findViewById(R.id.tv_js_detail);
		HttpUtils.loadData(this, true, "reservation-order-info", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// optString turns missing fields into empty strings, so all three labels always
				// show.
				detail.setText("症状：" + response.optString("symptomDetails") + "\n备注：" + response.optString("remark")
						+ "\n护理建议：" + response.optString("careRecommendContent"));
			}
		}, "hyServiceDetailId", in.getStringExtra("hyServiceDetailId"));

		final View pay = findViewById(R.id.tv_js_pay);
		// Only this pair of values makes the pay view visible here; otherwise it keeps its layout
		// visibility, although the click listener is attached either way.
		if ("0".equals(in.getStringExtra("paymentStatus")) && "1".equals(in.getStringExtra("status"))) {
			pay.setVisibility(View.VISIBLE);
		}
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read at click time from the same intent, and the price string is sent
				// unchanged as both price and money.
				final String price = in.getStringExtra("servicePrice");
				final String title = "购买" + in.getStringExtra("technicianName") + "技师的服务" + price + "元";
				final String userId = getSharedPreferences("login", MODE_PRIVATE).getString("userId", "");
				// 付款记在这笔预约上（reservationOrderId），与预约下单时支付成功一样
				CommonUtil.getInstance().getPayDialog(JsOrderDetailActivity.this, title, price, null, new CommonUtil.OnPayFinishListener() {
					@Override
					public void onPaySuccess(String paymentSource, String tradeNo, String unifyId) {
						HttpUtils.loadData(JsOrderDetailActivity.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
							@Override
							public void onMySuccess(JSONObject response) throws Exception {
								Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
								// The screen is updated locally instead of re-reading the order,
								// and the store order list is flagged to reload.
								status.setText("已付款");
								pay.setVisibility(View.GONE);
								StoreOrderListActivity.needRefresh = true;
							}
						}, "sendUserId", userId, "price", price, "money", price, "title", "AN-" + title, "tradeSrouce", "1", "tradeNo", tradeNo,
								"tradeType", "4", "reservationOrderId", in.getStringExtra("hyServiceDetailId"), "unifyId", unifyId,
								"paymentSource", paymentSource, "state", "1", "上传付款信息失败");
					}
				}, new String[] { "sendUserId", userId });
			}
		});
	}
}
