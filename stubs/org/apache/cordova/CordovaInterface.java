// Stand-in for the Cordova plugin API (≤3.x, not served by any registry): what a plugin gets from its host.
package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

	Activity getActivity();

	ExecutorService getThreadPool();
}
