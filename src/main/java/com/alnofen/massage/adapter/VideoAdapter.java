/*
 * A YuerktAdapter variant that reports view type 1 for every row and replaces the content text
 * with the course intro. It also tags each row with its JSONObject under R.id.tag_first.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnofen.massage.R;

import org.json.JSONObject;

/**
 * 课程视频列表：每行都用YuerktAdapter的视频行显示（内容显示课程简介），行视图的R.id.tag_first带着该行的JSONObject。
 */
public class VideoAdapter extends YuerktAdapter {

	public VideoAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		return 1; // 视频行
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Every position must hold a JSONObject, since the next lines call optString on it and
		// store it as the tag.
		JSONObject course = getData().optJSONObject(position);
		// 课程的简介在intro字段
		((TextView) view.findViewById(R.id.item_video_content)).setText(course.optString("intro"));
		view.setTag(R.id.tag_first, course);
		return view;
	}
}
