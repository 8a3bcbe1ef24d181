/*
 * Handles only the "echo" action: its first argument is sent back through success from Cordova's
 * thread pool. Any other action returns false, which Cordova treats as an unknown action.
 */
package com.ue.asf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CustomPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("echo")) {
            // Throws JSONException when no argument is given, before anything is queued.
            final String message = args.getString(0);
            
            cordova.getThreadPool().execute(new Runnable() {
				
				public void run() {

		            callbackContext.success(message);

				}
			});
            
            return true;
        }
        
        return false;
    }
}
