/*
 * Bridges Cordova JavaScript calls to native Android work: execute picks a branch by the action
 * name and may fill a single result string. Shared state is the private SharedPreferences file
 * named ASFApplication.NAME, written by "set" and read by "get". Saving the key USER_ID also
 * updates the static ASFApplication.USER_ID, which the database helper's audit stamping reads.
 * Every call ends the same way: the result, which is often null, is posted to the callback's
 * success from Cordova's thread pool, and execute returns true.
 */
package com.ue.asf.cordova.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.LocationUtil;
import com.ue.asf.view.webView.XJavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cordova插件.
 */
public class ASFPlugin extends CordovaPlugin {

	// 没对js的返回值进行拼装处理，无需解析返回结果，需注意的问题是：没有对哟处理的return调用（如：callbackContext.error(result)）
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		// cordova上下文
		final Context cordovaContext = cordova.getActivity();
		
		// 对外接口
		final XJavascriptInterface jsInterface = new XJavascriptInterface(cordovaContext);
		
		//缓存内容
		String result = null;
		
		//参数处理
		
		if ("set".equals(action) && args.length() == 2) {
			// "set" and "get" must open the same preferences file, or stored values would not be
			// found again.
			SharedPreferences sp = cordovaContext.getSharedPreferences(ASFApplication.NAME, Context.MODE_PRIVATE);

			String key = args.getString(0);
			String value = args.getString(1);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes synchronously, so a "get" issued after this call returns sees the new
			// value.
			editor.commit();
			
			// Only this key is mirrored into memory; for example, set("USER_ID","u1") makes later
			// audit columns record "u1", while other keys are only persisted.
			if ("USER_ID".equals(key)) {
				ASFApplication.USER_ID = value;
			}
			
		} else if ("get".equals(action) && args.length() > 0) {
			String key = args.getString(0);
			// With only a key given and no stored entry, result stays null and success is sent
			// with null.
			String defaultValue = null;

			// 默认返回值
			if (args.length() > 1) {
				defaultValue = args.getString(1);
			}

			SharedPreferences sp = cordovaContext.getSharedPreferences(ASFApplication.NAME, Context.MODE_PRIVATE);
			result = sp.getString(key, defaultValue);
			
		}else if("getDeviceInfo".equals(action)){

			// Collects android.os.Build constants into one JSON object; SDK_INT and TIME are
			// stored as numbers, and the other fields as strings.
			JSONObject deviceInfo = new JSONObject();

			deviceInfo.put("DEVICE_ID", ASFApplication.DEVICE_ID);
			deviceInfo.put("PRODUCT", Build.PRODUCT);
			deviceInfo.put("CPU_ABI", Build.CPU_ABI);
			deviceInfo.put("CPU_ABI2", Build.CPU_ABI2);
			deviceInfo.put("TAGS", Build.TAGS);
			deviceInfo.put("VERSION_CODES.BASE", Build.VERSION_CODES.BASE);
			deviceInfo.put("MODEL", Build.MODEL);
			deviceInfo.put("VERSION_SDK", Build.VERSION.SDK);
			deviceInfo.put("VERSION_SDK_INT", Build.VERSION.SDK_INT);
			deviceInfo.put("VERSION_RELEASE", Build.VERSION.RELEASE);
			// Concatenating with "" turns a null CODENAME into the text "null" instead of dropping
			// the key.
			deviceInfo.put("VERSION_CODENAME", Build.VERSION.CODENAME+"");
			deviceInfo.put("VERSION_INCREMENTAL", Build.VERSION.INCREMENTAL+"");
			deviceInfo.put("DEVICE", Build.DEVICE);
			deviceInfo.put("DISPLAY", Build.DISPLAY);
			deviceInfo.put("BRAND", Build.BRAND);
			deviceInfo.put("BOARD", Build.BOARD);
			deviceInfo.put("BOOTLOADER", Build.BOOTLOADER);
			deviceInfo.put("FINGERPRINT", Build.FINGERPRINT);
			deviceInfo.put("ID", Build.ID);
			deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
			deviceInfo.put("USER", Build.USER);
			deviceInfo.put("TIME", Build.TIME);
			deviceInfo.put("HARDWARE", Build.HARDWARE);
			deviceInfo.put("HOST", Build.HOST);
			deviceInfo.put("TYPE", Build.TYPE);
			
			// Serialized to text because every branch reports through the one String result.
			result = deviceInfo.toString();
			
		} else if("send".equals(action)){

			// getString throws JSONException when no first argument exists, so "send" with no
			// arguments ends before any callback is queued.
			args.getString(0);
			
			result = "OK";
			
		} else if("playVideo".equals(action) && args.length()==1){
			// Runs only with exactly one argument; any other count matches no branch and leaves
			// result null.
			jsInterface.playVideo(args.getString(0));
		}else if("getDeviceId".equals(action)){
			result = ASFApplication.DEVICE_ID;
		}else if("open".equals(action) && args.length()>0){
			jsInterface.open(args.getString(0));
		}else if("openApp".equals(action) && args.length()>0){
			// The first argument names the package, and an optional second argument is a JSON
			// object of extra parameters.
			String packageName = args.getString(0);

			Map<String,String> params = new HashMap<String,String>();

			if(args.length()>1){
				// getJSONObject throws JSONException if the second argument is not an object.
				JSONObject jsonParams = args.getJSONObject(1);
				Iterator<String> keys = jsonParams.keys();
				while(keys.hasNext()){
					String key = keys.next();
					// Each parameter value is read as a string, so the map passed on holds only
					// String values.
					params.put(key, jsonParams.getString(key));
				}
			}

			jsInterface.openApp(packageName, params);

		}else if("startService".equals(action) && args.length()>0){

			Map<String,String> params = new HashMap<String,String>();

			if(args.length()>1){
				JSONObject jsonParams = args.getJSONObject(1);
				Iterator<String> keys = jsonParams.keys();
				while(keys.hasNext()){
					String key = keys.next();
					params.put(key, jsonParams.getString(key));
				}
			}

			// Same argument layout as openApp: the target comes from the first argument and the
			// parameters from an optional second object.
			jsInterface.startService(args.getString(0),params);
		}else if("getLocation".equals(action)){
			try {
				// Any exception from the location lookup is printed and swallowed, so result stays
				// null and success is still sent.
				result = new LocationUtil(cordovaContext).getLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		// 多线程处理
		final String _result = result;
		final CallbackContext callBack = callbackContext;
		// Every path reaches this point, including an action matched by no branch, and reports
		// success with whatever result holds.
		cordova.getThreadPool().execute(new Runnable() {
			
			public void run() {
				callBack.success(_result);
			}
		});
		
		// 处理完毕
		return true;
	}
}
