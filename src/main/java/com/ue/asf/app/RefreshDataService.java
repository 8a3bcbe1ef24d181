/*
 * Abstract service that, on each start inside the allowed reminder hours, runs one poll on a new
 * thread. getMessage asks ACTIVITY_URL for news with the user's id and key. A non-empty reply goes
 * to onReceived, which posts a notification opening messageClass. Subclasses set messageClass and
 * may override these hooks.
 */
package com.ue.asf.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ue.asf.http.HttpClient;

/**
 * 自动获取刷新数据服务，允许提醒时在后台线程中获取最新数据
 */
abstract public class RefreshDataService extends Service {

	protected final String TAG = "RefreshDataService";
	/**
	 * True while a poll is running, so a start that arrives meanwhile skips its poll; onDestroy
	 * and the finally block reset it.
	 */
	private boolean running = false;
	private HttpClient httpClient = new HttpClient();
	protected Class<?> messageClass;
	protected boolean isVibrate = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		running = false;
		super.onDestroy();
	}

	/**
	 * 有返回物品过来的回调方法，显示信息并提醒
	 */
	protected void onReceived(String message) {
		// A fixed id, so each new message replaces the previous notification.
		NotificationUtils.notify(this, 10000, message, messageClass);
	}

	/**
	 * 取得最新数据，若取得的数据不为空时执行notify，通知栏提示信息
	 */
	protected String getMessage() {
		String message = httpClient.doGet(ASFApplication.ACTIVITY_URL + "?u="
				+ ASFApplication.USER_ID + "&k=" + ASFApplication.PASSWORD_KEY);
		Log.i(TAG, "message:" + message);
		return message;
	}

	protected void startCommand(Intent intent, int flags, int startId) {
		if (NotificationUtils.notifyAble()) {
			new MessageFetchThread().start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		startCommand(intent, flags, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	final class MessageFetchThread extends Thread {
		public final void run() {
			if (!running) {
				Log.i(TAG, "run...");
				running = true;
				try {
					String message = getMessage();
					// A null or empty reply means there is nothing to show.
					if (message != null
							&& !"".equals(message)) {
						onReceived(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					running = false;
				}
			}
		}
	}

}
