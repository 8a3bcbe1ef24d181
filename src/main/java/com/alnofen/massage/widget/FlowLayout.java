/*
 * Places children left to right and starts a new row when the next child would pass the available
 * width. Measuring and layout share one walk, place: during measure it only sums sizes, and during
 * layout it also positions each child. Margins count toward each child's slot. mContentWidth is a
 * by-product of place that onMeasure reads to get the desired width.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行。
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Width of the widest row, including margins but not padding, as found by the most recent call
	 * to place.
	 */
	private int mContentWidth;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured first so that place can read their measured sizes.
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		// With an UNSPECIFIED width there is no limit, so every child goes on a single row.
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = place(max, false);
		setMeasuredDimension(resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the final width, so rows wrap the same way as during measure whenever the final
		// width equals the measured one.
		place(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** 按可用宽度max逐行摆放子视图，返回内容总高度。 */
	private int place(int max, boolean layout) {
		int x = 0, y = 0, lineHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test puts a child wider than max alone on a row instead of leaving an
			// empty row first. Example: with max 100 and children 60 and 50 wide, the second child
			// sees 60 + 50 > 100 and starts row two.
			if (x > 0 && x + w > max) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x + lp.leftMargin, top = getPaddingTop() + y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
			mContentWidth = Math.max(mContentWidth, x);
		}
		// Each row is as tall as its tallest child, and the rows are summed; with no visible
		// children this is 0.
		return y + lineHeight;
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other parameter types makes the framework convert them through
		// generateLayoutParams, so the MarginLayoutParams cast in place always holds.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
