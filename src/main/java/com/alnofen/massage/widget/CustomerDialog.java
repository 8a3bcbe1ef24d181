/*
 * Creates a dialog with the given theme and immediately sets the given layout resource as its
 * content.
 */
package com.alnofen.massage.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定主题、以指定布局为内容的对话框。
 */
public class CustomerDialog extends Dialog {

	public CustomerDialog(Context context, int theme, int layoutRes) {
		super(context, theme);
		setContentView(layoutRes);
	}
}
