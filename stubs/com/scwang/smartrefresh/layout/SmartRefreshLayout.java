// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): holds one content view;
// pulling it down while it is scrolled to the top reveals the header, and releasing once the whole header shows
// keeps it shown and tells the refresh listener until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	private final int touchSlop;
	private final int headerHeight;
	private View header;
	private OnRefreshListener onRefreshListener;
	private float downY;
	private float offset;
	private boolean refreshing;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (80 * getResources().getDisplayMetrics().density);
	}

	public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
		if (header != null) {
			removeView(header);
		}
		header = refreshHeader.getView();
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		moveTo(offset);
		return this;
	}

	public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
		return this;
	}

	@Override
	public RefreshLayout finishRefresh(int delayed) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				// The header and content jump back at once here, unlike SmartRefreshLayout, which
				// animates them back to the top.
				moveTo(0);
			}
		}, delayed);
		return this;
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != header) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private void moveTo(float y) {
		offset = y;
		View content = content();
		if (content != null) {
			content.setTranslationY(y);
		}
		if (header != null) {
			header.setTranslationY(y - headerHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		View content = content();
		if (refreshing || content == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return event.getY() - downY > touchSlop && !content.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			moveTo(Math.max(0, (event.getY() - downY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (offset >= headerHeight) {
				refreshing = true;
				moveTo(headerHeight);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else {
				moveTo(0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
