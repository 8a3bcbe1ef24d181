/*
 * Starts limited to four lines ending in an ellipsis, and each click toggles between that limit
 * and no limit; mExpanded records which state is showing.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：默认最多显示4行（超出以省略号结尾），点击展开全部，再点击收起。
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 4;
	private boolean mExpanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		// Setting a click listener also makes the view clickable.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpanded = !mExpanded;
				// Integer.MAX_VALUE effectively removes the line limit.
				setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}
