// Stand-in for andbase (com.ab, not served by any registry): the load-more footer of an AbPullListView, a spinner
// while loading and a state text.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	private final ProgressBar progressBar;
	private final TextView stateText;

	public AbListViewFooter(Context context) {
		super(context);
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		setGravity(Gravity.CENTER);
		setMinimumHeight(size * 2);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(size, size));
		stateText = new TextView(context);
		addView(stateText);
		setLoading(false);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? VISIBLE : GONE);
		stateText.setText(loading ? "正在加载..." : "加载更多");
	}
}
