package com.alnofen.massage.hx;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 表情格子：名字如 ee_1 对应同名图片，没有图片时显示表情代码；delete_expression 为删除键
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		String name = getItem(position);
		int res = SmileUtils.drawable(getContext(), name);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
		cell.setText(res != 0 ? "" : "delete_expression".equals(name) ? "删除" : "[" + name + "]");
		return cell;
	}
}
