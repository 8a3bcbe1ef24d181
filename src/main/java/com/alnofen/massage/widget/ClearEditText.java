/*
 * Shows a clear icon at the right end of the text field only while it is focused and not empty,
 * and empties the text when a touch is released over that icon. Text and focus changes both
 * recompute the icon through showClear. The touch handler decides whether the icon is showing by
 * checking whether the right compound drawable is set.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {

	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bounds are set here because setCompoundDrawables draws a drawable with the bounds it
		// already has.
		mClear = context.getDrawable(android.R.drawable.ic_delete);
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		showClear(false);
	}

	/**
	 * Keeps the left, top and bottom compound drawables and changes only the right slot.
	 */
	private void showClear(boolean show) {
		// The null check covers calls made before the constructor assigns mClear, such as text
		// changes raised while the superclass constructor runs.
		if (mClear != null) {
			Drawable[] d = getCompoundDrawables();
			setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showClear(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the width of the right compound drawable, so a release
		// anywhere in that right-hand strip counts as a tap on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
