// Stand-in for the Easemob chat SDK (not served by any registry): login always succeeds; conversations and
// messages live in memory. sendMessage appends a message to the conversation with the other user; a message
// addressed to the logged-in user arrives unread and is told to the listeners registered for its events.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		callback.onSuccess();
	}

	/** Conversations are kept in memory only, so they are already loaded. */
	public void loadAllConversations() {
	}

	/** The nick can be set only once a user is logged in. */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public void sendMessage(EMMessage message) {
		boolean received = message.getTo().equals(currentUser);
		String other = received ? message.getFrom() : message.getTo();
		EMConversation conversation = conversations.get(other);
		boolean newConversation = conversation == null;
		if (newConversation) {
			conversation = new EMConversation(other);
			conversations.put(other, conversation);
		}
		message.unread = received;
		conversation.messages.add(message);
		if (received) {
			tell(EMNotifierEvent.Event.EventNewMessage, message);
		}
		if (newConversation) {
			tell(EMNotifierEvent.Event.EventConversationListChanged, conversation);
		}
	}

	private void tell(EMNotifierEvent.Event event, Object data) {
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
			if (entry.getValue().contains(event)) {
				entry.getKey().onEvent(new EMNotifierEvent(event, data));
			}
		}
	}
}
