// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): a header that draws a
// white circle on a blue band.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader extends View implements RefreshHeader {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BezierCircleHeader(Context context) {
		super(context);
		setBackgroundColor(0xff2196f3);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A still circle; the library's header animates its curve and circle with the pull.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 5f, paint);
	}

	@Override
	public View getView() {
		return this;
	}
}
