/*
 * Adds number formatting and colour parsing to xsf.Value.
 */
package com.ue.asf;

import android.graphics.Color;

import java.text.DecimalFormat;

import xsf.util.StringHelper;

public class Value extends xsf.Value {

	public static String getValue(double v) {
		// The pattern ###.00 always gives two decimals and forces no leading zero: 3.14159 gives
		// 3.14 and 0.5 gives .50.
		DecimalFormat df = new DecimalFormat("###.00");
		return df.format(v);
	}

	


	/**
	 * Strings starting with # go to Color.parseColor and all others go to the inherited
	 * getInteger. Any exception, or a line that StringHelper rejects, returns defaultColor
	 * unchanged.
	 */
	public static int getColor(String line, int defaultColor) {
		try {
			if (StringHelper.isNotNullAndEmpty(line)) {
				if (line.startsWith("#")) {
					defaultColor = Color.parseColor(line);
				} else {
					defaultColor = getInteger(line);
				}
			}
		} catch (Exception e) {
		}
		return defaultColor;
	}
}
