/*
 * Changes the download dialog to an unpacking message on the UI thread, only when this run
 * downloaded a file with a known size.
 */
package com.ue.asf.activity.util;

final class ExtractingStatusTask  implements Runnable{
	private DataDownloadThread outer;

	ExtractingStatusTask(DataDownloadThread thread) {
		this.outer = thread;
	}

	@Override
	public void run() {
		if(outer.updateData.totalSize > 0){
			outer.updateData.progressDialog.setTitle("正在解压");
			outer.updateData.progressDialog.setMessage("请稍候…");
		}
	}
}
