/*
 * Posts form requests to a server action through one shared asynchronous client and hands the JSON
 * reply to a handler subclass. Every loadData overload ends in the seven-argument form. That form
 * merges alternating key/value strings into the request parameters. It stores the context, an
 * optional failure text and an optional progress dialog on the handler, and keeps the handler in a
 * shared set until onFinish removes it. When the reply's success flag is true, the handler calls
 * both onMySuccess hooks; otherwise it toasts the server's msg or the failure text.
 */
package com.honey.auth.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：把接口名和键值对（可带文件）提交给服务器，JSON 结果交给 MyAsyncHttpResponseHandler。
 * 服务器地址：系统属性 massage.server（host:port），默认本机 127.0.0.1:8080；协议：系统属性 massage.scheme，默认 https。
 * 键值对为奇数个时，最后一个是失败时的提示文字。
 */
public class HttpUtils {

	/**
	 * One client serves every loadData call in the process.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/** loopj 只弱引用回调，请求结束前在这里强引用 */
	private static final Set<MyAsyncHttpResponseHandler> running = Collections.synchronizedSet(new HashSet<MyAsyncHttpResponseHandler>());

	public static void loadData(Context context, boolean showProgress, String action, MyAsyncHttpResponseHandler handler, String... kv) {
		loadData(context, showProgress, "加载中...", action, handler, null, kv);
	}

	public static void loadData(Context context, boolean showProgress, String action, MyAsyncHttpResponseHandler handler, RequestParams params, String... kv) {
		loadData(context, showProgress, "加载中...", action, handler, params, kv);
	}

	public static void loadData(Context context, boolean showProgress, String progressText, String action, MyAsyncHttpResponseHandler handler, String... kv) {
		loadData(context, showProgress, progressText, action, handler, null, kv);
	}

	public static void loadData(Context context, boolean showProgress, String progressText, String action, MyAsyncHttpResponseHandler handler, RequestParams params, String... kv) {
		if (params == null) {
			params = new RequestParams();
		}
		// Strings are read as key, value pairs. With five strings, kv[0]=kv[1] and kv[2]=kv[3] are
		// put, and kv[4] is left for the failure text on the next lines.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		handler.context = context;
		handler.failText = kv.length % 2 == 1 ? kv[kv.length - 1] : null;
		// The dialog is shown only for an Activity that is not finishing, since a ProgressDialog
		// needs a live activity window; a plain Context or a closing screen gets no dialog.
		if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
			handler.dialog = ProgressDialog.show(context, null, progressText);
		}
		running.add(handler);
		// The URL is built from system properties on each call, joining scheme, host:port and
		// action with :// and /. A property changed at run time therefore applies to the next
		// request.
		client.post(System.getProperty("massage.scheme", "https") + "://" + System.getProperty("massage.server", "127.0.0.1:8080") + "/" + action, params, handler);
	}

	/** 点击量统计 */
	public static void clickAdd(Context context, String userId, int type, String targetId, String... flags) {
		// flags are joined with commas, so passing no flags sends an empty string. The eight
		// strings are an even count, so there is no failure text, and only a server msg is ever
		// toasted.
		loadData(context, false, "click-add", new MyAsyncHttpResponseHandler(), "userId", userId, "type", String.valueOf(type), "targetId", targetId,
				"flags", TextUtils.join(",", flags));
	}

	/** 积分 */
	public static void IntegralAdd(Context context, String value, String... targetId) {
		// The user id comes from the login preferences, or is empty if none is stored. Only the
		// first targetId is sent, and null is sent when none is given.
		loadData(context, false, "integral-add", new MyAsyncHttpResponseHandler(), "userId",
				context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""), "value", value, "targetId",
				targetId.length > 0 ? targetId[0] : null);
	}

	/**
	 * Subclasses override the onMySuccess hooks; context, failText and dialog are set by loadData
	 * before the request goes out.
	 */
	public static class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private Context context;
		private String failText;
		private ProgressDialog dialog;

		/** "success" 为 true 时依次调用 onMySuccess(JSONObject) 和 onMySuccess(String)，否则提示服务器的 msg 或失败文字 */
		@Override
		public void onSuccess(String content) {
			JSONObject json = null;
			try {
				// A body that is not valid JSON leaves json null, which sends it down the failure
				// path below.
				json = new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json != null && json.optBoolean("success")) {
				try {
					// Each hook runs in its own try, so an exception in the JSON hook still lets
					// the string hook run.
					onMySuccess(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					onMySuccess(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// optString with a null default gives null when msg is absent. An empty msg also falls
			// back to failText, and when both are empty nothing is shown.
			String msg = json == null ? null : json.optString("msg", null);
			if (TextUtils.isEmpty(msg)) {
				msg = failText;
			}
			if (!TextUtils.isEmpty(msg) && context != null) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}

		public void onMySuccess(JSONObject response) throws Exception {
		}

		public void onMySuccess(String response) throws Exception {
		}

		@Override
		public void onFinish() {
			// Removing the handler drops the strong reference. Errors from dismissing the dialog
			// are printed and ignored, so the field is still cleared.
			running.remove(this);
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
