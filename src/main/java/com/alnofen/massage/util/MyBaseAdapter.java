/*
 * Base adapter whose getItem always returns null and getItemId always returns 0.
 */
package com.alnofen.massage.util;

import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter {
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
