// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry): a row of a BaseQuickAdapter.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View view) {
		super(view);
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// Looked up anew on each call; the library caches the views it finds.
		return (V) itemView.findViewById(viewId);
	}
}
