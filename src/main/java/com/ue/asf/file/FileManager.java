/*
 * Every getter returns null and every setter does nothing, so no value set here can be read back.
 */
package com.ue.asf.file;

import android.graphics.Bitmap;

/**
 * 文件缓存管理器
 */
public class FileManager {
	static {
		new FileCache();
	}

	public Object get(String key) {
		return null;
	}
	
	public void set(String key, Object object) {
		
	}
	
	public Bitmap getBitmap(String key) {
		return null;
	}
	
	public void setBitmap(String key, Bitmap bitmap) {
		
	}
}
