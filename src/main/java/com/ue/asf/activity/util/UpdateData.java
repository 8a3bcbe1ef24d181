/*
 * Entry point for data package updates. It holds the activity, server address, file name, download
 * counters, progress dialog and listener that DataDownloadThread and its UI tasks share, and it
 * starts that thread. Call setOnUpdateDataLisenter before start so the thread sees the listener.
 */
package com.ue.asf.activity.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ue.asf.activity.BaseActivity;
import com.ue.asf.app.ASFApplication;

public class UpdateData {

	String baseUrl ;
	String fileName ;
	public BaseActivity activity ;
	long totalSize = 0 ;
	long downloadedSize = 0 ;
	
	ProgressDialog progressDialog = null;

	/**
	 * Bound to the thread that creates UpdateData, normally the UI thread, so posted tasks run
	 * there; it handles no messages itself.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	SharedPreferences preferences ;
	
	OnUpdateDataLisenter listener ;
	
	public void setOnUpdateDataLisenter(OnUpdateDataLisenter listener){
		this.listener = listener ;
	}
	public abstract static class OnUpdateDataLisenter {
		public void upldating(long total , long loaded) {}
		public void succeed() {}
		public void error() {}
	}
	 

	public UpdateData(BaseActivity activity, String baseUrl, String fileName ) {
		this.activity = activity ;
		this.baseUrl = baseUrl ;
		this.fileName = fileName ;
		preferences = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
	}
	
	public void start(){
		// Loads the stored version, 0 on the first run, into the global value the thread compares
		// the server version against.
		ASFApplication.DATA_VERSION = preferences.getFloat("dataVersion", 0);
		String fileUrl = baseUrl + fileName ;
		DataDownloadThread dwnloadThread = new DataDownloadThread(this, fileUrl);
		dwnloadThread.start();
	}
	 
	final void notifyPreparing(){
		// Does nothing when no dialog was created, i.e. when the stored data was already current.
		if(progressDialog != null){
			handler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(activity, "准备启动，请稍候…", Toast.LENGTH_LONG).show();
				}
			});
			handler.post(new Runnable(){
				@Override
				public void run() {
					progressDialog.cancel();
				}
			});
		}
	}
}
