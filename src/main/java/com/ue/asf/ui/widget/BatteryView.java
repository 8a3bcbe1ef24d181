/*
 * A bare View subclass with only the context constructor.
 */
package com.ue.asf.ui.widget;

import android.content.Context;
import android.view.View;

public class BatteryView extends View {

	public BatteryView(Context context) {
		super(context);
	}
}
