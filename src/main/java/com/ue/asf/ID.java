/*
 * Produces identifiers in several forms: numbers built from elapsed milliseconds plus a rolling
 * four-digit sequence, counter-based numbers, random-digit numbers and UUID hex strings. The
 * static block fixes epoch and cidBase from CID once, at class load, so a later change to CID
 * affects only get24bID and get32bID. All time-based methods share one synchronized sequence
 * counter.
 */
package com.ue.asf;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import xsf.util.StringHelper;

public class ID {

	public final static String NAME = "ID";
	/**
	 * 客户ID
	 */
	public static int CID = 1000;
	/**
	 * 毫秒序号值
	 */
	private static int sequence;
	

	private static long counter12 = new GregorianCalendar().getTimeInMillis();

	private static long timeOffset = 0;
	private static long cidBase = 0;
	private static long epoch = 0;
	static {
		Calendar c = Calendar.getInstance();
		c.set(2008, 1, 1);
		epoch = c.getTimeInMillis();
		timeOffset = System.currentTimeMillis() - epoch;
		cidBase = CID * 1000000000000L;
		System.out.println(Long.MAX_VALUE);
	}

	/**
	 * Increments before use, so the first value is 0001; after 9999 it wraps to 0000. Time-based
	 * IDs therefore stay distinct only while fewer than 10000 calls share a millisecond.
	 */
	private synchronized static String nextSequence() {
		if (++sequence > 9999) {
			sequence = 0;
		}
		return StringHelper.padLeft("" + sequence, 4, '0');
	}

	private static Random random = new Random();

	public synchronized static Long getRandom(int length) {
		String rv = "";
		for (int i = 0; i < length; i++) {
			rv += random.nextInt(9);
		}
		return new Long(rv);
	}

	public synchronized static Long get6bID() {
		return getRandom(6);
	}

	public synchronized static Long get12bID() {
		// Drops the counter's first digit, so 1234567890123 gives 234567890123, then advances the
		// counter by one.
		return Long.valueOf(("" + counter12++).substring(1));
	}

	public synchronized static Long getCID16bID() {
		return cidBase + (++timeOffset);
	}

	public synchronized static Long get16bID() {
		// Concatenates rather than adds: 123456789 ms elapsed with sequence 0042 gives
		// 1234567890042.
		return Long.valueOf((System.currentTimeMillis() - epoch) + nextSequence());
	}

	public synchronized static BigDecimal get18bID() {
		return new BigDecimal("99" + (System.currentTimeMillis() - epoch) + nextSequence());
	}

	public synchronized static BigDecimal get24bID() {
		return new BigDecimal("9999" + CID + System.currentTimeMillis() + nextSequence());
	}

	public synchronized static String get32bID() {
		return "99999999999" + CID + System.currentTimeMillis() + nextSequence();
	}

	public synchronized static String getGuid() {
		return get24bID().toString();
	}

	public static String getGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getID() {
		return getGUID();
	}

	/**
	 * Counts the distinct get16bID values over a million calls; a count below a million means some
	 * values repeated.
	 */
	public static void main(String[] args) {
		HashSet<Long> s = new HashSet<Long>();
		for (long i = 0; i < 1000000; i++) {
			s.add(get16bID());
		}
		System.out.println(s.size());
	}
}
