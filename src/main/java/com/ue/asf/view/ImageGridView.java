/*
 * GridView subclass that only forwards the layout-inflation constructor and adds no behaviour of
 * its own.
 */
package com.ue.asf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ImageGridView extends GridView{

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
