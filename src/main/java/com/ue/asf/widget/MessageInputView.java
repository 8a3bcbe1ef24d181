/*
 * A LinearLayout that, when built from XML, inflates R.layout.input_view and attaches the result
 * as its own children.
 */
package com.ue.asf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ue.asf.R;

public class MessageInputView extends LinearLayout {

	public MessageInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.input_view, this, true);
	}
}
