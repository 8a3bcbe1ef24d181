// Stand-in for the Cordova plugin API (≤3.x, not served by any registry): where a plugin sends the result of one
// call; the result is kept until the host reads it.
package org.apache.cordova;

public class CallbackContext {

	public volatile String result;

	public void success(String message) {
		result = message;
	}
}
