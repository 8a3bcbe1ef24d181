// Stand-in for the Polyv video cloud SDK (not served by any registry). No account is configured and
// no video cloud is reached: empty user id and tokens, no local playback server (port 0), keys are
// never fetched. The download dir is a real folder: system property polyv.download.dir, default the
// app's own folder files/polyvdownload.
package com.easefun.polyvsdk;

import android.app.ActivityThread;

import java.io.File;

public class PolyvSDKClient {

	private static PolyvSDKClient instance;

	public static synchronized PolyvSDKClient getInstance() {
		if (instance == null) {
			instance = new PolyvSDKClient();
		}
		return instance;
	}

	public File getDownloadDir() {
		String dir = System.getProperty("polyv.download.dir");
		File folder = dir != null ? new File(dir) : new File(ActivityThread.currentApplication().getFilesDir(), "polyvdownload");
		folder.mkdirs();
		return folder;
	}

	public int getPort() {
		return 0;
	}

	public String getUserId() {
		return "";
	}

	public String getReadtoken() {
		return "";
	}

	public String getWritetoken() {
		return "";
	}

	/** MD5 of timestamp and video id (there is no account secret here). */
	public String getSignToString(String ts, String vid) {
		return SDKUtil.MD5(ts + vid);
	}

	/** No video cloud here: the key file of a download is not fetched. */
	public void downloadKey(String pid, int bitrate) {
	}
}
