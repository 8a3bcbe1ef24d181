/*
 * Downloads a file over HTTP on a background thread into external storage and then opens it with
 * the package installer. run() streams the response to disk and reports through sendMsg using
 * integer codes: 0 carries the total size, 1 the bytes so far, 2 means done and -1 means failed.
 * MyHandler runs on the main looper and shows progress either in a ProgressDialog, when the
 * constructor flag created one, or in a system notification. On completion it builds a
 * FileProvider URI for the same file that run() wrote.
 */
package com.alnofen.massage.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alnofen.massage.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileThread extends Thread{
	private Activity activity;
	 private ProgressDialog prodialog;
	 private String fileName="massage.apk";
	 private String path="";
	 private String urlString;
	 private Handler handler;
	 /**
	  * Ends with a separator, and path is joined directly before fileName, so a non-empty path
	  * must end with one too: "dl/" gives ".../dl/massage.apk".
	  */
	 private String BasePath =Environment.getExternalStorageDirectory().getPath()+File.separator;
	/**
	 * Starts at 0, so the first chunk read always reports progress; after that, reports come at
	 * most once per minTime milliseconds.
	 */
	private long lastTime;
	private int minTime=600;
	 
	 /**
	  * When justbykill is true, a non-cancelable dialog is shown and the activity is finished on
	  * success or failure; otherwise progress goes to a notification.
	  */
	 public DownloadFileThread(Activity activity,String urlString, String path,boolean justbykill){
		 this.activity=activity;
		 this.urlString=urlString;
         this.path=path;
		handler=new MyHandler(activity);
        if(justbykill){
    		prodialog=new ProgressDialog(activity);
    		prodialog.setMessage("正在下载…"); 
    		prodialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		prodialog.setCancelable(false);
    		// Both numbers are kilobytes, because the handler divides byte counts by 1024 before
    		// setting them.
    		prodialog.setProgressNumberFormat("%1d kb/%2d kb");
                prodialog.show();
          }
	 }
	 public DownloadFileThread(Activity activity,String urlString,boolean justbykill){
		 this(activity, urlString,"", justbykill);
	 }
	 /**
	  * Replaces MyHandler, so later messages go to the given handler and none of the dialog or
	  * notification updates happen.
	  */
	 public void setHandler(Handler handler){
		 this.handler=handler;
	 }
	class MyHandler extends Handler{
		 private Activity activity;
		 private int maxB;
		 private Float maxM;
		 private Notification.Builder buidler;
		 private Notification notification;
		 private NotificationManager manager;
		 MyHandler(Activity activity){
			 super(Looper.getMainLooper());
			 this.activity=activity;
			 // The outer constructor builds this handler before creating prodialog, so this check
			 // sees null there and the builder and manager are always created.
			 if(prodialog==null){
				buidler=new Notification.Builder(activity);//获取一个Notification构造器
				
				manager= (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			 }
		 }
		 private void showNotification(PendingIntent pendingIntent, String ContentText, int maxLength){
			notification=buidler.setTicker("开始下载")
		        .setContentTitle(activity.getResources().getString(R.string.app_name))
		        .setSmallIcon(R.drawable.icon_newlogo)
		        .setContentIntent(pendingIntent)  //设置点击之后的意图
		        .setContentText(ContentText)  //设置下拉详细信息
		        .setProgress(100,maxLength, false)  //设置进度条样式
		        .getNotification(); //先得到一个notification  
			// Notification id 0 is reused, so each call replaces the previous progress
			// notification instead of adding one.
			notification.flags|=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR|Notification.FLAG_ONLY_ALERT_ONCE;
			manager.notify(0, notification);
		 }

		 public void handleMessage(Message msg) {
			 if(!Thread.currentThread().isInterrupted()){
				 switch (msg.what) {
				 case 2:
					 // Must resolve to the same path run() wrote, which is BasePath+path+fileName.
					 Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(BasePath+path+fileName));
			         Intent intent = new Intent(Intent.ACTION_VIEW);
			         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			         intent.setDataAndType(uri, "application/vnd.android.package-archive");
			         if(prodialog!=null){
			        	 prodialog.dismiss();
			        	 activity.startActivity(intent);
                         activity.finish();
			         }else {
			        	 activity.startActivity(intent);
			        	 manager.cancel(0);
			        }
                    break;
				 case 1:
	                if(prodialog!=null){
	                	prodialog.setProgress(msg.arg1/1024);
	                }else {
	                    // For 5,242,880 of 10,485,760 bytes this shows "5.0m/10.0m" and a
	                    // percentage of 5120*100/10240 = 50.
	                    showNotification(null,
	                    		"正在下载"+Math.round(msg.arg1/1024.00f/1024.00f*10.0f)/10.0f+"m/"+maxM+"m",
	                    		maxB/1024>0 ? msg.arg1/1024*100/(maxB/1024) : 0);
					}
	                break;
				 case 0:
	                	if(prodialog!=null){
	                        // getContentLength() gives -1 when the size is unknown, which integer
	                        // division turns into a maximum of 0.
	                        prodialog.setMax(msg.arg1/1024);
						}else {
							maxB=msg.arg1;
							// Rounds to one decimal place in megabytes, so 10,485,760 bytes
							// becomes 10.0.
							maxM= Math.round(maxB/1024.00f/1024.00f*10.0f)/10.0f;
							showNotification(null,"正在下载",0);
						}
				break;
				 case -1 :
				   if(prodialog!=null){
					   prodialog.dismiss();
					   activity.finish();
				   }else {
		                showNotification(null, "下载失败",0);
				   }
				   break;
				 default:
					break;
				}
			 }
		 }
	  }
	 public void sendMsg(int what,int arg1){
		 Message msg=new Message();
		 msg.what=what;
		 msg.arg1=arg1;
		 handler.sendMessage(msg);
	 }
	 // Toasts must be created on the UI thread, not on this download thread
	 private void showToast(final String text){
		 activity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			 }
		 });
	 }
	  @Override
	  public void run() {
	    FileOutputStream fileOutputStream = null;
	    InputStream inputStream = null;
	    try {
	      URL url = new URL(urlString);
	      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                inputStream= conn.getInputStream();
	      // Sent before any bytes are read, so the handler knows the maximum before the first
	      // progress message.
	      sendMsg(	0, conn.getContentLength());
		  File file = new File(BasePath+path);
		  file.mkdirs();
                file= new File(BasePath+path+fileName);
		  // A leftover file from an earlier download is removed, so the new download never appends
		  // to old bytes.
		  if (file.exists()){ file.delete();}
                 file.createNewFile();
                 fileOutputStream = new FileOutputStream(file);
	      byte[] b = new byte[1024*4];
	      int len=0,total=0;
	      // total is an int, so it counts bytes only up to Integer.MAX_VALUE.
	      while ((len = inputStream.read(b)) != -1) {
	        total += len;
	        fileOutputStream.write(b, 0, len);
                 if(System.currentTimeMillis()-lastTime>minTime){
                	 lastTime=System.currentTimeMillis();
                	 sendMsg(1, total);
                 }
	      }
	      fileOutputStream.flush();
	      // Sent only after the whole stream has been read and flushed, so the installer never
	      // gets a partial file.
	      sendMsg(2,0);
	    } catch (MalformedURLException e) {
	      showToast("APK下载地址有误");
	      sendMsg(-1,0);
	      e.printStackTrace();
	    } catch (FileNotFoundException e) {
	      showToast("文件未找到");
	      sendMsg(-1,0);
	      e.printStackTrace();
	    } catch (IOException e) {
	      showToast("SD卡暂不可用");
	      sendMsg(-1,0);
	      e.printStackTrace();
	    }
	    catch (Exception e) {
		      showToast("未知错误");
		      sendMsg(-1,0);
		      e.printStackTrace();
	    } finally {
	      // Both streams are closed whether the download succeeded or failed; a failure while
	      // closing is only printed.
	      if (inputStream != null) {
	        try {
	          inputStream.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
	      if (fileOutputStream != null) {
	        try {
	          fileOutputStream.close();
	        } catch (IOException e) {
	          e.printStackTrace();
                 }
	      }
	    }
	  }
}
