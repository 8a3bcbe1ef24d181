/*
 * Background worker for UpdateData. It asks the server for the newest data version and, when that
 * is higher than the stored one, downloads a zip, unpacks it into the work directory and saves the
 * new version in preferences. Dialog changes are posted to UpdateData's handler as small Runnable
 * tasks that read the same UpdateData sizes and dialog. The listener gets a progress call for each
 * chunk and finally either succeed or error.
 */
package com.ue.asf.activity.util;

import android.content.SharedPreferences;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.ZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DataDownloadThread extends Thread {
	private final String url;
	UpdateData updateData;

	DataDownloadThread(UpdateData ud, final String url) {
		this.updateData = ud;
		this.url = url;
	}

	public void run() {
		float dataUpdate = APKHelper.getDataUpdate(
				updateData.activity, updateData.baseUrl);
		// A version that is not newer counts as success, e.g. stored 1.0 and server 1.0 reports
		// succeed without any download.
		boolean done = dataUpdate <= ASFApplication.DATA_VERSION;
		if (dataUpdate > ASFApplication.DATA_VERSION) {
			updateData.handler.post(new ShowProgressDialogTask(this));
			String nameWithPath = ASFApplication.getWorkDir()
					+ updateData.fileName;
			// 打开原有更新文件
			File downloadedFile = new File(nameWithPath);
			// A file already at this path is unpacked without downloading it again.
			if (!downloadedFile.exists()) {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					updateData.totalSize = entity.getContentLength();
					if (updateData.totalSize > 0) {
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File dFile = new File(ASFApplication.getWorkDir(),
									updateData.fileName);
							dFile.getParentFile().mkdirs();
							fileOutputStream = new FileOutputStream(dFile);
							byte[] buf = new byte[1024];
							int ch = -1;
							// 开始下载
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								// The listener is called here on the background thread, not the UI
								// thread.
								updateData.downloadedSize += ch;
								// 更新进度条
								updateData.handler.post(new UpdateProgressTask(this));
								if (updateData.listener != null) {
									updateData.listener.upldating(updateData.totalSize,
											updateData.downloadedSize);
								}
							}
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					}
				} catch (Exception e) {
					// Any failure removes the partial file so the next run downloads again, closes
					// the dialog, reports error and returns before the final notification.
					downloadedFile.delete();
					updateData.notifyPreparing();
					if (updateData.listener != null) {
						updateData.listener.error();
					}
					return;
				}
			}

			if (downloadedFile.exists()) {
				updateData.handler.post(new ExtractingStatusTask(this));
				File workDir = new File(ASFApplication.getWorkDir() + "www/");
				if (workDir.exists()) {
					workDir.delete();
				}
				// 解压文件
				if (ZipHelper.unzip(nameWithPath, ASFApplication.getWorkDir())) {
					// 解压完毕，删除zip文件
					downloadedFile.delete();
					// 保存新的版本号
					SharedPreferences.Editor editor = updateData.preferences.edit();
					// The version is saved only after the unzip succeeds; a failed unzip keeps the
					// old version, and the listener gets error.
					editor.putFloat("dataVersion", dataUpdate);
					editor.commit();
					done = true;
				}
			}
		}
		// Reached on every path except a download exception; the dialog is closed if one exists,
		// then the listener hears the outcome.
		updateData.notifyPreparing();
		if (updateData.listener != null && done) {
			updateData.listener.succeed();
		} else if (updateData.listener != null) {
			updateData.listener.error();
		}
	}
}
