/*
 * Shows a checklist of RobotInfo names with a check box per row. Each row's checked state is kept
 * in isSelected, keyed by position rather than in the views. initDate sets every position of the
 * current list to one value, and getView binds the name and state and writes changes back into the
 * map. The map is public, so callers read the selections from it directly.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.model.RobotInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RobotAdapter extends BaseAdapter {

	/**
	 * 存放所有的数据
	 */
	private List<RobotInfo> robotlist = new ArrayList<RobotInfo>();

	/**
	 * 上下文对象
	 */
	private Context context = null;

	/**
	 * 设置是否是选中状态的
	 * key:下标 value:是否选中
	 */
	public Map<Integer, Boolean> isSelected;

	public RobotAdapter(List<RobotInfo> list, Context context) {
		super();
		this.robotlist = list;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		// Starts every row unchecked.
		initDate(false);

	}

	/**
	 * 初始化数据
	 */
	public void initDate(boolean checkBool) {
		// Covers only the positions present now. A row added later gets false on its first bind in
		// getView.
		for (int i = 0; i < robotlist.size(); i++) {
			isSelected.put(i, checkBool);
		}
	}

	@Override
	public int getCount() {
		return robotlist.size();
	}

	@Override
	public Object getItem(int position) {
		return robotlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RobotInfo robotInfo = robotlist.get(position);
		ViewGroup vg = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			vg = (ViewGroup) inflater.inflate(R.layout.listview_item_layout,
					parent, false);
		} else {
			vg = (ViewGroup) convertView;
		}
		TextView tvTitle = (TextView) vg.findViewById(R.id.tvTitle);
		CheckBox cbCheck = (CheckBox) vg.findViewById(R.id.cbCheckBox);
		tvTitle.setText(robotInfo.getName());
		// The listener is replaced before setChecked, so any change callback that setChecked fires
		// writes to this position, not to the row the recycled view showed before.
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean bool) {
				isSelected.put(position, bool);
			}
		});
		// Fills in a missing entry before the unboxing in setChecked, which would fail on null.
		if (isSelected.get(position) == null) {
			isSelected.put(position, false);
		}
		cbCheck.setChecked(isSelected.get(position));
		ViewHolder holder = new ViewHolder();
		holder.cbCheck = cbCheck;
		holder.tvTitle = tvTitle;
		vg.setTag(holder);
		return vg;
	}

	public static class ViewHolder {

		/**
		 * 标题
		 */
		public TextView tvTitle = null;

		/**
		 * 是否选择
		 */
		public CheckBox cbCheck = null;
	}

}
