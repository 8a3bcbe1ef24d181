// Stand-in for the Polyv video cloud SDK (not served by any registry): download progress listener.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {

	void onDownload(long current, long total);

	void onDownloadSuccess();

	void onDownloadFail(String error);
}
