/*
 * File name filter that accepts names ending in any suffix given to the constructor; with no
 * suffixes it accepts none.
 */
package com.alnofen.massage.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * @notes 自定义文件过滤器
 */
public class MyFileFilter implements FilenameFilter
{
	private List<String> extensions = new ArrayList<String>();

	/**
	 * @notes 构造器 参数自定义文件类类型
	 * @param suffixes
	 */
	public MyFileFilter(String... suffixes)
	{
		for (String suffix : suffixes)
		{
			extensions.add(suffix);
		}
	}

	public boolean accept(File dir, String name)
	{
		for (String extension : extensions)
		{
			// Plain, case-sensitive match: suffix "jpg" also accepts "notajpg".
			if (name.endsWith(extension))
			{
				return true;
			}
		}
		return false;
	}
}
