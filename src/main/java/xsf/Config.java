package xsf;

/**
 * 网络服务配置：聊天服务器与邮件服务器，默认指向本机，可用系统属性覆盖
 */
public class Config {

	/** 聊天服务器地址（系统属性 xsf.host） */
	public static String HOST = System.getProperty("xsf.host", "127.0.0.1");

	/** 聊天服务器端口（系统属性 xsf.port） */
	public static int PORT = Integer.getInteger("xsf.port", 6622);

	/** 邮件服务器地址，SMTP与POP3共用（系统属性 xsf.mail.server） */
	public static String MAIL_SERVER = System.getProperty("xsf.mail.server", "127.0.0.1");

	/** SMTP端口（系统属性 xsf.mail.smtp.port） */
	public static int MAIL_SMTP_PORT = Integer.getInteger("xsf.mail.smtp.port", 25);

	/** POP3端口（系统属性 xsf.mail.pop3.port） */
	public static int MAIL_POP3_PORT = Integer.getInteger("xsf.mail.pop3.port", 110);

	/** 邮件帐号（系统属性 xsf.mail.user） */
	public static String MAIL_USER = System.getProperty("xsf.mail.user", "user@localhost");

	/** 邮件密码（系统属性 xsf.mail.password） */
	public static String MAIL_PASSWORD = System.getProperty("xsf.mail.password", "");

	/** 聊天室密码，建房时设定，加入时使用（系统属性 xsf.room.password） */
	public static String ROOM_PASSWORD = System.getProperty("xsf.room.password", "111111");

}
