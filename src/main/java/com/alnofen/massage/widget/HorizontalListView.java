/*
 * Scrolls by re-running layout. Drags and flings only add to a pending pixel offset, mDx. Every
 * onLayout recycles all the children and calls fill, which rebuilds the visible run from mFirst,
 * the first visible adapter position, and mFirstLeft, that item's left edge relative to the left
 * padding (zero or negative). During a fling, each layout pass reads the Scroller's next position
 * and posts another layout until the fling finishes. Taps and long presses are mapped to the child
 * under the finger and reported with its adapter position.
 */
package com.alnofen.massage.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向列表：条目从左到右排列，可拖动和甩动，点击、长按回调 OnItemClickListener / OnItemLongClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * mDx is the number of pixels scrolled since the last layout, where a positive value moves
	 * content left. mLastFlingX is the Scroller x that has already been applied.
	 */
	private int mFirst, mFirstLeft, mDx, mLastFlingX;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Holds views taken out of the layout so they can be passed back to the adapter as
	 * convertView; it is emptied at the end of every fill.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	/**
	 * Any data change triggers a relayout, and invalidation also returns the list to its start.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirst = mFirstLeft = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps the parent from taking over the gesture once a drag starts. distanceX is
				// the old x minus the new x, so dragging left increases mDx.
				getParent().requestDisallowInterceptTouchEvent(true);
				mDx += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				// The fling starts from 0 with the velocity negated, so the Scroller's x grows in
				// the same direction as mDx. The bounds are unlimited because fill does the
				// clamping.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int i = childAt(e);
				if (i >= 0 && getOnItemClickListener() != null) {
					// Adapter position is mFirst plus the child index, because the children are
					// exactly the visible run that starts at mFirst.
					performItemClick(getChildAt(i), mFirst + i, mAdapter.getItemId(mFirst + i));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int i = childAt(e);
				if (i >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(i), mFirst + i, mAdapter.getItemId(mFirst + i));
				}
			}
		});
	}

	/**
	 * Returns the index of the first child whose hit rectangle contains the touch point in this
	 * view's coordinates, or -1 if none does.
	 */
	private int childAt(MotionEvent e) {
		Rect r = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(r);
			if (r.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the gesture detector still sees every event, so
		// scrolling works even when a child handles the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null, since it is registered without a check.
		mAdapter.registerDataSetObserver(mObserver);
		mFirst = mFirstLeft = mDx = 0;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 取得position的条目视图并量好大小（宽度随内容，高度充满本控件）。 */
	private View obtain(int position) {
		// Width is measured UNSPECIFIED so each item takes its content width, and height is
		// exactly the inner height once that is known.
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		// Before the first layout getHeight() is 0, so the height falls back to UNSPECIFIED.
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the height is not fixed, it wraps to the first item's natural height plus padding.
		// The measured view is placed in the recycle list so the next fill can reuse it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRecycled.add(child);
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		// Each layout applies the fling progress made since the previous pass. The posted
		// requestLayout keeps passes coming until the Scroller finishes.
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			mDx += mScroller.getCurrX() - mLastFlingX;
			mLastFlingX = mScroller.getCurrX();
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		fill(true);
	}

	private void fill(boolean clampRight) {
		// Every pass recycles and rebuilds all the children; no child is kept across layouts.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter.getCount();
		int start = getPaddingLeft(), end = getWidth() - getPaddingRight();
		// If the data shrank below mFirst, the list jumps to the last item.
		if (mFirst >= count) {
			mFirst = Math.max(0, count - 1);
			mFirstLeft = 0;
		}
		// Applies the pending scroll. For example, mFirstLeft 0 with mDx 30 becomes -30, so the
		// first item shifts 30 px left.
		mFirstLeft -= mDx;
		mDx = 0;
		// Skips items lying entirely left of the edge. With mFirstLeft -130 and a 100 px first
		// item, -130 + 100 ≤ 0, so mFirstLeft becomes -30 and mFirst advances. The loop stops at
		// count - 1, so at least one item is kept.
		while (mFirst < count - 1) {
			View v = obtain(mFirst);
			mRecycled.add(v);
			if (mFirstLeft + v.getMeasuredWidth() > 0) {
				break;
			}
			mFirstLeft += v.getMeasuredWidth();
			mFirst++;
		}
		// When scrolling right, this brings in earlier items until the first item's left edge is
		// at or before the left padding.
		while (mFirstLeft > 0 && mFirst > 0) {
			mFirst--;
			View v = obtain(mFirst);
			mRecycled.add(v);
			mFirstLeft -= v.getMeasuredWidth();
		}
		// At item 0 the content cannot move past the left padding.
		if (mFirst == 0 && mFirstLeft > 0) {
			mFirstLeft = 0;
		}
		int x = start + mFirstLeft, position = mFirst;
		// Adds items until the right padding edge is reached or the data runs out.
		for (; position < count && x < end; position++) {
			View child = obtain(position);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// When the last item ends before the right edge and the content has been scrolled, a
		// second fill shifts the content back. For example, with end 500 and x 450, mDx -50 moves
		// the content 50 px right; the pass at 579 then stops it at the left padding if needed.
		if (clampRight && position == count && x < end && (mFirst > 0 || mFirstLeft < 0)) {
			// 已滑到最后一项：向右回退，使最后一项贴住右边
			mScroller.forceFinished(true);
			mDx = x - end;
			fill(false);
		}
		// Recycled views not reused in this pass are dropped.
		mRecycled.clear();
	}
}
