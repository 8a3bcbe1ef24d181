/*
 * Keeps application-wide settings and the signed-in user's details in static fields that other
 * classes read, such as the work directory used by the image loader and the URL and credentials
 * polled by the refresh service. The constructor stores the instance in self. onCreate then
 * restores saved user fields from the shared preferences named by NAME and reads the device id and
 * version. The path helpers and parseURL build paths and URLs from the static base values.
 */
package com.ue.asf.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.device.util.Device;
import com.ue.asf.util.FileHelper;

public class ASFApplication extends Application {

	public final static String ASSET_PATH = "file:///android_asset/";
	public final static String SD_PATH = FileHelper.getSDPath();
	public final static String DATA_PATH = FileHelper.getDataDirectory();
	public static double DATA_VERSION;

	public static Context self;
	public static String NAME = "account";
	public static String PACKAGE_NAME = "com.ue.account.activity";
	public static String SERVER_BASE_URL;
	public static String WWW_BASE;
	public static String MESSAGE_HOST = xsf.Config.HOST;
	public static int MESSAGE_PORT = 5222;
	/** 聊天服务器presence插件的HTTP端口（ASFRoster.isOnline） */
	public static int PRESENCE_PORT = 9090;
	public static String HOST = "127.0.0.1";
	public static int PORT = 6622;

	/********* 自动刷新服务 ***********************/
	/** 是否允许自动刷新服务 */
	public static boolean IS_INVALID = false;
	public static String ACTIVITY_URL;
	/** 最新消息查询路径 */
	public static String NEW_MESSAGE_URL;
	/** 最新消息可查看时，显示底部Logo */
	public static boolean IS_LOOK = false;
	/** 底部Logo图片 */
	public static int LOGO_RESID = 0;

	/********* 提醒设置 ***********************/
	/** 是否提醒，允许添加提醒项选项 */
	public static boolean IS_REMIND = true;
	/** 是否允许夜间提醒 */
	public static boolean IS_NIGHT_REMIND = false;
	/** 提醒时播放的声音，小于0时不播放 */
	public static int REMIND_SOUND_ID = 1;
	/** 是否允许震动提醒 */
	public static boolean IS_VIBRATE_REMIND = true;
	/** 夜间开始时间，单位:小时 */
	public static int NIGHT_BEGIN_HOUR = 7;
	/** 夜间结束时间，单位:小时 */
	public static int NIGHT_END_HOUR = 22;

	/********* 设备ID验证 ********************/
	public static String DEVICE_ID = "";
	public static double VERSION = 0.0d;

	/********** 当前用户帐号 *****************/
	/** 当前用户ID，接口返回的用户ID */
	public static String USER_ID = null;
	/** 当前用户名称，接口返回的用户名称，通常用于显示在页面上 */
	public static String USER_NAME = "0";
	/** 当前用户验证签名 */
	public static String PASSWORD_KEY = "111111";
	/** 当前用户登录名称 */
	public static String LOGIN_NAME = null;
	public static long TIME_OFFSET = 0;
	public static int BACK_CODE = 0;

	/**
	 * Set here rather than in onCreate, so static code can reach a Context as soon as the
	 * application object exists.
	 */
	public ASFApplication() {
		self = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		SharedPreferences settings = getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Only keys that were saved replace the defaults declared above.
		if (settings.contains("USER_ID"))
			USER_ID = settings.getString("USER_ID", null);
		if (settings.contains("USER_NAME"))
			USER_NAME = settings.getString("USER_NAME", null);
		if (settings.contains("PASSWORD_KEY"))
			PASSWORD_KEY = settings.getString("PASSWORD_KEY", null);
		if (settings.contains("LOGIN_NAME"))
			LOGIN_NAME = settings.getString("LOGIN_NAME", null);
		Device device = new Device(this);
		DEVICE_ID = device.getUuid();
		VERSION = device.getVersion();
	}

	public static double getVersion() {
		return VERSION;
	}

	public static String getWorkDir() {
		// Assumes SD_PATH ends with a slash. Example: "/sdcard/" gives "/sdcard/data/account/"
		// with the default NAME.
		return SD_PATH + "data/" + NAME + "/";
	}

	/**
	 * 获取数据库路径
	 */
	public static String getDataBaseDir() {
		// Example: a DATA_PATH of "/data/" gives "/data/data/com.ue.account.activity/databases/".
		return DATA_PATH + "data/" + PACKAGE_NAME + "/databases/";
	}

	public static String getTempDir() {
		return getWorkDir() + "temp/";
	}

	/**
	 * Replaces every occurrence of each bracketed name. A name whose value is null stays as
	 * written, and a null url comes back null. Example: "[SERVER_BASE_URL]api" with base "B/"
	 * gives "B/api".
	 */
	public static String parseURL(String url) {
		if (url == null)
			return url;
		url = url.replace("[ASSET_PATH]", ASSET_PATH);
		String sd_path = SD_PATH;
		if (sd_path != null)
			url = url.replace("[SD_PATH]", sd_path);
		String serverBaseUrl = SERVER_BASE_URL;
		if (serverBaseUrl != null)
			url = url.replace("[SERVER_BASE_URL]", serverBaseUrl);
		String wwwBase = WWW_BASE;
		if (wwwBase != null)
			url = url.replace("[WWW_BASE]", wwwBase);
		return url;
	}

}
