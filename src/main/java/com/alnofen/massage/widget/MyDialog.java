/*
 * Applies only the given theme; callers set the content themselves.
 */
package com.alnofen.massage.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定主题的对话框，内容由调用者设置。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
