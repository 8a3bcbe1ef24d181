// Stand-in for the JPush SDK (not served by any registry): records the calls in the log and receives no pushes;
// setting an alias answers code 0 with the alias and no tags.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "debug " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		Log.d(TAG, "alias " + alias);
		callback.gotResult(0, alias, null);
	}
}
