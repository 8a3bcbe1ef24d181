/*
 * Checks the plain helpers: phone validation and masking, date strings counted from today or a
 * given day, week labels, questionnaire sort ids and the free-price test. Expected dates come from
 * inDays, which shifts the current calendar by whole days and formats it, so the tests hold on any
 * day they run.
 */
package com.alnofen.massage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alnofen.massage.hx.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over month and year ends, matching how the helpers cross
		// them.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	@Test
	public void phoneNumbersAreElevenDigitMobilesAndMaskedInNames() {
		assertTrue(BaseActivity.isPhone("13800138000"));
		// Surrounding spaces are accepted; a ten-digit number fails, an eleven-digit one with an
		// unusual second digit fails too, and null gives false rather than an exception.
		assertTrue(StringUtils.isPhoneNumber(" 19912345678 "));
		assertFalse(BaseActivity.isPhone("1380013800"));
		assertFalse(StringUtils.isPhoneNumber("12345678901"));
		assertFalse(StringUtils.isPhoneNumber(null));
		// Masking keeps the first three and last four digits of a phone number; other text comes
		// back unchanged, and null becomes empty.
		assertEquals("138****8000", CommonUtil.getShieldingString("13800138000"));
		assertEquals("小明", CommonUtil.getShieldingString("小明"));
		assertEquals("", CommonUtil.getShieldingString(null));
	}

	@Test
	public void appointmentDaysCountFromTodayOrTheServersDay() {
		assertEquals(inDays(0), DateUtils.getTodayDate());
		assertEquals(inDays(1), DateUtils.getTomorrowDate());
		assertEquals(inDays(2), DateUtils.getAfterTomorrowDate());
		assertEquals(inDays(7), DateUtils.getSevenDate());
		// A non-empty start day replaces today, and the offsets cross a leap February and a year
		// end; an empty start day falls back to today.
		assertEquals("2024-02-29", DateUtils.getstrTimeToday("2024-02-27", "aftertomorrow"));
		assertEquals("2025-01-02", DateUtils.getstrTimeToday("2024-12-30", "three"));
		assertEquals(inDays(6), DateUtils.getstrTimeToday("", "six"));
		assertEquals("03-05", DateUtils.getMMDDDate("2024-03-05"));
	}

	@Test
	public void weekLabelsWrapAroundTheWeek() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 3);
		String[] names = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// The label for getTodayWeek() + 2 matches the weekday three days ahead, and an index of 7
		// gives Sunday, so indices wrap past the end of the week.
		assertEquals(names[c.get(Calendar.DAY_OF_WEEK) - 1], DateUtils.getWeekToday(DateUtils.getTodayWeek() + 2));
		assertEquals("周日", DateUtils.getWeekToday(7));
	}

	@Test
	public void questionSortidsNestUnderTheirParent() {
		// A null parent gives the top id "1" from index 0; a child appends index + 1 after a dash,
		// and parseFathSortid drops the last part, giving empty for a top-level id.
		assertEquals("1", QuestionTools.createQuestSortid(null, 0));
		assertEquals("1-2", QuestionTools.createQuestSortid("1", 1));
		assertEquals("1-2", QuestionTools.parseFathSortid(QuestionTools.createQuestSortid("1-2", 4)));
		assertEquals("", QuestionTools.parseFathSortid("3"));
	}

	@Test
	public void onlyZeroPricesNeedNoPayment() {
		// Only a plain zero counts as free; a points price or a decimal amount needs payment.
		assertTrue(CommonUtil.isFree("0"));
		assertFalse(CommonUtil.isFree("100积分"));
		assertFalse(CommonUtil.isFree("9.9"));
	}
}
