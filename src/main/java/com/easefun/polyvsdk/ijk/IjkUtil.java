/*
 * Checks for offline copies of videos in the SDK client's download directory, builds playback URIs
 * for them, and reports view traffic over HTTP. validateM3U8Video checks an HLS download in order:
 * the playlist, then each segment path that getTSFileList derives from it, then the key file.
 * validateMP4Video checks a single file. Both stat methods build signed query strings and pass
 * them to sendHttpRequest, which blocks the calling thread until a response code arrives.
 */
package com.easefun.polyvsdk.ijk;

import android.net.Uri;
import android.util.Log;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IjkUtil {
	
	private final static String TAG = "IjkUtil";
	
	/**
	 * Returns 1 when the playlist, every segment it lists and the key file all exist. It returns 2
	 * when there is no download directory or no playlist file, and 3, 4, 5 or 6 for an empty
	 * playlist, no segments found, a missing segment or a missing key. Codes 3 to 6 also report an
	 * error tagged with stat_type, act_fail and cts, carrying the failing path or content.
	 */
	static int validateM3U8Video(String vid, int bitrate, String stat_type, String act_fail, String cts) {
		
		if (PolyvSDKClient.getInstance().getDownloadDir() == null)
			return 2;
		
		StringBuilder sb = new StringBuilder();
		sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath());
		sb.append(File.separator);
		sb.append(vid);
		sb.append("_");
		sb.append(bitrate);
		sb.append(".m3u8");
		// The playlist path is dir/vid_bitrate.m3u8, so vid "abc" at bitrate 2 gives
		// dir/abc_2.m3u8.
		File downloadDirM3U8File = new File(sb.toString());
		
		if (downloadDirM3U8File.exists()) {
			String m3u8Content = SDKUtil.getFile2String(downloadDirM3U8File);
			if (SDKUtil.isEmpty(m3u8Content)) {
				PolyvQOSAnalytics.error(stat_type, act_fail, "LOCAL_M3U8_FILE_CONTENT_EMPTY", "", "", "", "", cts, sb.toString() );
				return 3;
			}
			List<String> tsFileList = getTSFileList(m3u8Content);
			if (tsFileList.size() == 0) {
				PolyvQOSAnalytics.error(stat_type, act_fail, "LOCAL_M3U8_TS_LIST_EMPTY", "", "", "", "", cts, m3u8Content );
				return 4;
			}
			// Stops at the first missing segment, so only that one is reported.
			for (String tsFile : tsFileList)
				if (!new File(tsFile).exists()) {
					PolyvQOSAnalytics.error(stat_type, act_fail, "LOCAL_M3U8_TS_FILE_NOT_FOUND", "", "", "", "", cts, tsFile );
					return 5;
				}
			
			// A new builder is needed because sb still holds the playlist path; the key file is
			// dir/vid_bitrate.key.
			sb = new StringBuilder();
			sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath());
			sb.append(File.separator);
			sb.append(vid);
			sb.append("_");
			sb.append(bitrate);
			sb.append(".key");
			if (!new File(sb.toString()).exists()) {
				PolyvQOSAnalytics.error(stat_type, act_fail, "LOCAL_M3U8_KEY_FILE_NOT_FOUND", "", "", "", "", cts, sb.toString());
				return 6;
			}
		}
		else
			return 2;
		
		return 1;
	}
	
	/**
	 * Relies on the caller having already checked that the download directory is not null. The
	 * greedy pattern's dot does not cross line breaks, so each match runs from a line's first
	 * slash to its last "ts". Each match is placed under a subfolder named by the id SDKUtil
	 * extracts from it, giving dir/id/match.
	 */
	private static List<String> getTSFileList(String content) {
		String patternStr = "/.*ts";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(content);
		List<String> tsFileList = new ArrayList<String>();
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		StringBuilder sb = new StringBuilder();
		String vid = null;
		while (matcher.find()) {
			String tsFile = matcher.group();
			vid = SDKUtil.getVpidFromTsUrl(tsFile);
			sb.delete(0, sb.length());
			sb.append(client.getDownloadDir().getAbsolutePath());
			sb.append(File.separator);
			sb.append(vid);
			sb.append(File.separator);
			sb.append(tsFile);
			tsFileList.add(sb.toString());
		}
		return tsFileList;
	}
	
	/**
	 * Returns dir/vid_bitrate.mp4 if it exists, otherwise null; it also returns null when there is
	 * no download directory.
	 */
	static File validateMP4Video(String vid, int bitrate) {
		
		if (PolyvSDKClient.getInstance().getDownloadDir() == null)
			return null;
		
		File localMP4File = new File(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath() 
				+ File.separator + vid + "_" + bitrate + ".mp4");
		if (localMP4File.exists())
			return localMP4File;
		else
			return null;
	}
	
	/**
	 * Local HLS playback is requested from an HTTP server on the loopback address at the client's
	 * port. The millisecond timestamp and the sign the client computes from it and vid go in as
	 * query parameters, with uid sent as pid.
	 */
	static Uri getLocalM3U8Uri(String uid, String vid, int bitrate) {
		String ts = String.valueOf(System.currentTimeMillis());
		String sign = PolyvSDKClient.getInstance().getSignToString(ts, vid);
		String m3u8Url = "http://127.0.0.1:" + PolyvSDKClient.getInstance().getPort() + "/hls/" + vid + "_" + bitrate 
				+ ".m3u8?ts=" + ts + "&sign=" + sign + "&pid=" + uid;
		return Uri.parse(m3u8Url);
	}
	
	static Uri getLocalMP4Uri(File localMP4File) {
		return Uri.parse(localMP4File.getAbsolutePath());
	}
	
	/**
	 * 点播流量统计
	 */
	static void statDemand(String uid, String vid, long flow, int pd, int sd, int postion, int duration) {
		StringBuilder urlBuilder = new StringBuilder("http://prtas.videocc.net/v1/view?");
		String ts = String.valueOf(System.currentTimeMillis());
		// The signature covers uid, vid, flow, pd and position joined after a fixed prefix; sd and
		// duration are sent but not signed. The uid argument goes out as pid, while the client's
		// own user id fills uid.
		String sign = SDKUtil.MD5("rtas.net" + uid + vid + flow + pd + postion);
		urlBuilder.append("pid="); urlBuilder.append(uid); urlBuilder.append("&");
		urlBuilder.append("uid="); urlBuilder.append(PolyvSDKClient.getInstance().getUserId()); urlBuilder.append("&");
		urlBuilder.append("vid="); urlBuilder.append(vid); urlBuilder.append("&");
		urlBuilder.append("flow="); urlBuilder.append(flow); urlBuilder.append("&");
		urlBuilder.append("pd="); urlBuilder.append(pd); urlBuilder.append("&");
		urlBuilder.append("sd="); urlBuilder.append(sd); urlBuilder.append("&");
		urlBuilder.append("ts="); urlBuilder.append(ts); urlBuilder.append("&");
		urlBuilder.append("sign="); urlBuilder.append(sign); urlBuilder.append("&");
		urlBuilder.append("session_id="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param1="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param2="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param3="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param4="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param5="); urlBuilder.append("polyv-android-sdk1.0.11");
		urlBuilder.append("&");
		urlBuilder.append("cts="); urlBuilder.append(postion);
		urlBuilder.append("&");
		urlBuilder.append("duration="); urlBuilder.append(duration);
		sendHttpRequest(urlBuilder.toString());
	}
	
	/**
	 * 直播流量统计
	 */
	static void statLive(String uid, String sessionId, String channelId, long flow, int pd, int sd) {
		StringBuilder urlBuilder = new StringBuilder("http://rtas.videocc.net/v1/view?");
		String ts = String.valueOf(System.currentTimeMillis());
		// Unlike statDemand, sessionId is sent as uid, the signature covers uid, channelId, flow
		// and pd, and no position or duration is added.
		String sign = SDKUtil.MD5("rtas.net" + uid + channelId + flow + pd);
		urlBuilder.append("pid="); urlBuilder.append(uid); urlBuilder.append("&");
		urlBuilder.append("uid="); urlBuilder.append(sessionId); urlBuilder.append("&");
		urlBuilder.append("cid="); urlBuilder.append(channelId); urlBuilder.append("&");
		urlBuilder.append("flow="); urlBuilder.append(flow); urlBuilder.append("&");
		urlBuilder.append("pd="); urlBuilder.append(pd); urlBuilder.append("&");
		urlBuilder.append("sd="); urlBuilder.append(sd); urlBuilder.append("&");
		urlBuilder.append("ts="); urlBuilder.append(ts); urlBuilder.append("&");
		urlBuilder.append("sign="); urlBuilder.append(sign); urlBuilder.append("&");
		urlBuilder.append("session_id="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param1="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param2="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param3="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param4="); urlBuilder.append(""); urlBuilder.append("&");
		urlBuilder.append("param5="); urlBuilder.append("polyv_liveplayer_android_sdk1.0.0");
		sendHttpRequest(urlBuilder.toString());
	}
	
	/**
	 * Only a 30 second connect timeout is set. Malformed URLs and I/O errors are logged, not
	 * thrown, so callers never learn whether the report arrived.
	 */
	private static void sendHttpRequest(String url) {

		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setConnectTimeout(30000);
			urlConnection.setRequestMethod("GET");
			urlConnection.addRequestProperty("User-Agent", "polyv-android-sdk");
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			Log.d(TAG, url + " responseCode = " + responseCode);
		} catch (MalformedURLException e) {
			Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
		} catch (IOException e) {
			Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
		}
	}

}
