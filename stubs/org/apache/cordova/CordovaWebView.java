// Stand-in for the Cordova plugin API (≤3.x, not served by any registry): the WebView that shows a Cordova page.
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		// No bridge set up, unlike Cordova's.
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
