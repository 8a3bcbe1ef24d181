// Stand-in for the Cordova plugin API (≤3.x, not served by any registry): a plugin; its host sets cordova and calls
// execute with the action and arguments a page sent.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaInterface cordova;

	/** Answers whether the action was handled; a plugin handles none unless it overrides this. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
