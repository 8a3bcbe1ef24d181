/*
 * Static file helpers. They return storage roots with a trailing slash, open a file in another app
 * through this package's FileProvider using a MIME type taken from the extension, and copy a
 * stream into a file or a file into a byte array through an 8 KB buffer.
 */
package com.ue.asf.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileHelper {

	/**
	 * 外部存储根目录，以"/"结尾
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 系统数据目录，以"/"结尾
	 */
	public static String getDataDirectory() {
		return Environment.getDataDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 按扩展名的MIME类型用其他应用打开文件
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read grant lets the receiving app open the content URI. NEW_TASK allows starting
		// from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority is the package name plus .fileprovider and must match the declared
		// provider; getUriForFile throws for a file outside that provider's configured roots.
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				type == null ? "*/*" : type);
		context.startActivity(intent);
	}

	/**
	 * 把流写入文件并关闭流，成功返回true
	 */
	public static boolean copyAndCloseStream(InputStream in, File file) {
		try {
			// The stream is closed in finally whether the copy returns true, returns false or
			// throws. A close error is ignored.
			return copyStream(in, file);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	static boolean copyStream(InputStream in, File file) {
		// Parent folders are created first. If that fails, opening the file raises an IOException,
		// which gives false.
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closing in finally releases the file when a read or write fails; a partly
				// written file is left on disk.
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the whole file into memory. Unlike copyStream, it throws IOException rather than
	 * returning false.
	 */
	public static byte[] getFileContentBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

}
