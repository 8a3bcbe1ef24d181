package com.alnofen.massage.hx;

public class DemoHXSDKHelper extends HXSDKHelper {

	private static final DemoHXSDKHelper me = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return me;
	}

	/** 环信登录成功时 DemoApplication 记下了用户名和密码，退出时清空 */
	public boolean isLogined() {
		DemoApplication app = DemoApplication.getInstance();
		return app != null && app.userName != null && app.password != null;
	}
}
