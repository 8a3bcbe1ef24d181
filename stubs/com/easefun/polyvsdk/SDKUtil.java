// Stand-in for the Polyv video cloud SDK (not served by any registry): its small helpers.
// Video info cannot be loaded (no video cloud here).
package com.easefun.polyvsdk;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class SDKUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String getFile2String(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** "vid_bitrate" of a segment url ".../<vid>_<bitrate>_<n>.ts": the file name cut at its last "_". */
	public static String getVpidFromTsUrl(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int i = name.lastIndexOf('_');
		return i < 0 ? name.replaceAll("\\.ts$", "") : name.substring(0, i);
	}

	/** The exception's stack trace, cut to maxLength characters when maxLength is not negative. */
	public static String getExceptionFullMessage(Exception e, int maxLength) {
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		String s = w.toString();
		return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	public static void loadVideoJSON2Video(String vid, boolean fromCache) throws Exception {
		throw new Exception("no video cloud here");
	}
}
