package com.ue.asf.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩文件工具
 */
public class ZipHelper {

	/**
	 * 把zip文件解压到目录，成功返回true；条目路径出了目录时停止并返回false
	 */
	public static boolean unzip(String zipPath, String destDir) {
		try {
			File dir = new File(destDir);
			String root = dir.getCanonicalPath() + File.separator;
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File file = new File(dir, entry.getName());
					if (!file.getCanonicalPath().startsWith(root)) {
						return false;
					}
					if (entry.isDirectory()) {
						file.mkdirs();
					} else if (!FileHelper.copyStream(in, file)) {
						return false;
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
