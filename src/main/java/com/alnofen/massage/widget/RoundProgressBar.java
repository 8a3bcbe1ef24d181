/*
 * Draws a grey ring, a theme-coloured arc running clockwise from the top for the progress share,
 * and the number centred inside. Progress is clamped to 0–100. The volatile field together with
 * postInvalidate lets any thread update the value.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnofen.massage.R;

/**
 * 圆环进度条（0–100），中间显示进度数值。setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private volatile int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// For example, 150 is stored as 100 and -5 as 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = 6 * getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke width, so the whole stroke stays inside the
		// view.
		float r = Math.min(cx, cy) - stroke / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0xffdddddd);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(getResources().getColor(R.color.color_theme));
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		// The arc starts at -90°, the top. Progress 25 gives a 90° sweep.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(r * 0.6f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent plus ascent centres the digits
		// vertically on cy.
		canvas.drawText(String.valueOf(mProgress), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
