/*
 * Parses a comma-separated string of exactly 20 numbers into the float array of a 4x5 color
 * matrix. Any other count, or empty input, returns null.
 */
package com.ue.asf.util;

import com.ue.asf.Value;

import xsf.util.StringHelper;

public class ColorHelper {

	public static float[] getColorMatrix(String arg) {
		if (StringHelper.isNotNullAndEmpty(arg)) {
			String[] sMatrix = arg.split(",");
			if (sMatrix.length == 20) {
				float[] colorMatrix = new float[20];
				for (int index = 0; index < sMatrix.length; ++index) {
					colorMatrix[index] = Value.getFloat(sMatrix[index]);
				}
				return colorMatrix;
			}
		}
		return null;
	}
}
