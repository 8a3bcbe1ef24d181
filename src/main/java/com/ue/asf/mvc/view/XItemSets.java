/*
 * Ordered list of item sets, where a set's position is its index.
 */
package com.ue.asf.mvc.view;

import java.util.ArrayList;

/**
 * 属性集合组
 *
 */
public class XItemSets extends ArrayList<XItemSet> {

	private static final long serialVersionUID = 1L;

}
