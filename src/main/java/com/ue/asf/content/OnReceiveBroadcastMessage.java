/*
 * Listener for MessageBroadcastReceiver, with one callback for MESSAGE and one for NOTIFY
 * broadcasts.
 */
package com.ue.asf.content;

import android.content.Intent;

import xsf.net.chat.Message;

public abstract class OnReceiveBroadcastMessage
{
	public abstract void onReceived(Message message);

	public abstract void onReceived(int what, int arg1, int arg2, Intent intent);
}
