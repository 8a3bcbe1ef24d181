// Stand-in for the Polyv video cloud SDK (not served by any registry): no video cloud here, so
// upload() sends nothing and answers null (no video id); the listeners are never told of success.
package com.easefun.polyvsdk.net;

public class PolyvUploadClient {

	private String filename;
	private Progress progress;
	private Success success;

	public PolyvUploadClient(String userId, String readtoken, String writetoken, String cataid, String tag, long filesize) {
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setProgress(Progress progress) {
		this.progress = progress;
	}

	public void setSuccess(Success success) {
		this.success = success;
	}

	public String upload() {
		return null;
	}
}
