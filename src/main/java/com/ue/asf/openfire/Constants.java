/*
 * Integer status codes for registration, login, connection, file sending, file transfer outcome
 * and errors. Values run from 100 to 116 with no duplicates and 101 unused, so code can switch on
 * them safely.
 */
package com.ue.asf.openfire;

/**
 * 状态常量
 */
public class Constants {
	//注册
	public static final int REGISTING = 100;
	public static final int REGISTED = 102;
	public static final int REGIST_FAILURE = 103;
	
	//登陆
	public static final int LOGINING = 104;
	public static final int LOGINED = 105;
	public static final int LOGIN_FAILURE = 106;
	
	//连接
	public static final int CONNECTING = 107;
	public static final int CONNECTING_FAILURE = 108;
	
	//发送文件
	public static final int SENDFILING = 109;
	public static final int SENDFILED = 110;
	
	//文件传输
	public static final int FILE_TRANSFER_COMPLETE = 111;
	public static final int FILE_TRANSFER_CANCELLED = 112;
	public static final int FILE_TRANSFER_REFUSED = 113;
	public static final int FILE_TRANSFER_ERROR = 114;
	
	//异常
	public static final int REGIST_ERROR = 115;
	public static final int LOGIN_ERROR = 116;
}
