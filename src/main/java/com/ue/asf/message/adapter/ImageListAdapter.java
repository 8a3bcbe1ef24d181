package com.ue.asf.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ue.asf.chat.util.EmojiUtils;
import com.ue.asf.util.DensityUtils;
import com.ue.asf.widget.ListAdapter;

import java.util.List;

/**
 * Emoji grid adapter: each cell shows the emoji image of its id and carries the id as its tag.
 */
public class ImageListAdapter extends ListAdapter {

	public ImageListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(context, 30)));
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		String id = (String) list.get(position);
		Integer resId = EmojiUtils.allEmojiMap.get(id);
		if (resId != null) {
			view.setImageResource(resId);
		}
		view.setTag(id);
		return view;
	}

}
