// Stand-in for the Easemob chat SDK (not served by any registry): a text message between two users, unread until read.
package com.easemob.chat;

public class EMMessage {

	private final String from;
	private final String to;
	private final String text;
	boolean unread;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
