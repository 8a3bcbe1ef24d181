/*
 * Computes MD5 digests of byte arrays, strings, objects and files and renders them as 32 lowercase
 * hex characters. Every entry point goes through MessageDigest and then byteArrayToHexString,
 * which assumes a 16-byte digest.
 */
package xsf.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import xsf.util.BytesHelper;

/**
 * 消息摘要加密
 */
public class MD5 {

	/**
	 * 以十六进制输出
	 */
	private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 获取报文摘要
	 * 
	 * @param data
	 *            需要摘要的内容
	 */
	public static String getMD5(byte[] data) {
		return byteArrayToHexString(getMD5Bytes(data));
	}

	/**
	 * 获取报文摘要
	 * 
	 * @param data
	 *            需要摘要的内容
	 */
	public static String getMD5(String data) {
		// Uses the platform default charset, so the same text can hash differently where the
		// default differs.
		return getMD5(data.getBytes());
	}

	protected static String getMD5(Object data) {
		if (null != data)
			return getMD5(BytesHelper.objectToByte(data));
		return null;
	}

	/**
	 * 获取报文摘要
	 * 
	 * @param data
	 *            需要摘要的内容
	 */
	protected static byte[] getMD5Bytes(byte[] data) {
		byte[] b = null;
		MessageDigest message = null;
		try {
			// 初始化对象
			message = MessageDigest.getInstance("MD5");
			// 计算报文摘要
			b = message.digest(data);
		} catch (Exception e) {
		}
		return b;

	}

	/**
	 * 获取报文摘要
	 * 
	 * @param fileData
	 *            需要摘要的内容(文件)
	 */
	public static String getMD5(File fileData) {
		MessageDigest message = null;
		FileInputStream fin = null;
		try {
			message = MessageDigest.getInstance("MD5");
			fin = new FileInputStream(fileData);
			int len = 0;
			byte[] b = new byte[2048];
			// Reads the file in 2048-byte chunks and feeds only the len bytes actually read, so a
			// short final read does not hash stale buffer contents.
			while ((len = fin.read(b)) != -1) {
				message.update(b, 0, len);
			}
			// 转换为十六进制字符串
			return byteArrayToHexString(message.digest());
		} catch (Exception e) {
			// Any open or read error is printed and reported as null; the finally block still
			// closes the stream.
			e.printStackTrace();
			return null;
		} finally {
			if (null != fin) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 转换为十六进制的摘要的方法。
	 */
	protected static String byteArrayToHexString(byte[] b) {
		// Sized for exactly 16 input bytes, the MD5 digest length.
		char[] tmpStr = new char[32];
		int k = 0;
		for (int i = 0; i < 16; i++) {
			byte byte0 = b[i];
			// The mask is needed because the byte is sign-extended to int; e.g. byte 0xA7 (-89)
			// gives (0xFFFFFFA7>>>4)&0xf = 10 -> 'a', then 0xA7&0xf = 7 -> '7'.
			tmpStr[k++] = hexDigits[byte0 >>> 4 & 0xf];
			tmpStr[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(tmpStr);
	}

	public static void main(String[] args) {
		System.err.println(getMD5(new String("张三")));
	}
}
