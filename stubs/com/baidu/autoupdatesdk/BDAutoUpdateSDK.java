// Stand-in for the Baidu auto-update SDK (not served by any registry): compares the app's versionName with the newer
// version named by the system property baidu.autoupdate.version (unset: none). A higher one is offered in a dialog;
// otherwise it answers that the app is up to date. The callback is told when the check is over.
package com.baidu.autoupdatesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		final String newer = System.getProperty("baidu.autoupdate.version", "");
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			current = null;
		}
		Log.d("BDAutoUpdateSDK", "update check for " + context.getPackageName() + " " + current + ", newer: " + newer);
		if (compare(newer, current) <= 0) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			callback.onCheckComplete();
			return;
		}
		new AlertDialog.Builder(context).setTitle("发现新版本 " + newer).setMessage("当前版本 " + current + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("BDAutoUpdateSDK", "update to " + newer + " accepted");
					}
				}).setNegativeButton("以后再说", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						callback.onCheckComplete();
					}
				}).show();
	}

	/** Dotted versions compared part by part as numbers ("1.10" > "1.9"); a missing part or a non-number counts as 0. */
	static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
