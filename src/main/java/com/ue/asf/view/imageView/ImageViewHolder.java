/*
 * Mutable pair of a title TextView and an ImageView, set and read through plain accessors with no
 * other logic.
 */
package com.ue.asf.view.imageView;

import android.widget.ImageView;
import android.widget.TextView;

public class ImageViewHolder {

    private TextView title;

    private ImageView image;

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }
}
