// Stand-in for the UnionPay payment plugin SDK (not served by any registry). No plugin and no bank
// here: checkInstalled answers false, installing does nothing, and a started payment comes back, as
// UnionPay's does, through the caller's onActivityResult (request code 10, RESULT_OK) with the Intent
// extra "pay_result" = "cancel": never paid. Only a test may change that: setInstalledForTest(true)
// makes the plugin count as installed, setPaidForTest(true) makes "pay_result" = "success".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static boolean installed, paid;

	public static void setInstalledForTest(boolean installed) {
		UPPayAssistEx.installed = installed;
	}

	public static void setPaidForTest(boolean paid) {
		UPPayAssistEx.paid = paid;
	}

	public static boolean checkInstalled(Context context) {
		return installed;
	}

	public static void installUPPayPlugin(Context context) {
		Log.w("UPPayAssistEx", "no UnionPay plugin to install here");
	}

	/** Returns -1 (nothing delivered) when the plugin is not installed, else 0 and the result follows. */
	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		// The order tn, mode, spId and sysProvider are ignored here, unlike UnionPay, whose plugin
		// opens the payment of order tn.
		if (!installed) {
			return -1;
		}
		final Intent data = new Intent().putExtra("pay_result", paid ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}
}
