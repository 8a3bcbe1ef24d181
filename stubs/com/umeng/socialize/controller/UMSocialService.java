// Stand-in for the Umeng social SDK (not served by any registry). No platform is reached:
// - Sign-in answers with the identity that these system properties give:
//     umeng.oauth.uid    the platform user id (unset or empty: authorization fails with an error)
//     umeng.oauth.name   the user's name  (info keys "screen_name" and "nickname")
//     umeng.oauth.image  the user's avatar URL (info keys "profile_image_url" and "headimgurl")
// - A share records its content in the log and answers 200 when content was set, else an error status.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final int OK = 200;
	private static final int FAILED = -1;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private CircleShareContent shareMedia;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(CircleShareContent shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		// Both listener calls happen at once on the caller's thread, before directShare returns,
		// unlike Umeng's SDK, which answers only after the platform does.
		listener.onStart();
		Log.d("UMSocialService", "share to " + platform + ": " + shareMedia);
		listener.onComplete(platform, shareMedia != null ? OK : FAILED, entity);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// onCancel is never called here, unlike Umeng's sign-in, where the user can close the
		// platform screen.
		listener.onStart(platform);
		String uid = System.getProperty("umeng.oauth.uid");
		if (TextUtils.isEmpty(uid)) {
			listener.onError(new SocializeException("no identity for " + platform), platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (TextUtils.isEmpty(System.getProperty("umeng.oauth.uid"))) {
			listener.onComplete(FAILED, null);
			return;
		}
		String name = System.getProperty("umeng.oauth.name", "");
		String image = System.getProperty("umeng.oauth.image", "");
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", name);
		info.put("nickname", name);
		info.put("profile_image_url", image);
		info.put("headimgurl", image);
		listener.onComplete(OK, info);
	}
}
