/*
 * Converts between dp and pixels and reports screen size. Display metrics are cached in statics on
 * first use and captured only once, so later orientation changes are not reflected.
 */
package com.ue.asf.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

	private static float density;
	private static float screenWidth;
	private static float screenHeight;

	
	
	private static void initMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics(); 
		// densityDpi divided by 160, so 480 dpi gives 3.0.
		density = (float) dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/***
	 * dip: 反回构件尺寸,用于动态设置资源尺寸,在布局或者配置中已指定dip的可
	 * 以直接设置resourceId
	 */
	public static int dip2px(Context context, float dipValue) {
		if (density == 0f)
			DensityUtils.initMetrics(context);

		// Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
		// 7dp at density 1.5 is 10.5, plus 0.5 gives 11.
		return (int) (dipValue * density + 0.5f);
	}
	public static float getHeight(Context context){
		if(screenHeight == 0f){
			DensityUtils.initMetrics(context);
		}
		return screenHeight;
	}
	public static float getWidth(Context context){
		if(screenWidth == 0f){
			DensityUtils.initMetrics(context);
		}
		return screenWidth;
	}

	/***
	 * px: 反回指定尺寸,用于动态更新资源尺寸,例如当选择小资源时设置尺寸从r值调整到r/2
	 */
	public static int px2dip(Context context, float pxValue) {
		if (density == 0f)
			DensityUtils.initMetrics(context);

		return (int) (pxValue / density + 0.5f);

	}
}
