/*
 * Generic adapter base that counts rows from the supplied list and hands each row's view to
 * initView, dropping the parent argument. Subclasses are responsible for inflating and recycling
 * their own views.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.massage.util.MyBaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：条目来自list，子类在initView里给出每行视图。
 */
public abstract class ListBaseAdapter<T> extends MyBaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to the list appear after
	 * notifyDataSetChanged.
	 */
	protected List<T> list;
	protected LayoutInflater inflater;

	public ListBaseAdapter(Context context, List<T> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView);
	}

	public abstract View initView(int position, View convertView);
}
