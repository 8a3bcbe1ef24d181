/*
 * A thin subclass of AbSlidingPlayView whose two constructors pass their arguments unchanged to
 * the parent.
 */
package com.ue.asf.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ab.view.sliding.AbSlidingPlayView;

public class PlayView extends AbSlidingPlayView {

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayView(Context context) {
		super(context);
	}
}
