/*
 * Splits a "length,data" string at its first comma, for example "12,hi" gives 12 and "hi". With no
 * comma, or a comma first, the length is -1 and the content is returned unchanged.
 */
package com.ue.asf.chat.util;

import xsf.Value;

public class MessageUtils {
	public static int getDataLength(String contents)
	{
		int length = -1;
		if (contents != null) {
			int index = contents.indexOf(',');
			if (index > 0) {
				length = Value.getInt(contents.substring(0, index));
			}
		}
		return length;
	}
	public static String getDataContent(String contents)
	{
		String data = contents;
		if (contents != null) {
			int index = contents.indexOf(',');
			if (index > 0) {
				data = contents.substring(index+1);
			}
		}
		return data;
	}
}
