package com.ue.asf.example;

import android.content.Context;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.openfire.OnReceiveMessage;
import com.ue.asf.openfire.OpenfireClient;

import java.util.Date;

import xsf.Config;
import xsf.Result;
import xsf.net.chat.Message;
import xsf.net.mail.client.SendEmail;

/**
 * 库的示例：按调用方的用法登录聊天服务器（ASFApplication.MESSAGE_HOST/MESSAGE_PORT）收发消息，
 * 并经邮件服务器（xsf.Config）发邮件
 */
public class ASFExample {

	/**
	 * 注册（帐号已存在时服务器拒绝，不影响登录）并登录，消息与状态交给receiver
	 */
	public static OpenfireClient chat(Context context, String userId, String password, OnReceiveMessage receiver) {
		ASFApplication.USER_ID = userId;
		OpenfireClient client = new OpenfireClient(context);
		client.setOnReceiveMessage(receiver);
		client.register(userId, password);
		client.login(userId, password);
		return client;
	}

	/**
	 * 给一个用户发一条文字消息
	 */
	public static boolean send(OpenfireClient client, long toUserId, String chatName, String text) {
		Message msg = new Message();
		msg.setId(ID.getID());
		msg.setType(Message.TEXT_TYPE);
		msg.setChatId(toUserId);
		msg.setChatName(chatName);
		msg.setTo(toUserId);
		msg.setContent(text);
		msg.setSendTime(new Date());
		return client.send(msg);
	}

	/**
	 * 用Config中的帐号发一封HTML邮件
	 */
	public static Result mail(String to, String subject, String html) {
		return new SendEmail(Config.MAIL_SERVER, Config.MAIL_USER, Config.MAIL_PASSWORD, true).sendEmail(to, subject, html, Config.MAIL_USER);
	}

}
