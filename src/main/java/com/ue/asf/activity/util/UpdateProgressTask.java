/*
 * Shows the download percentage in the dialog title, e.g. 300 of 1200 bytes gives 25%; it is
 * posted only after a total size above zero.
 */
package com.ue.asf.activity.util;

final class UpdateProgressTask implements Runnable {
	private DataDownloadThread outer;

	UpdateProgressTask(DataDownloadThread thread) {
		this.outer = thread;
	}

	@Override
	public void run() {
		long progress = outer.updateData.downloadedSize * 100L
				/ outer.updateData.totalSize;
		outer.updateData.progressDialog.setTitle("正在下载" + progress + "%");
	}
}
