/*
 * Starts the UnionPay control with the tn and mMode extras it was launched with, then turns the
 * control's pay_result into a status text and a callback. The callback goes to the listener held
 * by the UnionPayUtils singleton. The tradeNo and unifyId extras are passed on unchanged on
 * success.
 */
package com.alnofen.massage.unionpay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付结果：用服务器流水号 tn 启动银联控件，控件返回 pay_result 后告知 UnionPayUtils 的监听并显示结果。
 */
public class ResultActivity extends BaseActivity {

	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = new TextView(this);
		result.setPadding(40, 40, 40, 40);
		result.setText("正在调用银联支付…");
		setContentView(result);
		// The view is shown before the control starts so that the screen has something to display
		// while the control is open.
		UPPayAssistEx.startPay(this, null, null, getIntent().getStringExtra("tn"), getIntent().getStringExtra("mMode"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent leaves payResult null, which falls through to the failure branch.
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		// The listener is whatever was last registered on the singleton, for example by
		// CommonUtil.addOrder before it called pay.
		CommonUtil.OnPayFinishListener listener = UnionPayUtils.getInstance().getOnPayFinishListener();
		// equalsIgnoreCase on the constant side tolerates a null payResult.
		if ("success".equalsIgnoreCase(payResult)) {
			result.setText("支付成功");
			if (listener != null) {
				listener.onPaySuccess("upay", getIntent().getStringExtra("tradeNo"), getIntent().getStringExtra("unifyId"));
			}
		} else {
			// Only "cancel" gets its own text; any other value, including null, is reported as a
			// failed payment, and both cases call onPayFail.
			result.setText("cancel".equalsIgnoreCase(payResult) ? "用户取消了支付" : "支付失败");
			if (listener != null) {
				listener.onPayFail(this);
			}
		}
	}
}
