/*
 * Equal-width title tabs kept in step with a ViewPager. The pager's scroll callbacks update
 * mPosition and mOffset, which dispatchDraw turns into an underline, and page selection recolours
 * the titles. Clicking a title sets the pager's current item. An optional PageChangeListener
 * receives every pager callback after the indicator has handled it. setTabItemTitles and
 * setViewPager can be called in either order, because both re-apply the highlight.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;

import java.util.List;

/**
 * 与ViewPager联动的文字标签栏：每个标题平分宽度，当前页标题为主题色，下方的指示条随滑动移动，点击标题切换页面。
 */
public class ViewPagerIndicator extends LinearLayout {

	/**
	 * Mirrors the ViewPager callbacks, so callers can follow page changes without registering on
	 * the pager themselves.
	 */
	public interface PageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PageChangeListener mListener;
	private ViewPager mViewPager;
	private final Paint mPaint = new Paint();
	private final int mThemeColor;
	/**
	 * Index of the page the underline starts from; mOffset is the fraction, 0 to 1, of the way
	 * toward the next page.
	 */
	private int mPosition;
	private float mOffset;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mThemeColor = getResources().getColor(R.color.color_theme);
		mPaint.setColor(mThemeColor);
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		mListener = listener;
	}

	public void setTabItemTitles(List<String> titles) {
		// Rebuilds every tab on each call.
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index);
					}
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Re-applies the current page's colour to the new tabs.
		highlight(mPosition);
	}

	public void setViewPager(ViewPager viewPager, int position) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mPosition = position;
				mOffset = positionOffset;
				invalidate();
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				highlight(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		// mPosition, mOffset and the highlight are also set directly, so the indicator matches the
		// requested page without waiting for pager callbacks.
		viewPager.setCurrentItem(position);
		mPosition = position;
		mOffset = 0;
		highlight(position);
	}

	private void highlight(int position) {
		// Every child must be a TextView, or this cast fails.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? mThemeColor : 0xff333333);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The underline is drawn after the children, so it appears over them.
		super.dispatchDraw(canvas);
		if (getChildCount() > 0) {
			// With width 400 and 4 tabs, w is 100. At position 1 with offset 0.5, left is 150 and
			// the bar spans 175–225, 3dp tall at the bottom.
			float w = getWidth() / (float) getChildCount();
			float left = (mPosition + mOffset) * w;
			canvas.drawRect(left + w / 4, getHeight() - 3 * getResources().getDisplayMetrics().density, left + w * 3 / 4, getHeight(), mPaint);
		}
	}
}
