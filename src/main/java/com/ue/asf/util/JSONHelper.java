package com.ue.asf.util;

import com.ue.asf.data.simple.DataRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON工具：在xsf.util.JSONHelper之外，按JSON数组建数据行
 */
public class JSONHelper extends xsf.util.JSONHelper {

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array.optJSONObject(index);
	}

	/**
	 * 把JSON数组字符串的每个对象转为一行
	 */
	public static DataRow[] createDataRows(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		DataRow[] rows = new DataRow[array.length()];
		for (int i = 0; i < rows.length; i++) {
			JSONObject item = array.getJSONObject(i);
			rows[i] = new DataRow();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				rows[i].put(key, item.get(key));
			}
		}
		return rows;
	}

}
