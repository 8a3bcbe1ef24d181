/*
 * String helpers: emptiness checks on any object through its toString, left padding to a width,
 * joining list items with a separator, and joining two strings only when the first is non-empty.
 */
package xsf.util;

import java.util.List;

/**
 * 字符串工具
 */
public class StringHelper {

	public static boolean isNullOrEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}

	public static boolean isNotNullAndEmpty(Object value) {
		return !isNullOrEmpty(value);
	}

	/**
	 * 左侧补足字符到指定长度，如 padLeft("7", 4, '0') 得 "0007"
	 */
	public static String padLeft(String value, int length, char c) {
		StringBuilder sb = new StringBuilder();
		// The loop starts at the current length, so a value already at or past the width gets no
		// padding: padLeft("12345", 4, '0') returns "12345".
		for (int i = value.length(); i < length; i++) {
			sb.append(c);
		}
		return sb.append(value).toString();
	}

	/**
	 * 用分隔符连接列表各项
	 */
	public static String join(String separator, List<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 用分隔符连接两个字符串，前者为空时只返回后者
	 */
	public static String linkString(String first, String separator, String second) {
		if (isNullOrEmpty(first)) {
			return second;
		}
		return first + separator + second;
	}

}
