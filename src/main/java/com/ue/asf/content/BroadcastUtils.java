/*
 * Registers receivers for the "com.ue.message" action and sends that broadcast only to this
 * package. A message broadcast carries a chat Message as its toString text with type MESSAGE. A
 * notify broadcast carries type NOTIFY, what, arg1 and arg2, plus optional string extras. The
 * notify overloads all funnel into the Map version. A receiver returned by register must later be
 * passed to unregisterMessageBroadcastReceiver.
 */
package com.ue.asf.content;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import xsf.net.chat.Message;

public class BroadcastUtils
{
	/**
	 * 91 * 10000000 = 910000000, which is still within int range.
	 */
	public static final int CHAT = 91 * 10000000;
	
	/**
	 * 注册广播接收者
	 * 
	 * @param context
	 * @return 返回接收者对象，在取消注册时需要用到
	 */
	public static MessageBroadcastReceiver registerMessageBroadcastReceiver(
			Context context)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ue.message");
		MessageBroadcastReceiver receiver = new MessageBroadcastReceiver();
		// API 33 added the export flag; RECEIVER_NOT_EXPORTED keeps other apps from delivering to
		// this receiver.
		if (Build.VERSION.SDK_INT >= 33)
		{
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	/**
	 * 注册广播接收者并设置消息接收事件
	 * 
	 * @param context
	 * @return 返回接收者对象，在取消注册时需要用到
	 */
	public static MessageBroadcastReceiver registerMessageBroadcastReceiver(
			Context context, OnReceiveBroadcastMessage listener)
	{
		MessageBroadcastReceiver receiver = registerMessageBroadcastReceiver(context);
		receiver.setOnReceiveBroadcastMessage(listener);
		return receiver;
	}

	/**
	 * 取消注册广播接收者
	 * 
	 * @param context
	 * @param broadcastReceiver
	 */
	public static void unregisterMessageBroadcastReceiver(Context context,
			MessageBroadcastReceiver broadcastReceiver)
	{
		context.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 发送消息广播
	 * 
	 * @param context
	 * @param message
	 */
	public static void sendBroadcast(Context context, Message message)
	{
		String text = message.toString();
		Intent intent = new Intent("com.ue.message");
		// Limits delivery to receivers inside this app's package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", BroadcastType.MESSAGE);
		intent.putExtra("message", text);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送通知消息
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public static void sendBroadcast(Context context, int what, int arg1,
			int arg2)
	{
		// Passing "" means the extras still get an "arg3" key with an empty value, while the null
		// arg4 is left out.
		sendBroadcast(context, what, arg1, arg2, "");
	}

	/**
	 * 发送通知消息
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	public static void sendBroadcast(Context context, int what, int arg1,
			int arg2, String arg3)
	{
		sendBroadcast(context, what, arg1, arg2, arg3, null);
	}

	/**
	 * 发送通知消息
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
	 */
	public static void sendBroadcast(Context context, int what, int arg1,
			int arg2, String arg3, String arg4)
	{
		Map<String, String> data = null;
		// When both strings are null, data stays null and only what, arg1 and arg2 are sent.
		if (arg3 != null || arg4 != null)
		{
			data = new Hashtable<String, String>();
			if (arg3 != null)
			{
				data.put("arg3", arg3);
			}
			if (arg4 != null)
			{
				data.put("arg4", arg4);
			}
		}
		sendBroadcast(context, what, arg1, arg2, data);
	}

	/**
	 * 发送通知消息
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param data
	 */
	public static void sendBroadcast(Context context, int what, int arg1,
			int arg2, Map<String, String> data)
	{
		Intent intent = new Intent("com.ue.message");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", BroadcastType.NOTIFY);
		intent.putExtra("what", what);
		intent.putExtra("arg1", arg1);
		intent.putExtra("arg2", arg2);
		if (data != null)
		{
			// Each entry becomes a string extra, and a key named "type", "what", "arg1" or "arg2"
			// overwrites the extra already put under that name.
			Iterator<String> it = data.keySet().iterator();
			while (it.hasNext())
			{
				String key = it.next();
				intent.putExtra(key, data.get(key));
			}
		}
		context.sendBroadcast(intent);
	}
}
