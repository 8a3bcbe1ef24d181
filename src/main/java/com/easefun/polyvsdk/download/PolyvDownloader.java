/*
 * Downloads one video, chosen by vid and a 1-based bit rate, into the SDK download directory on a
 * background thread started by start(). The thread loads the video's metadata, picks an HLS or MP4
 * address for the bit rate (clamped to df_num), and dispatches on the address suffix. MP4
 * downloads resume from the existing file's length with an HTTP Range request and append to it.
 * HLS downloads fetch the playlist, save each .ts segment with retries under a vid_pid
 * subdirectory, verify every segment file exists, then write a local m3u8 with the host removed
 * and request the key. Progress, success and failure go to the optional listener, and the static
 * helpers check for or delete saved files.
 */
package com.easefun.polyvsdk.download;

import android.util.Log;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

class PolyvDownloader {
	
	/**
	 * Counts failures for one operation: each errorOccured call uses up one try, sleeps
	 * timeToWait, and throws once none remain. With the defaults (3 tries, 2000 ms), failures one
	 * and two each sleep 2 s and failure three throws, so the caller gets three attempts in all.
	 */
	static class PolyvRetryOnExceptionStrategy {
		private int numberOfRetries;
		private long timeToWait;
		private int numberOfTriesLeft;

		public static final int DEFAULT_RETRIES = 3;
		public static final long DEFAULT_WAIT_TIME_IN_MILLI = 2000L;


		public PolyvRetryOnExceptionStrategy() {
			this(DEFAULT_RETRIES, DEFAULT_WAIT_TIME_IN_MILLI);
		}

		/**
		 * 
		 * @param numberOfRetries
		 *            : Number of retries before marking it as failure
		 * @param timeToWait
		 *            : Time to wait between each retries in millisecond
		 */
		public PolyvRetryOnExceptionStrategy(int numberOfRetries, long timeToWait) {
			this.numberOfRetries = numberOfRetries;
			this.numberOfTriesLeft = numberOfRetries;
			this.timeToWait = timeToWait;
		}

		public boolean shouldRetry() {
			return numberOfTriesLeft > 0;
		}

		/**
		 * The counter is decremented before the check, so the failure that reaches zero throws
		 * instead of sleeping. The message reports the configured total, not the tries left.
		 */
		public void errorOccured() throws Exception {
			numberOfTriesLeft--;
			if (!shouldRetry()) {
				throw new Exception("Retry Failed: Total " + numberOfRetries
						+ " attempts made at interval " + getTimeToWait()
						+ "ms");
			}
			waitUntilNextTry();
		}

		public long getTimeToWait() {
			return timeToWait;
		}

		/**
		 * An interrupt only ends the wait early; the next attempt still runs.
		 */
		private void waitUntilNextTry() {
			try {
				Thread.sleep(getTimeToWait());
			} catch (InterruptedException ignored) {
			}
		}
	}

	private String vid;
	private int status;
	/**
	 * 1-based index into hls or mp4. The run thread lowers it to df_num when it is too high, and
	 * the m3u8 and key file names use the final value.
	 */
	private int bitRate=1;
	private JSONArray hls;
	private long fileLength;
	private String m3u8data;
	private int df_num;
	/**
	 * Set by stop() and cleared by start() and by downloadMp4 when a partial file exists. Only the
	 * MP4 copy loop and the segment loop in downloadM3u8 poll it.
	 */
	private boolean stop;
	private File m3u8File;
	private File m3u8Key;
	private File tsDir;
	private List<String> playlist = new ArrayList<String>();
	/**
	 * Shared by downloadMp4 and downloadM3U8TS; each request replaces it.
	 */
	private HttpURLConnection connection;
	private long content_length;
	private boolean timeoutflow;
	private boolean outflow;
	private String key;
	private String tsPath;
	private String[] downloadUrl;
	private static String TAG = "PolyvDownloader";


	private PolyvDownloadProgressListener downloadProgressListener;
	private int seed;
	private JSONArray mp4;
	/**
	 * Group 1 is the scheme and host up to the next slash; group 2 is the rest of the URL up to
	 * the last ".ts" on that line (the match is greedy).
	 */
	private static Pattern ts_pattern = Pattern.compile("(http://[^/]*)(.*\\.ts)");
	/**
	 * Full size of the remote file, taken from the Content-Range total, or equal to content_length
	 * when that header is absent.
	 */
	private long range_length;
	private JSONArray filesize;
	private File saveFile;

	private boolean isSeed = false;

	
	public PolyvDownloader(String vid, int bitrate) {
		this.vid = vid;
		this.bitRate = bitrate;
	}

	public void stop(){
		stop = true;
	}

	/**
	 * Each call starts a new thread, and all threads share this object's fields.
	 */
	public void start() {
		stop = false;
		new LoadVideoJsonThread(vid).start();
	}
	class LoadVideoJsonThread extends Thread {
		private String vid;

		public LoadVideoJsonThread(String vid) {
			this.vid = vid;
		}

		/**
		 * A metadata load failure is reported but does not end run, so the status check below
		 * still runs and can report a second failure.
		 */
		@Override
		public void run(){
			try{
				SDKUtil.loadVideoJSON2Video(vid, false);
			} catch (Exception je) {
				je.printStackTrace();
				if (downloadProgressListener != null) {
					downloadProgressListener.onDownloadFail("JsonParseException");
				}
			}

			// A status below 60 ends the download with VideoNotPublished.
			if (status < 60) {
				Log.i(TAG, "status=" + status + " video can't be download");
				if (downloadProgressListener != null) {
					downloadProgressListener.onDownloadFail("VideoNotPublished");
				}
				return;
			}

			// seed 1 selects the HLS list, any other value selects mp4. Requests above df_num are
			// clamped: bitRate 3 with df_num 2 reads index 1 and sets bitRate to 2.
			String path = null;
			if (seed == 1){
				try {
					if(bitRate < df_num) {
						path = hls.get(bitRate - 1).toString();
					} else {
						path = hls.get(df_num - 1).toString();
						bitRate = df_num;
					}
				} catch (Exception e) {
					if (downloadProgressListener != null) {
						downloadProgressListener.onDownloadFail("DownloadUriErrorException");
					}
					e.printStackTrace();
				}
			} else {
				try {
					if(bitRate < df_num) {
						path = mp4.get(bitRate - 1).toString();
					} else {
						path = mp4.get(df_num - 1).toString();
						bitRate = df_num;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (downloadProgressListener != null) {
						downloadProgressListener.onDownloadFail("DownloadUriErrorException");
					}
				}
			}
			// An address ending in neither suffix ends the thread without any listener call.
			if (path.endsWith(".m3u8")) {
				downloadM3u8(path);
				return;
			}
			if (path.endsWith(".mp4"))
				downloadMp4(path);
		}
	}

	public void setPolyvDownloadProressListener(PolyvDownloadProgressListener downloadProgressListener){
		this.downloadProgressListener = downloadProgressListener;
	}
	
	public File getDownloadM3u8(){
		if (m3u8File != null) {
			return m3u8File;
		}
		return null;
	}
	public File getDownloadTSDir(){
		if (tsDir != null) {
			return tsDir;
		}
		return null;
	}

	/**
	 * Reads header fields by index until getHeaderField returns null. The status line usually
	 * comes back with a null key, which printResponseHeader prints without a prefix. For a
	 * repeated header name the map keeps the last value.
	 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}
	private static void print(String msg) {
		Log.i(TAG, msg);
	}
	public static void printResponseHeader(HttpURLConnection http) {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
		}
	}
	
	/**
	 * The local name is the last path segment of the URL, saved directly in the download
	 * directory.
	 */
	private void downloadMp4(String path) {
		int start = path.lastIndexOf("/");
		int last = path.length();
		String name = path.substring(start + 1, last);
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), name);
		long downloaded = 0;
		
		try {
			URL url;
				
			url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
				
			print(connection.getRequestProperties().toString());
				
			connection.setRequestMethod("GET");
			
			// Resetting stop here discards a stop() call made before the partial file was found.
			if(file.exists()) {
				downloaded = file.length();
				stop = false;
			}
			
			// Always sent, so a new file asks for "bytes=0-".
			connection.setRequestProperty("Range", "bytes="+downloaded+"-");
			
			int code = connection.getResponseCode();
			print("code=" + code + ", downloaded =" + downloaded);
			printResponseHeader(connection);
			
			// 416 means the requested start is at or past the end, which is treated as already
			// complete; any other code is reported as a failure.
			if(connection.getResponseCode() == 206 || connection.getResponseCode() == 200) {
				Map<String, String> map = getHttpResponseHeader(connection);
				String Content_Range = "";
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					if("Content-Range".equals(entry.getKey())){
						Content_Range = entry.getValue();
					}
				}
				// For "bytes 10276096-24115519/24115520", splitting on "/" gives "24115520" as the
				// total size. The key must match "Content-Range" exactly, including case.
				content_length = connection.getContentLength();
				if (Content_Range.equals("")) {
					range_length = content_length;
				} else {
					Content_Range = Content_Range.split("/")[1];
					range_length = Long.valueOf(Content_Range);
				}
				
				InputStream fis = new BufferedInputStream(connection.getInputStream());
				FileOutputStream fos = null;
				
				// Only a resumed download appends; otherwise the file is truncated.
				if(downloaded == 0)
					fos = new FileOutputStream(file);
				else
					fos = new FileOutputStream(file, true);
				
				BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
				byte[] buf = new byte[1024];
				int len = 0;
				
				// stop is checked before each read, and stopping keeps the bytes written so far
				// for a later resume. Progress counts the resumed bytes too, so it is reported
				// against the full size. Success fires only when downloaded equals range_length
				// exactly.
				while (!stop&&(len = fis.read(buf, 0, 1024)) >= 0) {
					bos.write(buf, 0, len);
					downloaded+=len;
					if ( downloadProgressListener != null){
						downloadProgressListener.onDownload(downloaded, range_length);
					}
					if ( downloadProgressListener != null &&  downloaded == range_length){
						downloadProgressListener.onDownloadSuccess();
					}
				}
				bos.close();
			} else if(connection.getResponseCode() == 416) {
				if ( downloadProgressListener != null){
					downloadProgressListener.onDownloadSuccess();
				}
			} else {
				if ( downloadProgressListener != null){
					downloadProgressListener.onDownloadFail("Http return " + code);
				}
			}
				
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if ( downloadProgressListener != null){
				downloadProgressListener.onDownloadFail("MalformedURLException");
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			if ( downloadProgressListener != null){
				downloadProgressListener.onDownloadFail("ProtocolException");
			}
		} catch (IOException e) {
			e.printStackTrace();
			if ( downloadProgressListener != null){
				downloadProgressListener.onDownloadFail("IOException");
			}
		}
	}
	
	/**
	 * getM3U8Data returns an empty string on any error, so an empty result is treated as a failed
	 * fetch.
	 */
	private void downloadM3u8(String path){
		m3u8data = getM3U8Data(path);
		if ("".equals(m3u8data)) {
			if (downloadProgressListener != null) {
				downloadProgressListener.onDownloadFail("download " + path + " failed");
			}
			return;
		}
		
		playlist = getTSFile(m3u8data);
		
		final int len = playlist.size();
		
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		String msg = "";
		for (int i=0;i<playlist.size() && !stop;++i){
			
			String downloaddPath = playlist.get(i).toString();
		
			// If the URL does not match, tsPath keeps the value from the previous segment.
			Matcher matcher = ts_pattern.matcher(downloaddPath);
			if(matcher.find()){
				tsPath = matcher.group(2);
			}
			
			int index = tsPath.lastIndexOf("/");
			String vid_pid = SDKUtil.getVpidFromTsUrl(downloaddPath);
			String name = tsPath.substring(index + 1, tsPath.length());
			
			// Files go to downloadDir/vid_pid/<directories of tsPath>/<name>. isInsideDir rejects
			// any path that resolves outside the download directory, for example through ".."
			// segments.
			String fileDir = client.getDownloadDir() + "/" + vid_pid + "/" + tsPath.substring(0, index);
			tsDir = new File(fileDir);
			File file = new File(tsDir, name);
			if (!isInsideDir(client.getDownloadDir(), file)) {
				msg = "download " + downloaddPath + " failed";
				break;
			}
			if(!tsDir.exists()) tsDir.mkdirs();
			
			Log.i(TAG, " now download tsfile : " + downloaddPath + " into " + file.getPath());
			
			// Each segment gets a new strategy, so each segment gets its own three attempts.
			PolyvRetryOnExceptionStrategy retryStrategy = new PolyvRetryOnExceptionStrategy();
			boolean tsDone = false;
			// When errorOccured throws on the last failure, that exception is caught below and the
			// loop ends because no tries are left. Whether the segment succeeded is then judged
			// by whether an attempt completed and the file exists.
			while (retryStrategy.shouldRetry()) {
				try {
					downloadM3U8TS(downloaddPath, file);
					tsDone = true;
					break;
				} catch (Exception e) {
					try {
						retryStrategy.errorOccured();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
			
			
			// The first failed segment stops the loop, and a non-empty msg marks the whole
			// download as failed.
			if (!tsDone || !file.exists()) {
				msg = "download " + downloaddPath + " failed";
				break;
			}
			
			if (downloadProgressListener != null) {
				// Progress here counts segments (i + 1 of the total), not bytes.
				downloadProgressListener.onDownload(i + 1, playlist.size());
			}
		}
		// Rebuilds the same paths and requires every segment file to exist. A stop() leaves msg
		// empty, so this pass is what fails an unfinished list, unless the remaining files already
		// exist from an earlier run. An empty playlist passes both loops and counts as success.
		boolean downloadSucc = "".equals(msg);
		for (int i = 0; i < playlist.size(); i++) {
			String downloaddPath = playlist.get(i).toString();
			Matcher matcher = ts_pattern.matcher(downloaddPath);
			if (matcher.find()) {
				tsPath = matcher.group(2);
			}
			int index = tsPath.lastIndexOf("/");
			String vid_pid = SDKUtil.getVpidFromTsUrl(
					downloaddPath);
			String name = tsPath.substring(index + 1, tsPath.length());
			String fileDir = client.getDownloadDir() + "/" + vid_pid + "/" + tsPath.substring(0, index);
			tsDir = new File(fileDir);
			File file = new File(tsDir, name);
			if(!isInsideDir(client.getDownloadDir(), file) || !file.exists()){
				downloadSucc = false;
				break;
			}
		}
		
		if (downloadSucc) {
			File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
			Pattern pattern = Pattern
					.compile("(http://[^/]*)(.*\\.ts)");
			// strip the host from the ts urls; stays empty when no ts url is found
			String m3u8Content = "";
			Matcher matcher = pattern.matcher(m3u8data);
			if (matcher.find()) {
				// Only the first host found is used, but every occurrence of that host string is
				// removed, leaving paths such as "/p/seg.ts". Segments on any other host keep
				// their full URL.
				m3u8Content = m3u8data.replace(matcher.group(1), "");
			}
			// pid is the part of vid before its first "_", and the playlist is saved as
			// pid_bitRate.m3u8.
			int loc = vid.indexOf("_");

			String pid = vid.substring(0, loc);
			m3u8File = new File(downloadDir,pid + "_"+bitRate+ ".m3u8");
			client.downloadKey(pid, bitRate);

			FileOutputStream fos;
			// Write errors are only printed; onDownloadSuccess below still fires.
			try {
				fos = new FileOutputStream(m3u8File);
				fos.write(m3u8Content.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (downloadProgressListener != null) {
				downloadProgressListener.onDownloadSuccess();
			}

		
		} else {
			if (downloadProgressListener != null) {
				downloadProgressListener.onDownloadFail(msg);
			}
		}
	}
	
	
	/**
	 * Cuts one character before the first "_": for "abc_1", loc is 3, lidx is 2 and the result is
	 * "ab".
	 */
	private String vid2pid(String vid) {
		int loc = vid.indexOf("_");
		int lidx = loc - 1;
		return vid.substring(0, lidx);
	}

	/**
	 * The trailing separator stops a sibling such as "dl2" from matching base "dl" by prefix.
	 * Canonical paths resolve ".." and links, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Bit rates 1 to 3 are tried one by one, and their results are ignored.
	 */
	public static void deleteVideo(String vid) {
		for (int i = 1; i <= 3; i++)
			deleteVideo(vid, i);
		return;
	}

	/**
	 * _vid is vid before its last "_", so "abc_x" checks abc_2.m3u8 and abc_2.mp4 for bit rate 2.
	 * Unlike deleteVideo, it has no check for a vid without "_".
	 */
	public static boolean isVideoExists(String vid, int bitRate) {
		int loc = vid.lastIndexOf("_");
		String _vid = vid.substring(0, loc);
		String m3u8Path = PolyvSDKClient.getInstance().getDownloadDir().getPath() + "/" + _vid + "_" + bitRate + ".m3u8";
		String mp4Path = PolyvSDKClient.getInstance().getDownloadDir().getPath() + "/" + _vid + "_" + bitRate + ".mp4";
		File mp4File = new File(mp4Path);
		File m3u8File = new File(m3u8Path);
		return m3u8File.exists() || mp4File.exists();
	}
	/**
	 * Results of the three single-file deletes are ignored. The return value comes only from
	 * removing the _vid_bitRate directory, which is false if that directory does not exist.
	 */
	public static boolean deleteVideo(String vid, int bitRate) {
		int loc = vid.lastIndexOf("_");
		if(loc == -1)
			return false;
		String _vid = vid.substring(0, loc);
		String m3u8Path = PolyvSDKClient.getInstance().getDownloadDir().getPath() + "/" + _vid + "_" + bitRate + ".m3u8";
		String mp4Path = PolyvSDKClient.getInstance().getDownloadDir().getPath() + "/" + _vid + "_" + bitRate + ".mp4";
		String key = PolyvSDKClient.getInstance().getDownloadDir().getPath() + "/" + _vid + "_" + bitRate + ".key";
		File file_key = new File(key);
		File m3u8File = new File(m3u8Path);
		File mp4File = new File(mp4Path);
		m3u8File.delete();
		file_key.delete();
		mp4File.delete();
		
		File dir = new File(PolyvSDKClient.getInstance().getDownloadDir() + "/" + _vid + "_" + bitRate + "/");
		return deleteDir(dir);
	}
	
	/**
	 * Removes the userId subtree recursively, then deletes the direct children of the download
	 * directory. File.delete fails on non-empty directories, so other subdirectories with contents
	 * remain.
	 */
	public static void cleanDownloadDir(){
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		String userPath = client.getDownloadDir().getAbsolutePath() + "/" + client.getUserId();
		clearFiles(userPath);
		if (client.getDownloadDir().isDirectory()) {
			File [] files = client.getDownloadDir().listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}
	/**
	 * Deletes depth first and stops at the first failure, leaving the rest of the tree in place.
	 */
	private static boolean deleteDir(File dir) {
		    if (dir.isDirectory()) {
		        String[] children = dir.list();
		        for (int i = 0; i < children.length; i++) {
		            boolean success = deleteDir(new File(dir, children[i]));
		            if (!success) {
		                return false;
		            }
		        }
		    }
		    return dir.delete();
	}
	private static void clearFiles(String workspaceRoot) {
	    File path = new File(workspaceRoot);
	    if (path.exists()) {
	        deleteFile(path);
	    }
	}
	
	/**
	 * Unlike deleteDir, failures are ignored and every entry is attempted.
	 */
	private static void deleteFile(File file) {
	    if (file.isDirectory()) {
	        File[] files = file.listFiles();
	        for (int i = 0; i < files.length; i++) {
	            deleteFile(files[i]);
	        }
	    }
	    file.delete();
	}
	/**
	 * Sends Range only when the file already exists, and does not check stop. Exceptions reach the
	 * caller's retry loop. A response other than 200 or 206 returns without writing or throwing,
	 * so the loop counts it as a finished attempt, and the caller's file-existence check decides
	 * the result.
	 */
	private void downloadM3U8TS(String url, File file) throws Exception {
		long downloadSize = 0;

		URL url0 = new URL(url);
		connection = (HttpURLConnection) url0.openConnection();

		if (file.exists()) {
			downloadSize = file.length();
			connection.setRequestProperty("Range", "bytes=" + downloadSize
					+ "-");
		}

		print(connection.getRequestProperties().toString());

		connection.setRequestMethod("GET");
		int code = connection.getResponseCode();
		printResponseHeader(connection);
		
		print("code=" + code + ", downloaded =" + downloadSize);
		if (connection.getResponseCode() == 206
				|| connection.getResponseCode() == 200) {

			Map<String, String> map = getHttpResponseHeader(connection);
			String Content_Range = "";
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if ("Content-Range".equals(entry.getKey())) {
					Content_Range = entry.getValue();
				}
			}

			// Content-Range 格式如: bytes 10276096-24115519/24115520
			content_length = connection.getContentLength();
			if ("".equals(Content_Range)) {
				range_length = content_length;
			} else {
				Content_Range = Content_Range.split("/")[1];
				range_length = Long.valueOf(Content_Range);
			}
			InputStream fis = new BufferedInputStream(
					connection.getInputStream());

			FileOutputStream fos = null;

			if (downloadSize == 0) {
				fos = new FileOutputStream(file);
			} else {
				fos = new FileOutputStream(file, true);
			}

			int len = 0;
			BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
			byte[] buf = new byte[4096];
			while ((len = fis.read(buf, 0, 4096)) >= 0) {
				bos.write(buf, 0, len);
			}
			bos.close();
			
		} else {
			connection.getResponseCode();
		}
	}
	/**
	 * "." does not match line breaks, so each line yields at most one match, running greedily to
	 * the last "ts" on that line; a match need not end in ".ts". Matches keep playlist order.
	 */
	private List<String> getTSFile(String data) {
		List<String> list = new ArrayList<String>();
		Pattern pts_pattern = Pattern.compile("http://.*ts");
		Matcher matcher = pts_pattern.matcher(data);;
		while(matcher.find()){
			list.add(matcher.group());
		}
		return list;
	}
	/**
	 * Uses a 15 s connect timeout and a 10 s read timeout. Any failure leaves the result as "",
	 * which the caller treats as a failed fetch.
	 */
	private static String getM3U8Data(String url) {
		InputStream is = null;
		HttpURLConnection conn;
		String m3u8Data = "";
		try {
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 15);
			conn.setRequestMethod("GET");
			conn.addRequestProperty("User-Agent", "polyv-android-sdk");
			conn.connect();
			is = conn.getInputStream();
			m3u8Data = stream2String(is, "UTF-8");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return m3u8Data;
	}
	/**
	 * Reads to end of stream and decodes with the given charset; the caller closes the stream.
	 */
	private static String stream2String(InputStream is, String encodeType)
			throws IOException {
		if (null == is) {
			return "";
		}
		byte[] buf = new byte[1024];
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		int len = 0;
		while ((len = is.read(buf)) != -1) {
			s.write(buf, 0, len);
		}
		return new String(s.toByteArray(), encodeType);
	}
}
