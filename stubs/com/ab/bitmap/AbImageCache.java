// Stand-in for andbase (com.ab, not served by any registry): the in-memory cache of downloaded images, by key.
package com.ab.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageCache {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The key of an image URL at a size and scaling type; also a safe file name. */
	public static String getCacheKey(String url, int width, int height, int type) {
		return Integer.toHexString((url + "#" + width + "#" + height + "#" + type).hashCode());
	}

	public static void removeBitmapFromCache(String key) {
		cache.remove(key);
	}

	static Bitmap getBitmapFromCache(String key) {
		return cache.get(key);
	}

	static void addBitmapToCache(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
