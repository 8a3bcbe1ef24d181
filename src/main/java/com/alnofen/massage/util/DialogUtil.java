package com.alnofen.massage.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alnofen.massage.widget.ErrorDialog;

/**
 * <p>功能描述：dialog工具类</p>
 */
public class DialogUtil {
	/**
	 * One shared dialog for the process; it keeps the first context passed in until it is
	 * dismissed or that screen has finished.
	 */
	private static ErrorDialog errorDialog;

	public static ErrorDialog showErrorDialog(Context context){
		// Repeat calls while a dialog of a live screen exists return it without showing a new one.
		if(errorDialog!=null&&isScreenGone(errorDialog.getContext())){
			errorDialog = null;
		}
		if(errorDialog==null){
			errorDialog = new ErrorDialog(context);
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setCancelable(false);
			errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				    // Returning false leaves key handling to the default behaviour.
				    return false;
				}
			});
			errorDialog.show();
		}
		return errorDialog;
	}
	
	public static void disErrorDialog(){
		if(errorDialog!=null&&errorDialog.isShowing()){
			errorDialog.dismiss();
			// Reset only if the dialog was showing; a hidden one stays cached and blocks later
			// shows.
			errorDialog = null;
		}
		
	}

	private static boolean isScreenGone(Context c){
		while(c instanceof ContextWrapper){
			if(c instanceof Activity){
				Activity a = (Activity) c;
				return a.isFinishing()||a.isDestroyed();
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return false;
	}
}
