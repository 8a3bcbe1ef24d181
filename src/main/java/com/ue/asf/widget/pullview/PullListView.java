/*
 * A subclass of AbPullListView that adds no members; both constructors forward to the parent, the
 * two-argument one serving inflation from XML.
 */
package com.ue.asf.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;

import com.ab.view.pullview.AbPullListView;

public class PullListView extends AbPullListView {
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public PullListView(Context context) {
		super(context);
	}
}
