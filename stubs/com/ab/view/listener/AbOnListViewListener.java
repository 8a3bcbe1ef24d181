// Stand-in for andbase (com.ab, not served by any registry): told when an AbPullListView is pulled to refresh or
// scrolled to its end to load more.
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
