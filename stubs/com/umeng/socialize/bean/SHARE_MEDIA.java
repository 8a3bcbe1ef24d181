// Stand-in for the Umeng social SDK (not served by any registry): the share and sign-in platforms.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	WEIXIN_CIRCLE, WEIXIN, QZONE, QQ, SMS;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
