package com.ue.asf.sms;

import java.util.Date;

/**
 * SMS读取监听接口
 */
public abstract class OnReadSMSLisenter {
	/**
	 * 读取短信回调方法
	 * @param id 序号
	 * @param address 地址
	 * @param body 内容
	 * @param date 时间
	 * @param type 类型
	 */
	public abstract void read (String id,String address,String body,Date date,int type);
	
}
