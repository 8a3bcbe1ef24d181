/*
 * An ordered, growable list of tab columns that keeps the order in which they were added.
 */
package com.ue.asf.model.tab;

import java.util.ArrayList;

/**
 * 栏目组
 *
 */
public class TabColumns extends ArrayList<TabColumn> {

	private static final long serialVersionUID = 1L;

}
