package com.alnofen.massage.hx;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * 表情代码与图片的对应：代码 [ee_N] 显示为同名图片 ee_N（ForumDetailActivity 按字段名反射取代码）
 */
public class SmileUtils {

	public static String ee_1 = "[ee_1]", ee_2 = "[ee_2]", ee_3 = "[ee_3]", ee_4 = "[ee_4]", ee_5 = "[ee_5]",
			ee_6 = "[ee_6]", ee_7 = "[ee_7]", ee_8 = "[ee_8]", ee_9 = "[ee_9]", ee_10 = "[ee_10]",
			ee_11 = "[ee_11]", ee_12 = "[ee_12]", ee_13 = "[ee_13]", ee_14 = "[ee_14]", ee_15 = "[ee_15]",
			ee_16 = "[ee_16]", ee_17 = "[ee_17]", ee_18 = "[ee_18]", ee_19 = "[ee_19]", ee_20 = "[ee_20]",
			ee_21 = "[ee_21]", ee_22 = "[ee_22]", ee_23 = "[ee_23]", ee_24 = "[ee_24]", ee_25 = "[ee_25]",
			ee_26 = "[ee_26]", ee_27 = "[ee_27]", ee_28 = "[ee_28]", ee_29 = "[ee_29]", ee_30 = "[ee_30]",
			ee_31 = "[ee_31]", ee_32 = "[ee_32]", ee_33 = "[ee_33]", ee_34 = "[ee_34]", ee_35 = "[ee_35]";

	/** 把文字里的表情代码换成图片；没有对应图片的代码保留原文 */
	public static Spannable getSmiledText(Context context, String text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		String s = spannable.toString();
		for (int start = s.indexOf("[ee_"); start >= 0; start = s.indexOf("[ee_", start + 1)) {
			int end = s.indexOf(']', start);
			if (end < 0) {
				break;
			}
			int res = containsKey(s.substring(start, end + 1)) ? drawable(context, s.substring(start + 1, end)) : 0;
			if (res != 0) {
				spannable.setSpan(new ImageSpan(context, res), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** 是否为表情代码 */
	public static boolean containsKey(String key) {
		try {
			return key.equals(SmileUtils.class.getField(key.substring(1, key.length() - 1)).get(null));
		} catch (Exception e) {
			return false;
		}
	}

	static int drawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
