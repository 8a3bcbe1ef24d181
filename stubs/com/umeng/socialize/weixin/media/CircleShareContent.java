// Stand-in for the Umeng social SDK (not served by any registry): what is shared to the WeChat circle.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class CircleShareContent {

	private String shareContent;
	private String title;
	private UMImage shareMedia;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		return title + " | " + shareContent + " | " + shareMedia + " | " + targetUrl;
	}
}
