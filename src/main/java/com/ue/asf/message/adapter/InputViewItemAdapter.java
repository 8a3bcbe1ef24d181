/*
 * Adapts the InputView's item list to its grid: each cell shows an item's icon and name, and its
 * icon button reports clicks to the InputView with the cell's position as its tag, which
 * InputView.onClick uses to look up the same list.
 */
package com.ue.asf.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.media.R;

import com.example.zyy_face.cloudmed.entity.InputViewItem;
import com.ue.asf.message.widget.InputView;

import java.util.List;

public class InputViewItemAdapter extends BaseAdapter {
	private InputView inputView;
	private Context context;
	private List<InputViewItem> list;
	
	/**
	 * Holds the given list by reference, the same object InputView indexes in onClick, so grid
	 * positions and list positions agree.
	 */
	public InputViewItemAdapter(InputView inputView, List<InputViewItem> list) {
		this.inputView = inputView;
		this.context = inputView.getContext();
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
		// Positions double as ids.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Item item = null;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		

		// View-holder pattern: a fresh cell stores its looked-up views in its tag, and a recycled
		// convertView reuses them without new lookups.
		if (null == convertView) {
			item = new Item();
			view = inflater.inflate(com.ue.asf.R.layout.input_item, null);
			item.icon = (ImageButton) view.findViewById(com.alnofen.massage.R.id.icon);
			item.iconName = (TextView) view.findViewById(androidx.legacy.v4.R.color.notification_material_background_media_default_color);
			view.setTag(item);
		} else {
			view = convertView;
			item = (Item) view.getTag();
		}
		
		//填充数据
		InputViewItem inputViewItem = list.get(position);  
		int icon = inputViewItem.getIcon();
		String iconName = inputViewItem.getIconName();
		
		item.icon.setImageResource(icon);
		item.iconName.setText(iconName);
		
		// Set on every call, recycled cells included, so the position tag always matches the item
		// now shown; the holder sits on the root view's tag and the position on the icon's tag, so
		// the two never clash.
		item.icon.setOnClickListener(inputView);
		item.icon.setTag(position);

		return view;
	}
	
	/**
	 * Holder for one cell's two views.
	 */
	class Item {
		ImageButton icon;
		TextView iconName;
	}

}
