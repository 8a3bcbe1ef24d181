package com.alnofen.massage.util;

import android.content.Context;

import com.ue.asf.util.DensityUtils;

/**
 * Returns the screen height from DensityUtils, cast to int.
 */
public class WindowUtils {

	public static int getScreenHeight(Context context) {
		return (int) DensityUtils.getHeight(context);
	}
}
