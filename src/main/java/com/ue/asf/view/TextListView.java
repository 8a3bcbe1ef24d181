/*
 * ListView subclass that only forwards the inflation constructor and adds no behaviour.
 */
package com.ue.asf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TextListView extends ListView{

    public TextListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
