/*
 * Reads and writes SharedPreferences files through the application instance. Every non-Boolean
 * value is stored as a string, and get converts it back to the numeric type of the default value.
 * Each write is committed synchronously.
 */
package com.alnofen.massage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnofen.massage.hx.DemoApplication;

/**
 * SharedPreferences 读写，文件名由参数给出，使用应用全局 Context
 */
public class SPUtil {

	private static SharedPreferences sp(String file) {
		return DemoApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** 取值，没有时返回默认值；返回类型随默认值 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String file, String key, T defValue) {
		// getAll is read instead of the typed getters, so a stored string is never met with a
		// mismatched getInt.
		Object value = sp(file).getAll().get(key);
		// Needed because put stores numbers as strings. Example: put of 5 stores "5", and get with
		// default 0 returns Integer 5. A stored string that is not a number throws
		// NumberFormatException.
		if (value instanceof String && defValue instanceof Number) {
			String s = (String) value;
			if (defValue instanceof Integer) {
				value = Integer.valueOf(s);
			} else if (defValue instanceof Long) {
				value = Long.valueOf(s);
			} else if (defValue instanceof Float) {
				value = Float.valueOf(s);
			} else if (defValue instanceof Double) {
				value = Double.valueOf(s);
			} else if (defValue instanceof Short) {
				value = Short.valueOf(s);
			} else if (defValue instanceof Byte) {
				value = Byte.valueOf(s);
			}
		}
		// A missing key returns the default. Otherwise the value is cast to the default's type
		// without a check, so a mismatch fails where the caller uses it.
		return value == null ? defValue : (T) value;
	}

	/** 存值：Boolean 按布尔存，其余按字符串存 */
	public static void put(String file, String key, Object value) {
		SharedPreferences.Editor editor = sp(file).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// A null value is passed to putString, which Android documents as equivalent to
			// removing the key.
			editor.putString(key, value == null ? null : String.valueOf(value));
		}
		editor.commit();
	}
}
