package com.alnofen.massage.hx;

/**
 * 环信帮助类基类，实例见 DemoHXSDKHelper
 */
public class HXSDKHelper {

	private HXNotifier notifier;

	public static HXSDKHelper getInstance() {
		return DemoHXSDKHelper.getInstance();
	}

	public HXNotifier getNotifier() {
		if (notifier == null) {
			notifier = new HXNotifier();
		}
		return notifier;
	}
}
