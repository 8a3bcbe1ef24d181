// Stand-in for the Alipay payment SDK (not served by any registry). No Alipay here: pay() answers
// the user-cancelled result "resultStatus={6001};memo={...};result={}", never paid. Only a test's
// setPaidForTest(true) makes it answer "resultStatus={9000};memo={};result={<orderInfo>}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public static void setPaidForTest(boolean paid) {
		PayTask.paid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
