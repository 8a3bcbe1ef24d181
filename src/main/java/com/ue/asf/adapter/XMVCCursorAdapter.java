/*
 * Binds database cursor rows to views inflated from one layout. newView inflates the layout.
 * bindView turns the current row into a JSONObject, keeps it as the view's tag and has the
 * controller fill the view from it.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.ue.asf.data.DatabaseHelper;
import com.ue.asf.mvc.XControler;
import com.ue.asf.util.CursorHelper;

import org.json.JSONObject;

public class XMVCCursorAdapter extends CursorAdapter {

	protected Context context;
	protected LayoutInflater layoutInflater;
	protected XControler controler;
	protected int layoutId;

	public XMVCCursorAdapter(XControler controler, Context context,
			int autoRequery, Cursor cursor, int layoutId) {
		super(context, cursor);
		this.controler = controler;
		layoutInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.context = context;
	}

	public XMVCCursorAdapter(XControler controler, Context context,
			int autoRequery, String query, int layoutId) {
		// Opens database.sqlite and runs the query once, here in the constructor.
		this(controler, context, autoRequery, DatabaseHelper.open(context,
				"database.sqlite").query(query), layoutId);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {
			JSONObject jsonObject = CursorHelper.toJSONObject(cursor);
			if (jsonObject != null) {
				// The tag keeps the row's data reachable from the view.
				view.setTag(jsonObject);
				controler.setJSONObject(view, jsonObject);
			}
		} catch (Exception e) {
			// A failed row is only printed, so a recycled view keeps the previous row's content.
			e.printStackTrace();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, parent, false);
	}

}
