// Stand-in for andbase (com.ab, not served by any registry): where downloaded images are kept on the storage card.
package com.ab.util;

import android.os.Environment;

import java.io.File;

public class AbFileUtil {

	/** The image folder, relative to the storage card. */
	public static String getDownPathImageDir() {
		return "/download/cache_images/";
	}

	/** The image folder on the storage card (created if needed), or null when no card is mounted. */
	public static String getDefaultImageDownPathDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getDownPathImageDir());
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The file suffix (".jpg") of the last path segment of a URL, or "" when it has none. */
	public static String getSuffixFromNetUrl(String url) {
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
