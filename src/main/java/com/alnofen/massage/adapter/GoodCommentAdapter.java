/*
 * Shows a list of comment strings, one TextView row each, and recycles rows through a ViewHolder
 * kept in the view tag. The list reference is final and read directly, so updates have to be made
 * to that same list before the adapter is notified.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;

import java.util.List;

public class GoodCommentAdapter extends BaseAdapter {
	private Context mContext;
	private final List<String> goodComments;
	
	static class ViewHolder {
		private TextView content;
	}

	public GoodCommentAdapter(Context mContext, List<String> goodComments) {
		this.mContext = mContext;
		this.goodComments = goodComments;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView never indexes it.
		return goodComments==null? 0 : goodComments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.goodpj_gv_item, null);
			viewHolder.content = (TextView) v.findViewById(R.id.tv_content);
			v.setTag(viewHolder);
		} else {
			v = convertView;
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.content.setText(goodComments.get(position));
		return v;
	}
}
