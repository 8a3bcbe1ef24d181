package com.ue.asf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.task.executor.TaskPoolExecutor;

import xsf.Result;

/**
 * Runs onRefresh off the UI thread and onRefreshed with its result, showing a progress dialog
 * from a refresh started before the view's first load until that load completes.
 */
public abstract class DataFragment extends BaseFragment {
	protected TaskPoolExecutor taskQueue = null;
	protected final TaskItem refreshItem = new TaskItem();
		
	protected int layoutResId;
	/**
	 * True means onCreateView will not start a refresh itself; it turns true after the first
	 * automatic refresh, so recreating the view does not reload.
	 */
	private boolean refresh = false;// 是否已刷新(为true时创建视图不自动刷新)
	protected boolean isLoaded = false;
	
	public DataFragment(int layoutResId, boolean refresh) {
		this.layoutResId = layoutResId;
		this.refresh = refresh;
	}
	
	public DataFragment(int layoutResId) {
		this.layoutResId = layoutResId;
	}
	
	protected abstract void onRefresh();
	
	protected abstract boolean onRefreshed();
	
	protected void onRefreshUpdated() {
		
	}
	
	/**
	 * 重新加载数据
	 */
	protected void refresh() {
		// Valid only after onCreateView has assigned taskQueue.
		if (!isLoaded) this.showProgressDialog();
		taskQueue.execute(refreshItem);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reset for each new view so its first refresh shows the progress dialog and removes it.
		isLoaded = false;
		View view = inflater.inflate(this.layoutResId, container, false);		
		taskQueue = TaskPoolExecutor.getInstance();
		
		final DataFragment fragment = this;
		this.refreshItem.setListener(new TaskListener() {
			
			@Override
			public final void doing() {
				try {
					fragment.onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public final void update(Result result) {
				try {
					// The return value is ignored here; subclasses may use it.
					fragment.onRefreshed();
					fragment.onRefreshUpdated();
					// Removes the progress dialog only once per view.
					if (!fragment.isLoaded) {
						fragment.isLoaded = true;
						fragment.removeProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		if (!refresh) {
			refresh();
			refresh = true;		
		}	
		
		return view;
	}
	
}
