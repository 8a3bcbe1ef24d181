package xsf.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表工具
 */
public class ArrayHelper {

	/**
	 * 把items插入到list的index位置，有插入时返回true
	 */
	public static <T> boolean add(List<T> list, int index, List<? extends T> items) {
		return items != null && list.addAll(index, items);
	}

	/**
	 * 把items追加到list末尾，有追加时返回true
	 */
	public static <T> boolean add(List<T> list, List<? extends T> items) {
		return items != null && list.addAll(items);
	}

	/**
	 * 把JSON数组中的对象追加到list末尾，有追加时返回true
	 */
	public static boolean add(List<JSONObject> list, JSONArray array) {
		if (array == null) {
			return false;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(item);
			}
		}
		return array.length() > 0;
	}

}
