/*
 * Maps attribute names to items; putting an item under a name that is already present replaces the
 * earlier item.
 */
package com.ue.asf.mvc.view;

import java.util.Hashtable;

/**
 * 属性项集合
 *
 */
public class XItemSet extends Hashtable<String,XItem> { 

	private static final long serialVersionUID = 1L;

	/**
	 * Hashtable rejects a null name with NullPointerException.
	 */
	public void put(XItem item){
		this.put(item.getxAttribute().getName(), item);
	}
}
