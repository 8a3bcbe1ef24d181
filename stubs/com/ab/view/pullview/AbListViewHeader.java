// Stand-in for andbase (com.ab, not served by any registry): the pull-to-refresh header of an AbPullListView, a
// spinner and a state text whose visible height follows the pull.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	/** The height at which the whole header shows and a release refreshes. */
	final int fullHeight;
	private final ProgressBar progressBar;
	private final TextView stateText;
	private int visibleHeight;

	public AbListViewHeader(Context context) {
		super(context);
		fullHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(GONE);
		addView(progressBar, new LayoutParams(fullHeight / 2, fullHeight / 2));
		stateText = new TextView(context);
		addView(stateText);
		setVisibleHeight(0);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	int getVisibleHeight() {
		return visibleHeight;
	}

	void setVisibleHeight(int height) {
		visibleHeight = height;
		// The list marks the header's own layout params as not recyclable: keep them, change the height only.
		if (getLayoutParams() == null) {
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		} else {
			getLayoutParams().height = height;
			requestLayout();
		}
		if (progressBar.getVisibility() != VISIBLE) {
			stateText.setText(height >= fullHeight ? "松开刷新" : "下拉刷新");
		}
	}

	void setRefreshing(boolean refreshing) {
		progressBar.setVisibility(refreshing ? VISIBLE : GONE);
		if (refreshing) {
			stateText.setText("正在刷新...");
		}
		setVisibleHeight(refreshing ? fullHeight : 0);
	}
}
