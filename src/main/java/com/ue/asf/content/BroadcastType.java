/*
 * Values of the "type" extra that BroadcastUtils writes and MessageBroadcastReceiver dispatches
 * on.
 */
package com.ue.asf.content;

public class BroadcastType
{
	public static final int NOTIFY = 2;
	public static final int MESSAGE = 1;
}
