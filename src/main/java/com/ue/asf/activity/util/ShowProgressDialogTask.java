/*
 * Creates and shows the spinner dialog for a data download on the UI thread and stores it in
 * UpdateData, where the progress, unpack and closing tasks reuse it.
 */
package com.ue.asf.activity.util;

import android.app.ProgressDialog;

final class ShowProgressDialogTask implements Runnable {
	private DataDownloadThread outer;

	ShowProgressDialogTask(DataDownloadThread thread) {
		this.outer = thread;
	}

	@Override
	public void run() {
		outer.updateData.progressDialog = new ProgressDialog(
				outer.updateData.activity);
		outer.updateData.progressDialog.setTitle("正在下载");
		outer.updateData.progressDialog.setMessage("请稍候…");
		outer.updateData.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		outer.updateData.progressDialog.show();
	}
}
