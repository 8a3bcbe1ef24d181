/*
 * A YuerktAdapter variant that reports view type 0 for every row. It also tags each row view with
 * the JSONObject at its position under R.id.tag_first, so code holding the view can recover the
 * row's data.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.massage.R;

/**
 * 直播课列表：每行都用YuerktAdapter的直播行显示，行视图的R.id.tag_first带着该行的JSONObject。
 */
public class LivektAdapter extends YuerktAdapter {

	public LivektAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		return 0; // 直播行
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// optJSONObject returns null when the position holds no object, so the tag can be null.
		view.setTag(R.id.tag_first, getData().optJSONObject(position));
		return view;
	}
}
