/*
 * Drives a single-selection list of CityBean tabs. setData swaps the list and setSelectItem moves
 * the highlight, and each one triggers a redraw. getView reuses row views through a holder kept in
 * the view tag. It paints the selected position white and every other row with the text_background
 * colour.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.model.CityBean;

import java.util.List;

public class CityChooseAdapter extends BaseAdapter{
	private Context context;
	private List<CityBean> data;
	private LayoutInflater layoutInflater;
	
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted, and it is not
	 * checked against the list size.
	 */
	private int selectItem = 0;
	
	static class VideoTabViewHolder {
		private TextView tv_tab;
	}
	
	public CityChooseAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public int getSelectItem() {
		return selectItem;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list, as before setData is first called, counts as empty, so getView is never
		// asked for rows.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		VideoTabViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VideoTabViewHolder();
			v = layoutInflater.inflate(R.layout.item_video_tab, null);
			viewHolder.tv_tab = (TextView) v.findViewById(R.id.tv_tab);
			v.setTag(viewHolder);
		}else {
			v = convertView;
			viewHolder = (VideoTabViewHolder) v.getTag();
		}
		// Both branches set the background because a recycled row may still carry the other state;
		// for example, the view that held selected row 0 can be reused for position 3 and must
		// lose its white background.
		if (position == selectItem) {
			viewHolder.tv_tab.setBackgroundColor(Color.WHITE);
			viewHolder.tv_tab.setTextColor(context.getResources().getColor(R.color.theme_text));
		}else {
			viewHolder.tv_tab.setBackgroundColor(context.getResources().getColor(R.color.text_background));
			viewHolder.tv_tab.setTextColor(context.getResources().getColor(R.color.theme_text));
		}
		CityBean tab = data.get(position);
		viewHolder.tv_tab.setText(tab.getDistrictName());
		return v;
	}
	
	public void setData(List<CityBean> data){
		this.data = data;
		notifyDataSetChanged();
	}

	public List<CityBean> getData() {
		return data;
	}

}
