// Stand-in for the Umeng social SDK (not served by any registry): a platform's sign-in/share handler; adding it is
// recorded in the log, and no platform screen is opened.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {

	/** The request code a platform screen of this handler would answer with (fits an Activity request code). */
	public int getRequestCode() {
		return getClass().getName().hashCode() & 0xffff;
	}

	public void addToSocialSDK() {
		Log.d("UMSsoHandler", "added " + getClass().getSimpleName());
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Only logged here; Umeng's handler finishes the authorization with this result.
		Log.d("UMSsoHandler", getClass().getSimpleName() + " result " + resultCode);
	}
}
