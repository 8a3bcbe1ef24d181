/*
 * Converts cursor rows into JSONObject, JSONArray or DataTable form, reading every column as a
 * string.
 */
package com.ue.asf.util;

import android.database.Cursor;

import com.ue.asf.data.simple.DataRow;
import com.ue.asf.data.simple.DataTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorHelper {

	public static JSONArray toJSONArray(Cursor cursor) {
		return CursorHelper.toJSONArray(cursor, new JSONArray());
	}

	/**
	 * Reads from the cursor's current position onward and appends to array. The cursor is left at
	 * its end and is not closed.
	 */
	public static JSONArray toJSONArray(Cursor cursor, JSONArray array) {
		while (cursor.moveToNext()) {
			array.put(CursorHelper.toJSONObject(cursor));
		}
		return array;
	}

	public static JSONObject toJSONObject(Cursor cursor) {
		return CursorHelper.toJSONObject(cursor, false);
	}

	/**
	 * With next false the current row is read without moving, so the cursor must already be on a
	 * valid row. Returns null when next is true and no row remains, or when a put fails.
	 */
	public static JSONObject toJSONObject(Cursor cursor, boolean next) {
		JSONObject json = null;
		try {
			if (next ? cursor.moveToNext() : true) {
				json = new JSONObject();
				for (int index = 0; index < cursor.getColumnCount(); ++index) {
					String columnName = cursor.getColumnName(index);
					json.put(columnName, cursor.getString(
							cursor.getColumnIndex(columnName)));
				}
			}
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

	/**
	 * startNum is the 0-based position of the first row copied, so startNum 10 with rowNum 5
	 * copies positions 10 to 14. Every cursor column is copied, and the cursor is closed on
	 * return.
	 */
	public static DataTable toDataTable(Cursor cursor, String[] columns, int startNum, int rowNum) {
		DataTable dt = new DataTable();
		cursor.moveToPosition(startNum - 1);
		while (dt.size() < rowNum && cursor.moveToNext()) {
			DataRow row = new DataRow();
			for (String column : cursor.getColumnNames()) row.put(column, getString(cursor, column));
			dt.add(row);
		}
		cursor.close();
		return dt;
	}
	/**
	 * Returns null for an unknown column instead of throwing.
	 */
	public static String getString(Cursor cursor, String columnName){
		int index = cursor.getColumnIndex(columnName);
		if(index >= 0){
			return cursor.getString(index);
		}
		return null;
	}
}
