/*
 * Two-level list from one parameterised query. Groups are its rows for parameter "0", and the
 * children of a group are its rows for that group's ID. Each level is shown as one column in the
 * platform's simple expandable item.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorTreeAdapter;

import com.ue.asf.data.DatabaseHelper;

public class XSimpleCursorTreeAdapter extends SimpleCursorTreeAdapter {

	private String query;
	private Context appContext;

	public XSimpleCursorTreeAdapter(Context appContext, String groupItemName, String childItemName, String query) {
		super(appContext, DatabaseHelper.open(appContext).query(query, new String[] { "0" }),
						android.R.layout.simple_expandable_list_item_1,
						new String[] { groupItemName }, new int[] { android.R.id.text1 },
						android.R.layout.simple_expandable_list_item_1,
						new String[] { childItemName }, new int[] { android.R.id.text1 });
		this.query = query;
		this.appContext = appContext;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// Group rows need an ID column. Example: a group with ID 7 runs the query with "7".
		String[] params = new String[] { groupCursor.getString(groupCursor.getColumnIndex("ID")) };
		return DatabaseHelper.open(appContext).query(query, params);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
