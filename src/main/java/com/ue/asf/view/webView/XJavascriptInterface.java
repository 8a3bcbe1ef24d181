/*
 * Bridge object that pages reach as xjs and that turns script calls into Android intents. The
 * WebView exposes only the methods marked @JavascriptInterface to scripts on API 17 and later;
 * openApp and startService carry no such mark. Most calls catch failures and report them as false.
 * The play methods return nothing and ignore a missing player app.
 */
package com.ue.asf.view.webView;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ue.asf.activity.VideoViewActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.wps.WPSClient;

import java.util.Map;

/**
 * XJavascriptInterface 暴露客户端功能给H5，可直接调用Native功能
 */
public class XJavascriptInterface {

	/**
	 * Used for package lookups and for every startActivity or startService call.
	 */
	private Context context;

	public XJavascriptInterface(final Context context) {
		super();
		this.context = context;
	}

	/**
	 * 判断指定包名是否存在
	 * @param packkageName 包名
	 * @return
	 */
	@JavascriptInterface
	public boolean existApp(String packkageName){
		try {
			// An absent package throws NameNotFoundException, which is caught and reported as
			// false.
			if(context.getPackageManager().getPackageInfo(packkageName, 0) == null){
				return false;
			} else {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * H5页面无法访问Native页面
	 * 内部打开资源，也许需要约定，发布时需要检查
	 * @param nativeName
	 * @param params 不允许含有中文，含中文或需要二次解析
	 * @return
	 */
	public boolean openApp(final String nativeName, Map<String, String> params) {
		// Splits at the last dot, so a.b.Main gives package a.b and class Main; a name without a
		// dot makes lastIndexOf return -1 and substring throw.
		final int n = nativeName.lastIndexOf(".");
		return openApp(nativeName.substring(0, n), nativeName.substring(n + 1), params);
	}

	/**
	 * H5页面无法访问Native页面
	 * 内部打开资源，也许需要约定，发布时需要检查
	 * @param packageName
	 * @param className
	 * @param params 不允许含有中文，含中文或需要二次解析
	 * @return
	 */
	public boolean openApp(final String packageName, final String className, Map<String, String> params) {
		try {
			ComponentName componentName = new ComponentName(packageName, className);
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_VIEW);
			// USERID is added before params, so a params entry with the same key replaces it.
			intent.putExtra("USERID", ASFApplication.USER_ID);
			for (final String key : params.keySet()) {
				intent.putExtra(key, params.get(key));
			}
			// Any failure, including a null params map or no matching activity, is caught and
			// returned as false.
			context.startActivity(intent);
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * 启动后台服务
	 * @param name
	 * @param params 不允许含有中文，含中文或需要二次解析
	 * @return
	 */
	public boolean startService(final String name, final Map<String, String> params) {
		try {
			// The name is used as the intent action, not as a class name; the same
			// USERID-then-params order applies.
			Intent intent = new Intent(name);
			intent.putExtra("USERID", ASFApplication.USER_ID);
			for (final String key : params.keySet()) {
				intent.putExtra(key, params.get(key));
			}
			context.startService(intent);
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * 启动本地内置网页
	 * 也许需要约定，所有的地址由服务器返回，不再需要在客户端构建
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public boolean open(final String url) {
		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			// Every literal [u] in the address becomes the current user id, so page?id=[u] turns
			// into page?id= followed by that id.
			intent.putExtra("URL", url.replace("[u]", ASFApplication.USER_ID));
			context.startActivity(intent);
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * 视频播放
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public boolean playVideo2(String url) {
		try {
			Intent intent = new Intent(context, VideoViewActivity.class);
			intent.putExtra("URL", url);
			context.startActivity(intent);
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * 音频播放
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public void playAudio(String url) {
		// The address passes through ASFApplication.parseURL before it is wrapped in a VIEW intent
		// typed audio/MP3.
		url = ASFApplication.parseURL(url);
		Intent mp3 = new Intent(Intent.ACTION_VIEW);
		mp3.setDataAndType(Uri.parse(url), "audio/MP3");
		try {
			// A missing handler is swallowed, so the script gets no signal that nothing played.
			context.startActivity(mp3);
		} catch (final ActivityNotFoundException ex) {
			// 没有可播放音频的应用
		}
	}

	/**
	 * 使用第三方应用播放视频
	 *
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public void playVideo(String url) {
		url = ASFApplication.parseURL(url);//网络地址
		Intent video = new Intent(Intent.ACTION_VIEW);
		video.setDataAndType(Uri.parse(url), "video/mp4");
		try {
			context.startActivity(video);
		} catch (final ActivityNotFoundException ex) {
			// 没有可播放视频的应用
		}
	}

	/**
	 * 打开wps文档编辑器
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public boolean openWPS(String url, boolean isReport, boolean isEdit) {
		try {
			// A new client is made per call, and any exception from it becomes false.
			final WPSClient wps = new WPSClient(context);
			return wps.openFile(url, isReport, isEdit);
		} catch (final Exception ex) {
			return false;
		}
	}

}
