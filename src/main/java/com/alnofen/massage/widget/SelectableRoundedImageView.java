/*
 * Clips the ImageView's drawing to its full bounds with 8dp rounded corners, rebuilding the path
 * on every draw. The nested helper turns any Drawable into a Bitmap.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角显示图片的ImageView。
 */
public class SelectableRoundedImageView extends ImageView {

	private final Path mPath = new Path();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At density 2.0 this gives a corner radius of 16 px.
		float r = 8 * getResources().getDisplayMetrics().density;
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}

	public static class SelectableRoundedCornerDrawable {

		/** 把图片转成位图：位图图片直接取其位图，其它按固有大小画出。 */
		public static Bitmap drawableToBitmap(Drawable drawable) {
			// Returns the bitmap the drawable already holds; otherwise a new bitmap is drawn.
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			// Drawables without an intrinsic size report -1, so Math.max keeps the bitmap at least
			// 1x1.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// This leaves the drawable's bounds set to the bitmap size.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}
	}
}
