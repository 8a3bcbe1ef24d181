/*
 * Callback that Client invokes on its reader thread for each message received after login.
 */
package xsf.net.chat.client;

import xsf.net.chat.Message;

public abstract class OnReceiveLisenter {
	/**
	 * 服务器返回数据
	 * 
	 * @param msg
	 */
	public abstract void received(Message msg);
}
