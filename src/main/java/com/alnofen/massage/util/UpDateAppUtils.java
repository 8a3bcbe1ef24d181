/*
 * Runs the Baidu update check with its own UI, but only when the build channel is "baidu"; other
 * channels do nothing.
 */
package com.alnofen.massage.util;

import android.app.Activity;

import com.alnofen.massage.hx.DemoApplication;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

/**
 * 启动时检查更新：与设置页“检查更新”相同，只有百度渠道用百度自动更新
 */
public class UpDateAppUtils {

	private static final UpDateAppUtils instance = new UpDateAppUtils();

	public static UpDateAppUtils getInstance() {
		return instance;
	}

	public void checkVersion(Activity activity) {
		if ("baidu".equals(DemoApplication.UMENG_CHANNEL)) {
			// The completion callback is empty, so nothing follows the check here.
			BDAutoUpdateSDK.uiUpdateAction(activity, new UICheckUpdateCallback() {
				@Override
				public void onCheckComplete() {
				}
			});
		}
	}
}
