/*
 * Holds a price pattern whose group 1 captures numbers like 19.00.
 */
package com.ue.asf.regex;

public class RegexExpression {
	/**
	 * 价格正则表达式<br>
	 * 如<b>0.99</b>或者<b>19.00</b>
	 */
	public final static String PRICE_REGEX = "\\s*(\\d+(\\.\\d+)*)";

	public static void main(String[] args) {
		
	}
}
