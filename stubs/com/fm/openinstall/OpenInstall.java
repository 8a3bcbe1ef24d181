// Stand-in for the OpenInstall SDK (not served by any registry): records the wake-up intent in the log; an intent
// opened from a link (one with a data URI) wakes the app up with no channel and no data.
package com.fm.openinstall;

import android.content.Intent;
import android.util.Log;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

	public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
		Log.d("OpenInstall", "wake-up " + intent);
		if (intent != null && intent.getData() != null) {
			adapter.onWakeUp(new AppData("", ""));
		}
	}
}
