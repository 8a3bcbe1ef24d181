/*
 * Adapter base that holds a Context and a raw List and reports the list size as its count.
 * Subclasses supply the row views.
 */
package com.alnofen.massage.util;

import android.content.Context;

import java.util.List;

/**
 * 带数据列表的适配器基类，子类只写 getView
 */
@SuppressWarnings("rawtypes")
public abstract class AdaBase extends MyBaseAdapter {

	protected Context context;
	protected List list;

	public AdaBase(Context context) {
		this.context = context;
	}

	/**
	 * Only replaces the reference; getCount reads it the next time it is called.
	 */
	public void setResouce(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty instead of throwing.
		return list == null ? 0 : list.size();
	}
}
