package com.ue.asf.openfire;

import xsf.net.chat.Message;

/**
 * 聊天消息监听器
 */
public abstract class OnReceiveMessage {
	/**
	 * 监听接收方法
	 * @param msg
	 */
	public abstract void onReceived(Message msg);
	
	/**
	 * 通知
	 */
	public abstract void onNotify(int what,int arg1,int arg2);
}
