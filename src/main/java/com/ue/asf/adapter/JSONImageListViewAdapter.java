/*
 * Ties a ListView backed by a JSONDataTable to an ImageDownloader according to scroll state. The
 * scroll listener set in the constructor calls lock while the user drags or flings the list. Once
 * scrolling stops, loadImage gives the downloader the visible row range and calls unlock.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ue.asf.http.ImageDownloader;

/**
 * JSONDataTable + Image + ListView
 */
public class JSONImageListViewAdapter extends JSONDataTableAdapter {

	protected ImageDownloader imageDownloader;

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Log.d("", "SCROLL_STATE_FLING");
				imageDownloader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.d("", "SCROLL_STATE_IDLE");
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageDownloader.lock();
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public JSONImageListViewAdapter(Context context, ListView listView) {
		super(context, listView);
		imageDownloader = new ImageDownloader();
		getView().setOnScrollListener(scrollListener);
	}

	/**
	 * Overloads, not overrides, the row getView, which still returns null from the base class.
	 */
	public ListView getView() {
		return (ListView) view;
	}

	public void loadImage() {
		int start = getView().getFirstVisiblePosition();
		int end = getView().getLastVisiblePosition();
		// Example: rows 5 to 12 visible with 10 items gives 5 to 9; an empty list gives an end of
		// -1.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		imageDownloader.setLoadLimit(start, end);
		imageDownloader.unlock();
	}

}
