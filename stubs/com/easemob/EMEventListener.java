// Stand-in for the Easemob chat SDK (not served by any registry): a listener that EMChatManager tells of chat events.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
