/*
 * Shows an editable list of rows, each showing the "name1" and "name2" texts of a map, with a
 * delete button. The caller's two lists are kept as given: listitem drives the rows, and listitem1
 * is trimmed in step with it, so both must stay index-aligned. Deleting changes the caller's lists
 * themselves and then refreshes the view.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;

import java.util.List;
import java.util.Map;

public class MyAddShouFaAdapter extends BaseAdapter {
	public  static final int MESSAGE_TYPE_SEND_FANGZI = 25;
	private List<Map<String, Object>> listitem;
	private List<Map<String, Object>> listitem1;
	private LayoutInflater mInflater;
    private Context context;

	public MyAddShouFaAdapter(Context c,List<Map<String, Object>> list,List<Map<String, Object>> list1) {
		this.listitem = list;
		this.listitem1=list1;
		mInflater = LayoutInflater.from(c);
		this.context=c;

	}
	
	public int getCount() {
		return listitem.size();
	}

	public Object getItem(int position) {
		return listitem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_fool_add, null);
			holder = new ViewHolder();
			holder.xuewei = (TextView) convertView.findViewById(R.id.xuewei);
			holder.times = (TextView) convertView.findViewById(R.id.times);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.xuewei.setText((CharSequence) this.listitem.get(position).get("name1"));
		holder.times.setText((CharSequence) this.listitem.get(position).get("name2"));
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// Removing at the same index from both lists keeps them aligned. The captured
					// position stays correct because notifyDataSetChanged rebinds every row with
					// its new position and new listener.
					listitem.remove(position);	
					listitem1.remove(position);
					notifyDataSetChanged();
			
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		public TextView xuewei;
		public TextView times;
		public TextView delete;

	}
}
