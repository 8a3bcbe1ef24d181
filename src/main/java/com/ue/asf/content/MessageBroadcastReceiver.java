/*
 * Dispatches "com.ue.message" intents to the listener set through setOnReceiveBroadcastMessage.
 * For type MESSAGE it rebuilds a Message from the text. For type NOTIFY it passes what, arg1, arg2
 * and the whole intent, so arg3 and arg4 can be read. When no listener is set, or the type is
 * unknown, nothing happens.
 */
package com.ue.asf.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import xsf.net.chat.Message;

public class MessageBroadcastReceiver extends BroadcastReceiver
{
	private OnReceiveBroadcastMessage listener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing type defaults to 0, which matches neither constant.
		int type = intent.getIntExtra("type", 0);
		if (listener == null)
		{
			return;
		}
		if (type == BroadcastType.MESSAGE)
		{
			String text = intent.getStringExtra("message");
			try
			{
				Message message = new Message(text);
				listener.onReceived(message);
			}
			catch (Exception e)
			{

			}
		}
		else if (type == BroadcastType.NOTIFY)
		{
			try
			{
				// Any exception from reading the extras or from the listener is silently dropped.
				Bundle bundle = intent.getExtras();
				int what = bundle.getInt("what", 0);
				int arg1 = bundle.getInt("arg1", 0);
				int arg2 = bundle.getInt("arg2", 0);
				listener.onReceived(what, arg1, arg2, intent);
			}
			catch (Exception e)
			{
			}
		}

	}

	public void setOnReceiveBroadcastMessage(
			OnReceiveBroadcastMessage listener)
	{
		this.listener = listener;
	}

}
