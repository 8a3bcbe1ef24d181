/*
 * Opens a local path or a URI in the app named by PACKAGE_NAME and reports whether an activity
 * took the intent. The one-argument form opens read-only with no save or close broadcasts.
 */
package com.ue.asf.wps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用WPS Office打开文档
 */
public class WPSClient {

	public static final String PACKAGE_NAME = "cn.wps.moffice_eng";

	private Context context;

	public WPSClient(Context context) {
		this.context = context;
	}

	/**
	 * 只读打开本地文档
	 */
	public boolean openFile(String path) {
		return openFile(path, false, false);
	}

	/**
	 * 打开本地路径或网址的文档；isReport 时WPS在保存和关闭时发广播，isEdit 时可编辑。未安装WPS时返回false
	 */
	public boolean openFile(String url, boolean isReport, boolean isEdit) {
		// A path starting with / is shared through this app's FileProvider so the other app can
		// read it. Anything else, such as an http address, is parsed as it stands.
		Uri uri = url.startsWith("/") ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
				new File(url)) : Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(PACKAGE_NAME);
		// Write permission is granted only in edit mode, matching OpenMode Normal versus ReadOnly.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
				| (isEdit ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
		intent.putExtra("OpenMode", isEdit ? "Normal" : "ReadOnly");
		intent.putExtra("SendSaveBroad", isReport);
		intent.putExtra("SendCloseBroad", isReport);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

}
