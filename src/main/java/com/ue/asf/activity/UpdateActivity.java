/*
 * Shows an update prompt, downloads an APK over HTTP on a background thread into the application's
 * work directory, and then opens the package installer or finishes with a cancelled result. The
 * intent extras supply the base URL, the file name and whether the update is required. The
 * download thread writes the shared fields totalSize and downloadedSize, and the handler reads
 * them to show a percentage. Success and failure callbacks are posted to the same handler, so all
 * dialog and activity calls run on its thread.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.ue.asf.app.ASFApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateActivity extends BaseActivity {

	protected static final int UPDATE_UI = 100000;

	private String updateUrl;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the dialog updates here are made on that thread.
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPDATE_UI){
				// Multiplying before dividing keeps the integer percentage exact, and long
				// arithmetic avoids overflow. For example, 512000 bytes out of 2048000 gives
				// 51200000 / 2048000 = 25.
				long progress = downloadedSize * 100L / totalSize;
				progressDialog.setTitle("正在下载" + progress + "%");
			}
		}
	};
	
	private ProgressDialog progressDialog ;
	
	private long totalSize = 0 ;
	private long downloadedSize = 0 ;
	
	private boolean required = false ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取Intent参数
		Bundle bundle = getIntent().getExtras();
		updateUrl = bundle.getString("UPDATE_URL");
		apkName = bundle.getString("APK_NAME");
		required = bundle.getBoolean("REQUIRED");
		
		final Activity activity = this;
		// 弹出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("系统更新").setMessage("发现新版本，请更新！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = new ProgressDialog(activity);
						progressDialog.setTitle("正在下载" );
						progressDialog.setMessage("请稍候…");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						// The URL is plain concatenation, so UPDATE_URL must already end with a
						// path separator.
						download( updateUrl + apkName );
					}
				}) ;
		// A required update offers only the confirm button, so the user cannot cancel the update
		// from this dialog.
		if(!required){
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}
			}) ;
		}
		
		builder.create().show();
	}

	private String apkName ;

	
	final void download(final String url){
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength returns -1 when the length is unknown, and only a positive
					// length leads to writing the file.
					totalSize = entity.getContentLength();
					if (totalSize > 0) {
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(ASFApplication.getWorkDir(), apkName);
							file.getParentFile().mkdirs();
							fileOutputStream = new FileOutputStream(file);
							// The file is read in chunks of up to 1024 bytes, and each chunk
							// queues one progress message.
							byte[] buf = new byte[1024];
							int ch = -1;
							// 开始下载
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								downloadedSize += ch ;
								// 更新进度
								handler2.sendEmptyMessageDelayed(UPDATE_UI, 0);
							}
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						onDownloadFinished() ;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Both kinds of exception end the activity with RESULT_CANCELED through the
					// main-thread handler.
					onDownloadFailed() ;
				} catch (IOException e) {
					e.printStackTrace();
					onDownloadFailed() ;
				}
			}
		}.start() ;
	}

	private void onDownloadFailed(){
		handler2.post(new Runnable(){
			@Override
			public void run() {
				progressDialog.cancel();
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	final void onDownloadFinished(){
		handler2.post(new Runnable(){
			@Override
			public void run() {
				progressDialog.cancel();
				// 安装
				installApk();
			}
		});
	}

	final void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This flag lets the installer read the content URI that FileProvider hands out.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority must match a provider declared with the package name followed by
		// ".fileprovider".
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(ASFApplication
				.getWorkDir() + apkName)), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
