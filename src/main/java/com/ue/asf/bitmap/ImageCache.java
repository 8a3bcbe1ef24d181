/*
 * Evicts one image from the caches. It builds the cache key from the URL, the size and the type,
 * and drops the in-memory entry. It then removes the file-cache entry and deletes the stored file.
 */
package com.ue.asf.bitmap;

import android.os.Environment;

import com.ab.bitmap.AbFileCache;
import com.ab.bitmap.AbImageCache;
import com.ab.util.AbFileUtil;

import java.io.File;

public class ImageCache extends AbImageCache {
    /**
     * 根据URL删除BitMap　缓存
     */
    public static void removeBitmapFromCache(String url, int desiredWidth, int desiredHeight, int type) {
        String key = getCacheKey(url, desiredWidth, desiredHeight, type);
        removeBitmapFromCache(key);

        File cacheDir = Environment.getExternalStorageDirectory();
        File f = new File(cacheDir.getAbsolutePath() + AbFileUtil.getDownPathImageDir());
        String fileName = AbFileUtil.getSuffixFromNetUrl(url);
        // The file name is the key followed by the URL's suffix, under the download image
        // directory on external storage.
        fileName = key + fileName;
        AbFileCache.removeFileFromCache(fileName);

        f = new File(f, fileName);
        if (f.exists()) {
            f.delete();
        }
    }
}
