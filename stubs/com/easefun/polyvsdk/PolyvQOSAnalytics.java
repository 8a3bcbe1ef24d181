// Stand-in for the Polyv video cloud SDK (not served by any registry): quality reports are only logged.
package com.easefun.polyvsdk;

import android.util.Log;

public class PolyvQOSAnalytics {

	public static void error(String statType, String act, String error, String a, String b, String c, String d, String cts, String info) {
		Log.w("PolyvQOSAnalytics", statType + " " + act + " " + error + " " + cts + " " + info);
	}
}
