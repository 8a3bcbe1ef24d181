/*
 * Lists strings, each row with a checkbox whose state comes from a static map of position to
 * checked flag. The constructor replaces that map and marks every position of the inherited list
 * unchecked. initView reads the map by position, so other code changes checks through
 * getIsSelected.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnofen.massage.R;

import java.util.HashMap;
import java.util.List;

public class helpAdapter extends ListBaseAdapter<String> {


	/**
	 * Static, so all instances share one map, and each new adapter resets it.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public helpAdapter(Context context, List<String> dataList) {
		super(context, dataList);
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public View initView(int position, View convertView) {
		ViewHolder1 holder;
		final String mDataInfos = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandlistview_child, null);
			holder = new ViewHolder1();
			holder.title = (TextView) convertView.findViewById(R.id.textChild);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.check1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		// Unboxing fails if the position has no entry, so the map must cover every row, as
		// initDate does at construction.
		holder.checkbox.setChecked(getIsSelected().get(position));
		holder.title.setText(mDataInfos.toString());
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		helpAdapter.isSelected = isSelected;
	}

	public final class ViewHolder1 {

		public CheckBox checkbox = null;
		public TextView title = null;
	}

}
