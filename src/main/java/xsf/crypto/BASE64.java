package xsf.crypto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Base64编码与解码，以及文件内容与Base64文本的互转
 */
public class BASE64 {

	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/**
	 * 解码时忽略换行等非Base64字符
	 */
	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}

	/**
	 * 读取文件并编码，读取失败返回null
	 */
	public static String encodeFile(File file) {
		try {
			return new String(encode(Files.readAllBytes(file.toPath())), "US-ASCII");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encodeFile(String path) {
		return encodeFile(new File(path));
	}

	/**
	 * 解码并写入文件（自动创建目录），成功返回true
	 */
	public static boolean decodeFile(String base64, File file) {
		try {
			byte[] data = decode(base64.getBytes("US-ASCII"));
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			Files.write(file.toPath(), data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
