// Stand-in for andbase (com.ab, not served by any registry): the downloaded image files in the image folder.
package com.ab.bitmap;

import android.os.Environment;

import com.ab.util.AbFileUtil;

import java.io.File;

public class AbFileCache {

	static File getFile(String fileName) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AbFileUtil.getDownPathImageDir(), fileName);
	}

	public static void removeFileFromCache(String fileName) {
		getFile(fileName).delete();
	}
}
