// Stand-in for a class of the other app com.example.zyy_face (cloudmed) that the library's input bar uses: the
// network check, and the user's saved phrases, kept here on the device (shared preferences "used_opinion") as a
// JSON array of {id, context}.
package com.example.zyy_face.cloudmed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzwebClient {

	/** When set, the input bar shows a local phrase list instead of the saved phrases. */
	public static boolean TEST = false;

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The saved phrases (the type, start and count of the other app's call are not needed here). */
	public static JSONArray getUsedOpinion(Context context, String type, int start, int count) {
		try {
			return new JSONArray(preferences(context).getString("list", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public static boolean saveUsedOpinion(Context context, String text) {
		try {
			JSONArray list = getUsedOpinion(context, null, 0, 0);
			list.put(new JSONObject().put("id", String.valueOf(list.length() + 1)).put("context", text));
			return preferences(context).edit().putString("list", list.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("used_opinion", Context.MODE_PRIVATE);
	}
}
