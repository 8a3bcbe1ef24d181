/*
 * Subclass of the Cordova CordovaWebView under the same simple name, forwarding both the code and
 * inflation constructors unchanged.
 */
package com.ue.asf.view.webView;

import android.content.Context;
import android.util.AttributeSet;

public class CordovaWebView extends org.apache.cordova.CordovaWebView {

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
