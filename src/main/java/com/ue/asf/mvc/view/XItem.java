/*
 * Links an attribute to a widget, held either as a View or as a view id to look up later; each
 * constructor sets only one of the two.
 */
package com.ue.asf.mvc.view;

import android.view.View;

import com.ue.asf.mvc.attribute.XAttribute;

/**
 * 基本属性项
 *
 */
public class XItem {
	
	/**
	 * 实体View
	 */
	private View view;
	private int viewId;
	
	/**
	 * 实体View对应属性
	 */
	private XAttribute xAttribute;
	
	public int getViewId() {
		return viewId;
	}
	
	public View getView() {
		return view;
	}
	
	public XAttribute getxAttribute() {
		return xAttribute;
	}

	public XItem(View view, XAttribute xAttribute){
		this.view = view;
		this.xAttribute = xAttribute;
	}
	
	/**
	 * The view stays null here, so readers fall back to looking up this id.
	 */
	public XItem(int viewId, XAttribute xAttribute){
		this.viewId = viewId;
		this.xAttribute = xAttribute;
	}
}
