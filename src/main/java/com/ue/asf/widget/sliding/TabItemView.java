/*
 * Builds one tab cell: a single-line title TextView followed by a small ImageView that shows a red
 * dot when setCount gets a positive number. The owner calls init for the index and title, then may
 * style the title and background through the setters.
 */
package com.ue.asf.widget.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ue.asf.util.DensityUtils;

public class TabItemView extends LinearLayout {
	private int index;// tab页索引
	private Context context;// 上下文
	private ImageView countView;
	private TextView textView;

	public TabItemView(Context context) {
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// countWidth is the dot's radius, and half of it pads the top; for example, 12 gives 6
		// pixels of padding.
		int countWidth = DensityUtils.dip2px(context, 6);
		this.setPadding(0, countWidth / 2, 0, 0);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.context = context;

		// 初始化文本对象
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);

		// 指定tabItem直接子处图的的layout参数
		int tabItemWidth = DensityUtils.dip2px(context, 180);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(tabItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The cell sets its own parameters with a width from dip2px of 180; a parent that adds it
		// with other parameters replaces these.
		this.setLayoutParams(tvlp);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		textView.setLayoutParams(textParams);
		textView.setFocusable(true);
		textView.setSingleLine();
		// The title is added first so it sits left of the dot in the horizontal row.
		this.addView(textView);

		// 初始化消息视图
		countView = new ImageView(context);
		// The dot view is countWidth * 2 wide, matching the bitmap's diameter, and spans the row's
		// height.
		LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(countWidth * 2, LinearLayout.LayoutParams.MATCH_PARENT);
		countView.setLayoutParams(countParams);
		countView.setPadding(0, 0, 0, 0);
		this.addView(countView);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 重新设置tabItem的宽度
		final int tabItemMinWidth = DensityUtils.dip2px(context, 100);
		// If layout came out narrower than dip2px of 100, new parameters widen it to that minimum;
		// setLayoutParams requests another pass, in which this check no longer fires.
		if (this.getWidth() < tabItemMinWidth) {
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(tabItemMinWidth, LayoutParams.MATCH_PARENT);
			this.setLayoutParams(tvlp);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param viewIndex tab页索引
	 * @param title 标题
	 */
	public void init(int viewIndex, String title) {
		// The index is only stored here and read back through getIndex.
		this.index = viewIndex;
		textView.setText(title);
	}

	/**
	 * Tab页索引
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 文本视图
	 */
	public TextView getTextView() {
		return textView;
	}

	/**
	 * 设置标题文字大小
	 */
	public void setTabTextSize(int textSize) {
		this.textView.setTextSize(textSize);
	}

	/**
	 * 设置标题字体色
	 */
	public void setTabTextColor(int color) {
		this.textView.setTextColor(color);
	}

	/**
	 * 设置消息数量
	 */
	public void setCount(int count) {
		int countWidth = DensityUtils.dip2px(context, 6);
		// Each call draws a fresh square bitmap of side countWidth * 2; with countWidth 12 it is
		// 24 by 24, and the circle at (12, 12) with radius 12 fills it.
		Bitmap bitmap = Bitmap.createBitmap(countWidth * 2, countWidth * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		if (count > 0) {
			paint.setColor(Color.rgb(255, 38, 38)); // 设置红色
		} else {
			paint.setColor(Color.argb(0, 255, 38, 38)); // 设置透明
		}
		canvas.drawCircle(countWidth, countWidth, countWidth, paint); // 画圆
		canvas.save();
		countView.setImageBitmap(bitmap);
	}

	/**
	 * 设置标题的图片，四个方向负责显示不同方向的图片
	 */
	public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so each non-null one
		// is sized to its intrinsic width and height; null sides stay empty.
		if (left != null) {
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		}
		if (top != null) {
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
		}
		if (right != null) {
			right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		}
		if (bottom != null) {
			bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
		}
		this.textView.setCompoundDrawables(left, top, right, bottom);
	}

	/**
	 * 设置tab的背景图片
	 */
	public void setTabBackgroundResource(int resid) {
		this.setBackgroundResource(resid);
	}
}
