/*
 * Parses a JSON string into DataRow objects with JSONHelper and adds each one; a parse failure
 * only prints its stack trace.
 */
package com.ue.asf.data.simple;

import com.ue.asf.util.JSONHelper;

import org.json.JSONException;

public class JSONDataTable extends DataTable {

	public void add(String json) {
		try {
			DataRow[] rows = JSONHelper.createDataRows(json);
			for (DataRow row: rows) {
				add(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
