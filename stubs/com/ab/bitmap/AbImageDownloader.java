// Stand-in for andbase (com.ab, not served by any registry): shows an image from a URL in an ImageView. The image
// comes from the memory cache, else from its file in the image folder, else it is downloaded into that file;
// loading runs off the main thread. Images keep their own size (width, height and type 0).
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ab.util.AbFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AbImageDownloader {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AbImageDownloader(Context context) {
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public int getType() {
		return 0;
	}

	public void display(final ImageView imageView, final String url) {
		if (url == null) {
			return;
		}
		final String key = AbImageCache.getCacheKey(url, getWidth(), getHeight(), getType());
		Bitmap cached = AbImageCache.getBitmapFromCache(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, AbFileCache.getFile(key + AbFileUtil.getSuffixFromNetUrl(url)));
				if (bitmap != null) {
					AbImageCache.addBitmapToCache(key, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap load(String url, File file) {
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}
}
