/*
 * Builds a dialog in code with no title bar. From top to bottom it stacks a title text, a content
 * text, an indeterminate horizontal progress bar and two text views used as buttons. Every setter
 * returns the dialog, so calls can be chained. clearALl resets the texts, listeners and button
 * visibility, so one instance can be reused for another message.
 */
package com.alnofen.massage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载/更新提示框：标题、内容、下载进度条，以及上下两个按钮。各设置方法返回自身，可连续调用。
 */
public class CustomDownDialog extends Dialog {

	private final TextView mTip, mContent, mTop, mBot;
	private final ProgressBar mProgress;

	public CustomDownDialog(Context context) {
		super(context);
		// This must run before setContentView, because the window no longer accepts feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 12dp to pixels, for example 24 px at density 2.0. The cast truncates any
		// fraction.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mTip = text(root, pad);
		mTip.setTextSize(17);
		mContent = text(root, pad);
		// The horizontal style attribute gives a bar instead of a spinner. It is indeterminate
		// because this class never sets a progress value.
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setIndeterminate(true);
		root.addView(mProgress);
		mTop = text(root, pad);
		mBot = text(root, pad);
		setContentView(root);
	}

	/**
	 * Appends a centred, full-width text view to root, so the order of calls in the constructor
	 * fixes the top-to-bottom order.
	 */
	private static TextView text(LinearLayout root, int pad) {
		TextView tv = new TextView(root.getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, pad, 0, pad);
		root.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/** 是否显示下载进度条 */
	public CustomDownDialog setVisibale(boolean visible) {
		mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** 点击下载进度的监听 */
	public CustomDownDialog setClick(View.OnClickListener listener) {
		// The listener is attached to the progress bar itself, not to either button.
		mProgress.setOnClickListener(listener);
		return this;
	}

	/** 清空文字、监听，显示两个按钮 */
	public CustomDownDialog clearALl() {
		// Progress bar visibility is not reset here, so an earlier setVisibale(false) stays in
		// effect; only the bar's listener is cleared.
		for (TextView tv : new TextView[] { mTip, mContent, mTop, mBot }) {
			tv.setText("");
			tv.setOnClickListener(null);
			tv.setVisibility(View.VISIBLE);
		}
		mProgress.setOnClickListener(null);
		return this;
	}

	public CustomDownDialog setTextViewTip(CharSequence text) {
		mTip.setText(text);
		return this;
	}

	public CustomDownDialog setTextViewContnt(CharSequence text) {
		mContent.setText(text);
		return this;
	}

	public CustomDownDialog setTextViewTop(CharSequence text) {
		mTop.setText(text);
		return this;
	}

	public CustomDownDialog setTextViewBot(CharSequence text) {
		mBot.setText(text);
		return this;
	}

	public CustomDownDialog setTopClick(View.OnClickListener listener) {
		mTop.setOnClickListener(listener);
		return this;
	}

	public CustomDownDialog setBotClick(View.OnClickListener listener) {
		mBot.setOnClickListener(listener);
		return this;
	}

	/** 隐藏上面的按钮（只留一个按钮） */
	public CustomDownDialog setHiddent() {
		// GONE takes the top view out of the layout, so the bottom one moves up. clearALl makes
		// the top view visible again.
		mTop.setVisibility(View.GONE);
		return this;
	}
}
