/*
 * List adapter over a JSONDataTable: rows are added as DataRow objects or strings, and count, item
 * and id all delegate to the table. getView returns null here, so row views come from a subclass
 * override.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ue.asf.data.simple.DataRow;
import com.ue.asf.data.simple.JSONDataTable;

public class JSONDataTableAdapter extends BaseAdapter {

	protected JSONDataTable dataTable = new JSONDataTable();
	protected Context context;
	protected View view;
	protected LayoutInflater layoutInflater;

	public JSONDataTableAdapter(Context context, View view) {
		this.context = context;
		this.view = view;

		layoutInflater = LayoutInflater.from(context);
	}

	public void add(DataRow dataRow) {
		dataTable.add(dataRow);
	}

	public void add(String jsonArrayString) {
		dataTable.add(jsonArrayString);
	}

	public void clear() {
		dataTable.clear();
	}

	/**
	 * Returns the backing table itself, so edits made through it change what the adapter shows.
	 */
	public JSONDataTable getData() {
		return dataTable;
	}

	@Override
	public int getCount() {
		return dataTable.size();
	}

	@Override
	public Object getItem(int position) {
		return dataTable.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataTable.getRowId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

}
