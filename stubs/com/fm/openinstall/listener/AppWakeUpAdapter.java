// Stand-in for the OpenInstall SDK (not served by any registry): told when the app is woken up by a link.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {

	public abstract void onWakeUp(AppData appData);
}
