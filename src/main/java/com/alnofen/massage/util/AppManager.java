/*
 * Process-wide registry of activities so they can all be finished at once. Each entry stays
 * referenced until finishAllActivity clears the list.
 */
package com.alnofen.massage.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组页面，以便一次全部关闭
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Activities already finishing are skipped. The list is then emptied, so a second call does
	 * nothing until more activities are added.
	 */
	public void finishAllActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
