/*
 * Builds each row of the inherited JSONArray by inflating one layout and letting the controller
 * fill it from that row's JSONObject.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ue.asf.mvc.XControler;

import org.json.JSONObject;

public class XMVCJSONAdapter extends JSONAdapter {

	private XControler controler;
	private int layoutId;

	public XMVCJSONAdapter(XControler controler, Context context, View view,
			int layoutId) {
		super(context, view);
		this.controler = controler;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = layoutInflater.inflate(layoutId, null);
		try {
			// Entries added as strings fail this cast; the exception is printed and the view is
			// returned unfilled. The tag here is the position, not the row data.
			JSONObject jsonObject = (JSONObject) getData().get(position);
			if (jsonObject != null) {
				convertView.setTag(Integer.valueOf(position));
				controler.setJSONObject(convertView, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
