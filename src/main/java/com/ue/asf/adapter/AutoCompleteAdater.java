/*
 * Supplies auto-complete rows from a SQL template run on the local database.
 * runQueryOnBackgroundThread binds the typed text into the template through queryWithKey. When a
 * row is picked, convertToString gives the row as JSON to the controller and returns its second
 * column as the field's text.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.ue.asf.data.DatabaseHelper;
import com.ue.asf.mvc.XControler;
import com.ue.asf.util.CursorHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动填充，自动完成
 */
public class AutoCompleteAdater extends SimpleCursorAdapter {

	private XControler controler;
	private DatabaseHelper databaseHelper;
	private String queryTemplate;

	public AutoCompleteAdater(XControler controler, Context context,
			int layout, String[] from, int[] to, String queryTemplate) {
		super(context, layout, null, from, to);
		this.queryTemplate = queryTemplate;
		databaseHelper = DatabaseHelper.open(context);
		this.controler = controler;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (constraint != null) {
			return queryWithKey(constraint.toString());
		} else {
			return null;
		}
	}

	/**
	 * Each [KEY] outside quotes becomes ? bound to the key. One inside a quoted literal turns the
	 * whole literal into ? bound to its text with the key spliced in and doubled quotes undone.
	 * Example: NAME LIKE '%[KEY]%' with key ab gives NAME LIKE ? and parameter %ab%.
	 */
	private Cursor queryWithKey(String key) {
		String template = queryTemplate;
		StringBuilder sql = new StringBuilder();
		List<String> params = new ArrayList<String>();
		int pos = 0;
		int idx;
		while ((idx = template.indexOf("[KEY]", pos)) >= 0) {
			int end = idx + "[KEY]".length();
			int quotes = 0;
			// An odd count of quotes before the marker means it sits inside a literal; an escaped
			// '' adds two and keeps the parity.
			for (int i = 0; i < idx; i++) {
				if (template.charAt(i) == '\'') quotes++;
			}
			if (quotes % 2 == 1) {
				int open = template.lastIndexOf('\'', idx);
				int close = template.indexOf('\'', end);
				if (open >= pos && close >= 0) {
					sql.append(template, pos, open).append('?');
					params.add(template.substring(open + 1, idx).replace("''", "'")
							+ key + template.substring(end, close).replace("''", "'"));
					pos = close + 1;
					continue;
				}
			}
			sql.append(template, pos, idx).append('?');
			params.add(key);
			pos = end;
		}
		sql.append(template.substring(pos));
		return databaseHelper.query(sql.toString(), params.toArray(new String[params.size()]));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		JSONObject json = CursorHelper.toJSONObject(cursor);
		if (json != null) {
			controler.setJSONObject(json);
		}
		return cursor.getString(1);
	}

}
