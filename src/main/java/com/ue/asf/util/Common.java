/*
 * Independent static helpers for Activity and Context: a one-button alert, opening a browser,
 * another app's launcher or a named component, reading the screen size, running a process through
 * a reflected class, and listing running services. None of them keeps state.
 */
package com.ue.asf.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Common {

	/**
	 * The neutral button only dismisses the dialog. The dialog is shown at once and not returned,
	 * so callers cannot react to it.
	 */
	public static void alert(Context context, String title, String message){
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle(title);
		 builder.setMessage(message);
		 builder.setNeutralButton("提示",new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int which) {
		     	dialog.dismiss();
		     }
		 });
		 builder.show();		
	}

	/**
	 * If no app handles the URL, startActivity throws ActivityNotFoundException.
	 */
	public static void openBrowser(Activity activity,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
	/**
	 * Calls open with a fixed package name, so nothing happens when that package is not installed.
	 */
	public static void openNotepad(Activity activity){
		Common.open(activity, "com.ebensz.notepad");
	}
	/**
	 * getLaunchIntentForPackage returns null for packages that are missing or have no launcher
	 * activity, and that case is ignored.
	 */
	public static void open(Activity activity,String packname){
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packname);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Returns both dimensions in pixels from the default display, with x as width and y as height.
	 */
	public static Point getScreenWidth(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();   
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		return new Point(w, h);
	}

	/**
	 * Targets an explicit component. The action given to the constructor is replaced by VIEW
	 * before launching with request code 0, and a missing component makes startActivityForResult
	 * throw.
	 */
	public static void open(Activity activity,String packname,String classname){
		Intent i = new Intent("/");
		   ComponentName cn = new ComponentName(packname, classname);
		   i.setComponent(cn);
		   i.setAction("android.intent.action.VIEW");
		   activity.startActivityForResult(i, 0);
	}
	
	 /**
	  * Looks up android.os.Exec by reflection and calls its static createSubprocess(cmd, arg0,
	  * arg1, pid), which fills pid[0] and returns a descriptor that is read as the process output.
	  * Every line is collected with a trailing newline, then waitFor blocks until the process
	  * ends. A read error silently ends collection. Any reflection failure, including a missing
	  * class, is rethrown as RuntimeException carrying only the message.
	  */
	 public static String exec(String cmd, String arg0,String arg1) {
	 		try {
				 String packagename = "android.os.Exec";
				    Class<?> exec = Class.forName(packagename);
				    Method createSubprocess =  exec.getMethod("createSubprocess", String.class, String.class, String.class, int[].class); 
				    Method waitFor =  exec.getMethod("waitFor", int.class);
				    int[] pid = new int[1];
				    FileDescriptor fd = (FileDescriptor)createSubprocess.invoke(null, cmd,arg0,arg1, pid);
				    FileInputStream in = new FileInputStream(fd);
				    BufferedReader  bin = new BufferedReader(new InputStreamReader(in));
				    String all = "";
				    try {
						String line;
						while((line = bin.readLine()) != null){
							all += line + "\n";
						}
					} catch (IOException e) {
					}
				    waitFor.invoke(null, pid[0]);
				  
					return all;
	 		} catch (ClassNotFoundException e) {
	 			throw new RuntimeException(e.getMessage());
			} catch (SecurityException e) {
				throw new RuntimeException(e.getMessage());
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e.getMessage());
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e.getMessage());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e.getMessage());
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getMessage());
			}
	    }

	/**
	 * Lists up to 100 services, each as pid, process, service, crashCount and clientCount lines
	 * followed by a blank line. Returns an empty string when none are running.
	 */
	public static String getRunningServicesInfo(Context ctx){
	    StringBuffer sb = new StringBuffer();
		ActivityManager mActivityManager =
				(ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> mServiceList
		= mActivityManager.getRunningServices(100);

		for (ActivityManager.RunningServiceInfo mServiceInfo:mServiceList)
		{
			sb.append("pid: ").append(mServiceInfo .pid);
			sb.append( "\nprocess: ").append( mServiceInfo. process);
			sb.append("\nservice: ").append(mServiceInfo.service);
			sb.append("\ncrashCount: ").append(mServiceInfo.crashCount );
			sb.append("\nclicentCount: " ).append(mServiceInfo .clientCount );
			sb.append("\n\n " );
		}
		return sb.toString();
	}
}
