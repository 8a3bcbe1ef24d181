/*
 * Configures one CustomDownDialog, created from the given context, for different download and
 * update prompts. Apart from showDownloadDialog, each method records a type code in index, calls
 * clearALl, passes false to setVisibale, sets the title, message and button texts, attaches the
 * caller's listener, and returns the same dialog instance. All calls reuse that one dialog, so
 * each call replaces the previous configuration. release must come last.
 */
package com.alnofen.massage.util;

import android.content.Context;
import android.view.View;

import com.alnofen.massage.R;
import com.alnofen.massage.widget.CustomDownDialog;

public class CustomDownDialogUtil {

	public static final int DOWN_ERROR = 0;				//下载错误
	public static final int DOWN_EDIT = 1;				//如何编辑
	public static final int DOWN_FAILED = 2;			//刷新失败
	public static final int DOWN_OVERDUE = 3;			//下载过期
	public static final int DOWN_UPDATE = 4;			//更新
	public static final int DOWN_OVERDUE_HIT = 5;		//过期提示
	public static final int DOWN_SETTING = 6;			//通用

	/**
	 * Set by every method except showDownloadDialog; DOWN_FAILED, DOWN_OVERDUE and DOWN_UPDATE are
	 * never assigned in this class.
	 */
	public int index;
	public CustomDownDialog downDialog;
	private Context context;
	
	public CustomDownDialogUtil(Context context){
		downDialog = new CustomDownDialog(context);
		this.context = context;
	}

	public CustomDownDialog showDownloadDialog(View.OnClickListener listener) {
		// Does not clear the dialog or change index, and passes true to setVisibale.
		downDialog.setVisibale(true)
				.setClick(listener);
		return downDialog;
	}
	
	/**
	 * 显示下载错误Dialog
	 */
	public CustomDownDialog showDownloadError(
			View.OnClickListener listener) {
		index = DOWN_ERROR;
		downDialog			
		.clearALl()
		.setVisibale(false)
		.setTextViewTip(context.getString(R.string.prompt))
		.setTextViewContnt(context.getString(R.string.soft_version_update_fail))
		.setTextViewTop(context.getString(R.string.cancel))
		.setTextViewBot(context.getString(R.string.sure))
		.setTopClick(listener)
		.setBotClick(listener);
		return downDialog;
	}

	public CustomDownDialog showTestVerError(View.OnClickListener listener) {
		index = DOWN_EDIT;
		// One-button form: only the bottom text and click are set, and setHiddent is called.
		downDialog
		.clearALl()
		.setVisibale(false)
		.setTextViewTip(context.getString(R.string.prompt))
		.setTextViewContnt(context.getString(R.string.soft_test_version_update_tip))
		.setTextViewBot(context.getString(R.string.sure))
		.setHiddent()
		.setBotClick(listener);
		return downDialog;
	}

	public CustomDownDialog showOverdueUpdate(View.OnClickListener listener) {
		index = DOWN_OVERDUE_HIT;
		downDialog		
		.clearALl()
		.setVisibale(false)
		.setTextViewTip(context.getString(R.string.dialog_title))
		.setTextViewContnt(context.getString(R.string.please_update))
		.setTextViewTop(context.getString(R.string.please_update_postive))
		.setTextViewBot(context.getString(R.string.please_update_negative))
		.setTopClick(listener)
		.setBotClick(listener);
		return downDialog;
	}

	public CustomDownDialog alertInfo(CharSequence tip, CharSequence content, CharSequence btn, View.OnClickListener listener) {
		index = DOWN_SETTING;
		// Texts come straight from the caller instead of string resources.
		downDialog		
		.clearALl()
		.setVisibale(false)
		.setTextViewTip(tip)
		.setTextViewContnt(content)
		.setTextViewBot(btn)
		.setBotClick(listener);
		return downDialog;
	}

	
	
	
	/**
	 * Nulls both fields; any later call on this instance would then throw NullPointerException.
	 */
	public void release(){
		this.downDialog = null;
		this.context = null;
	}
}
