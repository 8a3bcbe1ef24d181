/*
 * Drops its drawable whenever it is detached from a window, so the view stops holding the image;
 * whoever shows it again has to set the image again.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表条目用的ImageView：离开窗口时放开图片，位图可以回收；重新显示时由适配器再设置。
 */
public class RecyclerImageView extends ImageView {

	public RecyclerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
	}
}
