package com.ue.asf.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ue.asf.chat.util.EmojiUtils;
import com.ue.asf.util.DensityUtils;

import java.util.List;

/**
 * Emoji grid adapter: each cell shows the emoji image of its id and carries the id as its tag.
 */
public class ImageListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public ImageListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		String id = list.get(position);
		Integer resId = EmojiUtils.allEmojiMap.get(id);
		if (resId != null) {
			view.setImageResource(resId);
		}
		view.setTag(id);
		return view;
	}

}
