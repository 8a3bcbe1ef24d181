/*
 * Reads device identity values and the app's version from Android system services through a
 * Context.
 */
package com.ue.asf.device.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class Device {
	private Context context;
	public Device(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取设备ANDROID_ID
	 */
	public String getUuid() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * 获取GSM设备IMEI、CDMA设备MEID/ESN
	 */
	public static String getDeviceId(Context context) {
		// Static, so it uses the Context passed in rather than the one held by an instance.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * 获取版本
	 */
	public double getVersion() {
		PackageManager pm = context.getPackageManager();
        int version = 0;
		try {
			version = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
        // The versionCode is divided by 100, so a versionCode of 105 gives 1.05; if the package is
        // not found, the method returns 0 instead.
        return version * 1.0 / 100;
	}

}
