/*
 * A bare View subclass whose three constructors pass their arguments straight to View; it adds no
 * drawing or behaviour of its own.
 */
package com.ue.asf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表控件为空提示视图
 *
 */
public class ListViewEmptyTips extends View {

	public ListViewEmptyTips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewEmptyTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEmptyTips(Context context) {
		super(context);
	}
}
