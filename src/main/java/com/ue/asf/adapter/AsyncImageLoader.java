/*
 * Loads remote images on a new thread and keeps them per URL behind soft references. loadDrawable
 * returns a drawable still held in the map. Otherwise a thread downloads the file through
 * loadImageFromUrl, stores the result and posts it through a Handler, so the callback runs on the
 * caller's thread.
 */
package com.ue.asf.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import xsf.util.StringHelper;

public class AsyncImageLoader {
	
    private HashMap<String, SoftReference<Drawable>> cache;
    private String subDir;
    private boolean useDataExtension = false;
    
    public AsyncImageLoader(String subDir, boolean useDataExtension) {
    	cache = new HashMap<String, SoftReference<Drawable>>();
    	this.subDir = subDir;
    	this.useDataExtension = useDataExtension;
    }

    /**
     * Returns null when a download starts, and the image then arrives through imageLoaded. A
     * failed load caches a reference to null, which reads as a miss on the next call.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        SoftReference<Drawable> ref;
        synchronized (cache) {
            ref = cache.get(imageUrl);
        }
        if (ref != null) {
            Drawable drawable = ref.get();
            if(drawable != null) {
            	return drawable;
            } 
        }
        
        // A Handler built without a Looper binds to the calling thread's Looper, so loadDrawable
        // must be called from a thread that has one.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                callback.imageLoaded((Drawable)message.obj, imageUrl);
            }
        };
        
        new Thread() {
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                synchronized (cache) {
                    cache.put(imageUrl, new SoftReference<Drawable>(drawable));
                }
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    public Drawable loadImageFromUrl(String url){
    	if (!StringHelper.isNotNullAndEmpty(url)) {
    		return null;
    	}
    	// Example: "h/img/a.png" gives "a.png", or "a.pdata" with useDataExtension.
    	String filename = url.substring(url.lastIndexOf("/") + 1);
    	if (useDataExtension) {
    		filename = filename
				.replace(".jpg", ".jdata")
				.replace(".png", ".pdata")
				.replace(".gif", ".gdata")
				.replace(".bmp", ".bdata");
    	}
    	new HttpClient().downloadFile(url, subDir, filename);
        // subDir is joined straight to the filename, so a non-empty subDir needs its own trailing
        // slash.
        return Drawable.createFromPath(ASFApplication.getWorkDir() + subDir + filename);
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
    
}
