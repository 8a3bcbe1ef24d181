/*
 * Formats booking dates as yyyy-MM-dd in the China locale, counting whole days from today or from
 * a given base date. It also maps week numbers to weekday names. Every date goes through day(),
 * which lets Calendar roll over months and years.
 */
package com.alnofen.massage.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 预约日期：日期格式 yyyy-MM-dd，星期序号 0 为周日
 */
public class DateUtils {

	/**
	 * Indexed by week number, 0 for Sunday through 6 for Saturday.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
	 * threads.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** 从 base 起第 days 天的日期 */
	private static String day(Date base, int days) {
		// Adding days through Calendar carries over month and year ends; adding 1 on the last day
		// of a month gives the 1st of the next month.
		Calendar c = Calendar.getInstance();
		c.setTime(base);
		c.add(Calendar.DAY_OF_MONTH, days);
		return format("yyyy-MM-dd").format(c.getTime());
	}

	public static String getTodayDate() {
		return day(new Date(), 0);
	}

	/** 明天 */
	public static String getYestoryDate() {
		// Returns the same day as getTomorrowDate, one day after today.
		return day(new Date(), 1);
	}

	/** 明天 */
	public static String getTomorrowDate() {
		return day(new Date(), 1);
	}

	/** 后天 */
	public static String getAfterTomorrowDate() {
		return day(new Date(), 2);
	}

	public static String getThreeDate() {
		return day(new Date(), 3);
	}

	public static String getFourDate() {
		return day(new Date(), 4);
	}

	public static String getFiveDate() {
		return day(new Date(), 5);
	}

	public static String getSixDate() {
		return day(new Date(), 6);
	}

	public static String getSevenDate() {
		return day(new Date(), 7);
	}

	/** 今天的星期（Calendar.DAY_OF_WEEK：1 周日 … 7 周六），比星期序号多 1 */
	public static int getTodayWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** 星期序号取名称，超过 6 的按周循环：getTodayWeek() + 2 即 3 天后（预约页第 4 个日期） */
	public static String getWeekToday(int week) {
		// Example: on a Tuesday getTodayWeek() is 3, plus 2 gives 5, and WEEKS[5] is 周五, three
		// days later. A negative week makes the index negative and throws.
		return WEEKS[week % 7];
	}

	/** yyyy-MM-dd → MM-dd */
	public static String getMMDDDate(String date) {
		try {
			// Anything that does not parse as yyyy-MM-dd is returned unchanged.
			return format("MM-dd").format(format("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/** 以 baseDate（服务器的今天，空则用本机今天）起算：aftertomorrow 后 2 天，three … seven 后 3 … 7 天 */
	public static String getstrTimeToday(String baseDate, String which) {
		Date base;
		try {
			// A null or unparseable baseDate falls back to the device's current date.
			base = format("yyyy-MM-dd").parse(baseDate);
		} catch (Exception e) {
			base = new Date();
		}
		// The position in this list is the day offset, so "three" gives 3 and "aftertomorrow"
		// gives 2. A name not in the list gives -1, which the max below turns into the base date
		// itself.
		int days = Arrays.asList("", "", "aftertomorrow", "three", "four", "five", "six", "seven").indexOf(which);
		return day(base, Math.max(days, 0));
	}
}
