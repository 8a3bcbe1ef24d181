/*
 * Shows a dialog with no title bar whose only content is a fixed, centred message with 20dp of
 * padding on every side; nothing about it can be configured.
 */
package com.alnofen.massage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 网络出错提示框。
 */
public class ErrorDialog extends Dialog {

	public ErrorDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(context);
		// At density 3.0 this padding comes to 60 px.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setText("网络连接失败，请检查网络后重试");
		setContentView(text);
	}
}
