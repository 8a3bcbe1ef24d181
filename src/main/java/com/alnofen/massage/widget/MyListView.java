/*
 * Measures with a very large AT_MOST height, so the list reports the full height of all its rows
 * and an enclosing scroll container does the scrolling.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ue.asf.view.TextListView;

/**
 * 不滚动、高度撑开全部条目的ListView，用于ScrollView中。
 */
public class MyListView extends TextListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the size bits of a MeasureSpec, because the
		// top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
