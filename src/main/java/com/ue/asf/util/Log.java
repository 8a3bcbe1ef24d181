package com.ue.asf.util;

/**
 * 调试日志，标签为 ASF
 */
public class Log {

	public static void d(String message) {
		android.util.Log.d("ASF", String.valueOf(message));
	}

}
