/*
 * Adds an exit confirmation to the base observer activity. The back key opens a non-cancelable
 * dialog whose confirm button calls the inherited exit() and whose other button only closes the
 * dialog. Returning true consumes the key, while other keys go to the superclass.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 底层主界面
 */
public class ASFMainActivity extends BaseObserverActivity{


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final ASFMainActivity activity=this;
			builder.setMessage("你确定要退出吗?")
			       .setCancelable(false)
			       .setPositiveButton("确定", new DialogInterface.OnClickListener(){
				           public void onClick(DialogInterface dialog, int id) {
				        	   activity.exit();
				           }
			           }).setNegativeButton("返回", new DialogInterface.OnClickListener(){
				           public void onClick(DialogInterface dialog, int id){
				                dialog.cancel();
				           }
		               });
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
