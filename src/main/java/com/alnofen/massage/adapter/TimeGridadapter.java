/*
 * Renders time slots as plain TextView cells 40dp high, colored by a parallel list of states.
 * datas and states must line up by index, and states must be at least as long as datas.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.model.ScheduTimeDataModel;
import com.alnofen.massage.util.MyBaseAdapter;

import java.util.List;

/**
 * 预约时间格子：显示时间；状态"1"可预约，"3"已选中（主题色底），其它为不可约（灰色）。
 */
public class TimeGridadapter extends MyBaseAdapter {

	private final Context context;
	private final List<ScheduTimeDataModel> datas;
	private final List<String> states;

	public TimeGridadapter(Context context, List<ScheduTimeDataModel> datas, List<String> states) {
		this.context = context;
		this.datas = datas;
		this.states = states;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are created in code, so a recycled view is already a configured TextView and only
		// its text and colors change.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (40 * context.getResources().getDisplayMetrics().density)));
		}
		cell.setText(datas.get(position).getScheduTime());
		// Example: states ["1", "3", "2"] give a selectable white cell, a selected theme-colored
		// cell and a greyed unavailable cell.
		String state = states.get(position);
		if ("3".equals(state)) {
			cell.setBackgroundColor(context.getResources().getColor(R.color.color_theme));
			cell.setTextColor(Color.WHITE);
		} else if ("1".equals(state)) {
			cell.setBackgroundColor(Color.WHITE);
			cell.setTextColor(0xff333333);
		} else {
			cell.setBackgroundColor(0xffeeeeee);
			cell.setTextColor(0xffbbbbbb);
		}
		return cell;
	}
}
