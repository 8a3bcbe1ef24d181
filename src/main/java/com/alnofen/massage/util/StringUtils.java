/*
 * Thin wrappers for empty-string checks and dp-to-px conversion, plus a mainland-style mobile
 * number check.
 */
package com.alnofen.massage.util;

import android.content.Context;
import android.text.TextUtils;

import com.ue.asf.util.DensityUtils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static int dip2px(Context context, float dipValue) {
		return DensityUtils.dip2px(context, dipValue);
	}

	/** 手机号：1 开头、第二位 3-9 的 11 位数字 */
	public static boolean isPhoneNumber(String phone) {
		// The value is trimmed before matching, so surrounding spaces pass; null returns false.
		return phone != null && phone.trim().matches("1[3-9]\\d{9}");
	}
}
