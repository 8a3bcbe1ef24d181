/*
 * List adapter over a JSONArray that callers fill with add. Counts, items and ids are read from
 * the array, while getView returns null here and subclasses such as XMVCJSONAdapter build the
 * rows.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONAdapter extends BaseAdapter {

	protected JSONArray jsonArray = new JSONArray();
	protected Context context;
	protected View view;
	protected LayoutInflater layoutInflater;

	public JSONAdapter(Context context, View view) {
		this.context = context;
		this.view = view;

		layoutInflater = LayoutInflater.from(context);
	}

	public void add(JSONObject newJsonObject) {
		jsonArray.put(newJsonObject);
	}

	public void add(String jsonAttr) {
		// Stores the quoted string, not a JSONObject; getItemId gives 0 for such entries.
		jsonArray.put(JSONObject.quote(jsonAttr));
	}

	/**
	 * Returns the backing array itself, so changes made through it change what the adapter
	 * reports.
	 */
	public JSONArray getData() {
		return jsonArray;
	}

	public int getCount() {
		return jsonArray.length();
	}

	/**
	 * An out-of-range position makes JSONArray.get throw; the trace is printed and null returned.
	 */
	public Object getItem(int position) {
		try {
			return jsonArray.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Non-object entries, and objects whose ID is missing or not numeric, give 0.
	 */
	public long getItemId(int position) {
		JSONObject jsonObject = getItem(position) instanceof JSONObject ? (JSONObject) getItem(position) : null;
		if (jsonObject != null) {
			try {
				return jsonObject.getLong("ID");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		} else {
			return 0;
		}
	}

	public void clear() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

}
