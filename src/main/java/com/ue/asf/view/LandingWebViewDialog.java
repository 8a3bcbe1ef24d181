/*
 * Plain Dialog subclass whose only constructor passes the context through.
 */
package com.ue.asf.view;

import android.app.Dialog;
import android.content.Context;

public class LandingWebViewDialog extends Dialog {

    public LandingWebViewDialog(Context context) {
        super(context);
    }

}
