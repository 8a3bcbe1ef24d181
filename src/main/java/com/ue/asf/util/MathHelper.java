package com.ue.asf.util;

/**
 * 数学工具
 */
public class MathHelper {

	/**
	 * 两点间的距离
	 */
	public static float spacing(float x1, float y1, float x2, float y2) {
		float x = x2 - x1;
		float y = y2 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

}
