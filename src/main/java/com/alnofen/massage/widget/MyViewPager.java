/*
 * Never intercepts or consumes touches, so it cannot be swiped and pages change only through
 * setCurrentItem.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页各标签页的ViewPager：不能手势滑动，只由底部标签 setCurrentItem 切换（页内的横向列表不与翻页冲突）。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches therefore go straight to the page's children, whose horizontal gestures never
		// turn the page.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
