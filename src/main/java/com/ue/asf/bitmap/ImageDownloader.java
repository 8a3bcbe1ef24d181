/*
 * When tracking is on, the first display of each URL during this instance's lifetime evicts its
 * cached copy so it loads anew; later displays of the same URL use the cache as usual.
 */
package com.ue.asf.bitmap;

import android.content.Context;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;

import java.util.ArrayList;

public class ImageDownloader extends AbImageDownloader {

    private ArrayList<String> displayedUrls = null;
    private boolean trackDisplayed = false;

    public ImageDownloader(Context context) {
        super(context);
    }

    public ImageDownloader(Context context, boolean trackDisplayed) {
        super(context);
        this.trackDisplayed = trackDisplayed;
        if (trackDisplayed)
            this.displayedUrls = new ArrayList<>();
    }

    @Override
    public void display(ImageView imageView, String url) {
        if (trackDisplayed) {
            // displayedUrls exists only when tracking was requested, so the trackDisplayed check
            // must come first.
            if (!displayedUrls.contains(url)) {
                displayedUrls.add(url);
                ImageCache.removeBitmapFromCache(url, getWidth(), getHeight(), getType());
            }
        }
        super.display(imageView, url);
    }
}
