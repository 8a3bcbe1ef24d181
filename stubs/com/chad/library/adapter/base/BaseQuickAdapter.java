// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry): a RecyclerView adapter
// over a list (the one given is kept, not copied) that inflates one row layout and binds rows through convert().
// With a load-more listener set and load-more enabled, showing the last row asks for more once, until
// loadMoreComplete(); after loadMoreEnd() it asks no more.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}

	protected Context mContext;
	private final int layoutResId;
	private final List<T> data;
	private OnItemClickListener onItemClickListener;
	private RequestLoadMoreListener loadMoreListener;
	private RecyclerView recyclerView;
	private boolean loadMoreEnable;
	private boolean loading;
	private boolean loadMoreEnd;

	public BaseQuickAdapter(int layoutResId) {
		this(layoutResId, null);
	}

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		// Always a plain BaseViewHolder cast to K, so a holder subclass used as K fails with
		// ClassCastException; the library creates K by reflection.
		final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, data.get(position));
		if (position == data.size() - 1 && loadMoreListener != null && loadMoreEnable && !loading && !loadMoreEnd) {
			loading = true;
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					loadMoreListener.onLoadMoreRequested();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Counts data rows only; the library also counts header, footer, empty and load-more rows.
		return data.size();
	}

	public List<T> getData() {
		return data;
	}

	public void addData(Collection<? extends T> newData) {
		data.addAll(newData);
		notifyDataSetChanged();
	}

	public void replaceData(Collection<? extends T> newData) {
		if (newData != data) {
			data.clear();
			data.addAll(newData);
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
		loadMoreListener = listener;
		this.recyclerView = recyclerView;
		loadMoreEnable = true;
	}

	public void setEnableLoadMore(boolean enable) {
		loadMoreEnable = enable;
	}

	public void loadMoreComplete() {
		loading = false;
	}

	/**
	 * Shows no end view; the library shows its no-more-data row.
	 */
	public void loadMoreEnd() {
		loading = false;
		loadMoreEnd = true;
	}
}
