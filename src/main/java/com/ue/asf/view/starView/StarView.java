/*
 * Class whose constructor takes a layout id and ignores it.
 */
package com.ue.asf.view.starView;

/**
 * 
 * StarView 星星
 */
public class StarView {

	public StarView(int layoutId) {
		
	}

}
