// Stand-in for the Easemob chat SDK (not served by any registry): groups; this stand-in keeps none.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups would be loaded from the local store; the stand-in has no groups to load. */
	public void loadAllGroups() {
	}
}
