package xsf.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import xsf.Value;

/**
 * 日期工具
 */
public class DateHelper {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	public static String formatDateTime(Date date) {
		return format(date, DATE_TIME_FORMAT);
	}

	/**
	 * 当前日期时间，如 "2019-03-05 10:20:30"
	 */
	public static String getToDayLongString() {
		return formatDateTime(new Date());
	}

	/**
	 * 解析日期或日期时间字符串，无法解析时返回null
	 */
	public static Date parse(String value) {
		return Value.getDate(value);
	}

	public static Date parseDateTime(String value) {
		return parse(value);
	}

	public static Date getYesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c.getTime();
	}

	/**
	 * 按天描述日期：今天、昨天、前天，更早的日期按 yyyy-MM-dd
	 */
	public static String toDescription(Date date) {
		return toDescription(date, DATE_FORMAT);
	}

	/**
	 * 按天描述日期：今天、昨天、前天，更早的日期按给定格式；null返回空串
	 */
	public static String toDescription(Date date, String format) {
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		String day = format(date, DATE_FORMAT);
		String[] names = { "今天", "昨天", "前天" };
		for (int i = 0; i < names.length; i++) {
			if (day.equals(format(c.getTime(), DATE_FORMAT))) {
				return names[i];
			}
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return format(date, format);
	}

}
