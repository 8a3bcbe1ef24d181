/*
 * Holds fixed values for sharing, login and the app update flow, all static so callers read them
 * without an instance. The two help-tip strings are built at class load by wrapping a
 * documentation link between the private TIPS prefix and the END_TIPS suffix. The download codes
 * are distinct ints from 1001 to 1005, and SHARE_PLATFORMS lists five SHARE_MEDIA entries from the
 * social share library.
 */
package com.alnofen.massage.util;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * No constructor is declared, so the default public one exists, though every member is static.
 */
public class Constants {

	/** 分享 */
	public static final String DESCRIPTOR = "com.umeng.share";
	/** 登录 */
	public static final String DESCRIPTOR_LOGIN = "com.umeng.login";
	
	/** 官网地址提示 */
	private static final String TIPS = "请移步官方网站 ";
	/** 末尾提示文字 */
	private static final String END_TIPS = ", 查看相关说明.";
	/** Tencent QQ文档 */
	public  final static String TENCENT_OPEN_URL = TIPS + "http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;
	/** 权限申请文档 */
	public final static String PERMISSION_URL = TIPS + "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
	
	/** 分享标题 */
	public final static String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	/** 分享内容 */
	public final static String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	/** 分享地址 */
	public final static String SOCIAL_LINK = "http://www.umeng.com/social";
	/** 分享图片 */
	public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";

	/** 开始更新 */
	public final static int IS_DOWNLOADING = 1001;
	/** 取消下载 */
	public final static int DOWNLOAD_CANCEL = 1002;
	/** 下载成功 */
	public final static int DOWNLOAD_FINISH = 1003;
	/** 下载错误 */
	public final static int DOWNLOAD_ERROR = 1004;
	/** 是否更新 */
	public final static int UPDATE_APP = 1005;
	/** 友盟分享平台 */
	public final static SHARE_MEDIA[] SHARE_PLATFORMS = { 
			SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.WEIXIN, 
            
			SHARE_MEDIA.QZONE, 
			SHARE_MEDIA.QQ, 
			
            SHARE_MEDIA.SMS, 
            };
}
