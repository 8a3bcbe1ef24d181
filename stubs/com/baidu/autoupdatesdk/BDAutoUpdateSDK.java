// Stand-in for the Baidu auto-update SDK (not served by any registry): records the check in the log, finds no update
// and answers that the check is complete.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		Log.d("BDAutoUpdateSDK", "update check for " + context.getPackageName());
		callback.onCheckComplete();
	}
}
