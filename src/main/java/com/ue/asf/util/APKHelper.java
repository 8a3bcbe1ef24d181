/*
 * Installs, opens, uninstalls and checks Android packages, and checks for and starts app updates.
 * APKs bundled as assets are copied into the application work directory. They are then handed to
 * the system installer through a FileProvider URI whose authority is the app's package name plus
 * ".fileprovider". Update checks fetch "version.txt" appended to a base URL and compare its
 * "version" value with ASFApplication.getVersion(). updateAPK then hands the update details to
 * UpdateActivity.
 */
package com.ue.asf.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ue.asf.Value;
import com.ue.asf.activity.BaseActivity;
import com.ue.asf.activity.UpdateActivity;
import com.ue.asf.app.ASFApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

public class APKHelper {

	/**
	 * Does nothing when packageName is already installed; an APK file already in the work
	 * directory is reused rather than copied again.
	 */
	public static void installFromAssets(Context context, String apkName,String packageName){
		if (!isInstanll(context, packageName)) {
			try {
				InputStream isT = context.getAssets().open(apkName);
				File apkFile = new File(ASFApplication.getWorkDir()+apkName);
				if (!apkFile.exists()) {					
					boolean success = FileHelper.copyAndCloseStream(isT, apkFile);
					if(success){
						try {
							// The two-second pause happens only after a successful copy, before
							// the installer intent is started.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					}
				}
				// Checked again so that a failed copy skips the install.
				if(apkFile.exists()){
					install(context, apkFile);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Unlike openFile, no FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to
	 * be an Activity.
	 */
	public static void install(Context context, File file) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		context.startActivity(install);
	}

	public static void openFile(Context context, File file) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * A NameNotFoundException is swallowed, so an unknown package yields false.
	 */
	public static boolean isInstanll(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static void uninstall(Context context, String packageName) {
		// The "package:" URI makes ACTION_DELETE open the system uninstall prompt for that
		// package.
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(intent);
	}

	/**
	 * Streams the response body in 256-byte chunks into updata.apk under /sdcard/update. The File
	 * is returned in every case, including after an error status or an exception.
	 */
	protected File downLoadFile(Context context, String httpUrl) {
		final String fileName = "updata.apk";
		File tmpFile = new File("/sdcard/update");
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File("/sdcard/update/" + fileName);
		try {
			URL url = new URL(httpUrl);
			try {

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[256];
				conn.connect();
				// A status of 400 or above shows a short toast and writes no bytes.
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				} else {
					while (is != null) {
						int numRead = is.read(buf);
						// read returns -1 at end of stream, which ends the copy loop.
						if (numRead <= 0) {
							break;
						}
						fos.write(buf, 0, numRead);
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return file;

	}
	
	
	/**
	 * Returns true only when the response parses as JSON whose "version" exceeds the running
	 * version. For example, remote 1.2 against local 1.1 gives true. An empty body, a missing key
	 * or bad JSON give false.
	 */
	public static boolean checkUpdate(BaseActivity activity, String httpUrl){
		String data = new com.ue.asf.http.HttpClient().postStream(httpUrl + "version.txt");
		if(StringHelper.isNotNullAndEmpty(data)){
			try{
				JSONObject json = new JSONObject(data);
				double version =  json.getDouble("version");
				if(version > ASFApplication.getVersion()){
					return true;
				}
			}catch(JSONException e ){
				e.printStackTrace();
			}
		}
		return false;
	}
	public static float  getDataUpdate(BaseActivity activity, String httpUrl){
		String data = new com.ue.asf.http.HttpClient().postStream(httpUrl + "version.txt");
		if(StringHelper.isNotNullAndEmpty(data)){
			// Unlike checkUpdate, the whole body is read as a plain number, with 0 as the default.
			return Value.getFloat(data,0f);
		}
		return 0f;
	}
	public static boolean updateAPK(BaseActivity activity,String httpUrl){
		String data = new com.ue.asf.http.HttpClient().postStream(httpUrl + "version.txt");
		if(StringHelper.isNotNullAndEmpty(data)){
			try{
				JSONObject json = new JSONObject(data);
				double version =  json.getDouble("version");
				// A missing "required" key throws JSONException before UpdateActivity starts, so
				// the method returns false.
				if(version > ASFApplication.getVersion()){
					Intent intent = new Intent(activity, UpdateActivity.class);
					intent.putExtra("UPDATE_URL", httpUrl);
					intent.putExtra("APK_NAME", ASFApplication.NAME + ".zip");
					intent.putExtra("REQUIRED", json.getBoolean("required"));
					// Request code 10021 lets the calling activity recognise this result in
					// onActivityResult.
					activity.startActivityForResult(intent, 10021);					
					return true;
				}
			}catch(JSONException e ){
				e.printStackTrace();
			}
		}
		return false;
	}
}
