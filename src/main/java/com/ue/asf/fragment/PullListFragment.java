/*
 * A list fragment with pull-to-refresh and optional load-more on a PullListView, running its data
 * work through the shared task pool. onCreateView replaces the refresh listener that DataFragment
 * installs with one that resets pageIndex to 0 before onRefresh and advances it after a successful
 * onRefreshed. It then builds a load-more task that advances pageIndex the same way. The list's
 * pull gestures enqueue these tasks, and the view ends with one refresh that shows the progress
 * dialog until the first load completes.
 */
package com.ue.asf.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ab.view.listener.AbOnListViewListener;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.widget.pullview.PullListView;

import xsf.Result;

public abstract class PullListFragment extends DataFragment {
	
	protected PullListView pullListView = null;

	/**
	 * Counts successful loads while listAdapter is set: 0 during a refresh, 1 after it succeeds,
	 * then +1 for each successful load-more.
	 */
	protected int pageIndex = 0;
	protected int limit = 20;
	
	protected void onLoadMore() {
		
	};
	
	/**
	 * Returning false, or leaving listAdapter null, skips notifyDataSetChanged and leaves
	 * pageIndex unchanged.
	 */
	protected boolean onLoadMored() {
		return true;
	}

	protected void onLoadMoreUpdated() {
		
	};
	
	protected BaseAdapter listAdapter;

	private int listViewId;
	private int progressDrawableId;
	private boolean loadMoreEnable;
	private TaskItem loadMoreItem = null;
	
	public PullListFragment(int layoutResId, int listViewId, int progressDrawableId, boolean loadMoreEnable) {
		// Passing true stops DataFragment.onCreateView from refreshing before this class installs
		// its own refresh listener; the first refresh runs at the end of onCreateView instead.
		super(layoutResId, true);
		this.listViewId = listViewId;
		this.progressDrawableId = progressDrawableId;
		this.loadMoreEnable = loadMoreEnable;
	}
	
	public PullListFragment(int layoutResId, int listViewId, int progressDrawableId) {
		this(layoutResId, listViewId, progressDrawableId, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		final PullListFragment fragment = this;
		pullListView = (PullListView) view.findViewById(this.listViewId);
		pullListView.setDividerHeight(0);
		// 设置可以刷新
		pullListView.setPullRefreshEnable(true);
		pullListView.setPullLoadEnable(loadMoreEnable);
		pullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(progressDrawableId));
		pullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(progressDrawableId));
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				fragment.onRowClick(itemView, position, id);
				
			}
		});

		// 下拉刷新
		refreshItem.setListener(new TaskListener() {
			
			@Override
			public final void doing() {
				try {
					// Reset before onRefresh so a pull-refresh always starts from page 0, however
					// far load-more had reached.
					fragment.pageIndex = 0;
					fragment.onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public final void update(Result result) {
				try {
					if (fragment.onRefreshed() && fragment.listAdapter != null) {
						// 更新数据
						fragment.listAdapter.notifyDataSetChanged();
						fragment.pageIndex++;
					}
					fragment.onRefreshUpdated();
					// Ends the header's refreshing state whether or not onRefreshed succeeded, but
					// an exception thrown earlier in this block skips it.
					fragment.pullListView.stopRefresh();	
					// Only the first refresh after a view is created clears the progress dialog
					// shown by refresh().
					if (!fragment.isLoaded) {
						fragment.isLoaded = true;
						fragment.removeProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 加载更多
		if (loadMoreEnable) {
			// Built only when load-more is enabled; otherwise loadMoreItem stays null and the
			// footer callback does nothing.
			loadMoreItem = new TaskItem() {
				
				@Override
				public void doing() {
					try {
						fragment.onLoadMore();
						// Pauses this step for one second after onLoadMore returns; an interrupt
						// lands in the catch and is only printed.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void update(Result result) {
					try {
						if (fragment.onLoadMored() && fragment.listAdapter != null) {
							fragment.listAdapter.notifyDataSetChanged();
							// For example, after one refresh pageIndex is 1, and a successful
							// load-more makes it 2.
							fragment.pageIndex++;
						}
						fragment.onLoadMoreUpdated();
						fragment.pullListView.stopLoadMore();						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
		}

		// Pull gestures only enqueue the prepared tasks on taskQueue, which super.onCreateView has
		// already set.
		pullListView.setAbOnListViewListener(new AbOnListViewListener() {

			public final void onRefresh() {
				Log.d("debug", "pullListView_onRefresh");
				taskQueue.execute(refreshItem);
			}

			public final void onLoadMore() {
				if (loadMoreItem != null) {
					Log.d("debug", "pullListView_loadMoreItem");
					taskQueue.execute(loadMoreItem);
				}
			}
		});
		
        // Runs the first load through the new listener; super.onCreateView reset isLoaded, so the
        // progress dialog shows until this refresh's update completes.
        this.refresh();
		return view;
	
	}
	
	/**
	 * Receives the clicked row view, its position and its id from the list's item-click listener;
	 * it does nothing unless overridden.
	 */
	protected void onRowClick(View itemView, int position, long id) {
		
	}
}
