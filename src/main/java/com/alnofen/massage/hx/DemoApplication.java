package com.alnofen.massage.hx;

import android.app.Application;
import android.content.pm.PackageManager;

import com.alnofen.massage.util.Constant;
import com.easemob.EMCallBack;

import org.json.JSONArray;

import java.util.Map;

public class DemoApplication extends Application {

	/** 当前用户的环信昵称 */
	public static String currentUserNick = "";
	/** 渠道号，取自清单 meta-data UMENG_CHANNEL */
	public static String UMENG_CHANNEL;

	private static DemoApplication instance;

	private JSONArray agelist;
	/** 环信登录成功后记下的用户名、密码；logout 清空 */
	String userName, password;
	private Map<String, User> contactList;
	private boolean initJPush;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Constant.displayWidth = getResources().getDisplayMetrics().widthPixels;
		Constant.displayHeight = getResources().getDisplayMetrics().heightPixels;
		try {
			UMENG_CHANNEL = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			UMENG_CHANNEL = null;
		}
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public JSONArray getAgelist() {
		return agelist;
	}

	public void setAgelist(JSONArray agelist) {
		this.agelist = agelist;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 退出环信：清空登录信息和联系人 */
	public void logout(EMCallBack callback) {
		userName = null;
		password = null;
		contactList = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public boolean isInitJPush() {
		return initJPush;
	}

	public void completeInitJPush() {
		initJPush = true;
	}
}
