/*
 * Starts the JPush push service once for the app, but only when a user id is stored in shared
 * preferences under "sp_logininfo". Three seconds later, on the main thread, it binds that id as
 * the push alias. After that attempt it marks the app's JPush setup as done. llog is the logging
 * hook that every step here calls.
 */
package com.alnofen.massage.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alnofen.massage.hx.DemoApplication;

import java.util.Set;

public class MHelper {
	
	public static void initJPush(final DemoApplication app) {
		if(app.isInitJPush()){
			return;
		}
		// Null or empty id returns before any JPush call.
		final String jPushUserId = SPUtil.get("sp_logininfo", "jPush_userId", null);
		if(TextUtils.isEmpty(jPushUserId)){
			return;
		}
		llog(jPushUserId, "jPushUserID");
		JPushInterface.setDebugMode(false);
		JPushInterface.init(app);
		// 延迟3秒，初始化完成后，设置别名
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					JPushInterface.setAlias(app.getApplicationContext(), jPushUserId, new TagAliasCallback() {
						@Override
						public void gotResult(int code, String arg1, Set<String> arg2) {
							llog(code + "", "jPushUserID-001");
							llog(arg1 + "", "jPushUserID-002");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when setAlias throws, because the catch only prints.
				app.completeInitJPush();
			}
		}, 3000);
	}

	@SuppressWarnings("unused")
	public static void llog(String msg, String tag) {
	}
}
