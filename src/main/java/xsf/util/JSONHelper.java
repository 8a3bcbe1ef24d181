/*
 * Reads string, int and long values from an org.json JSONObject, giving a default, null or 0 when
 * the object is null or the value is absent, and puts values while catching JSONException so
 * callers need no try block.
 */
package xsf.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值与赋值，缺少的键返回默认值，不抛出受检异常
 */
public class JSONHelper {

	public static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		// isNull is true both for a missing key and for a JSON null, so either case yields
		// defaultValue.
		if (json == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.opt(key).toString();
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key);
	}

	public static long getLong(JSONObject json, String key) {
		return json == null ? 0 : json.optLong(key);
	}

	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
