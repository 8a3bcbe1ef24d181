package com.ue.asf.chat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;

public class UriUtils {
	/**
	 * Static, but cleared at the start of each call, so a call that finds nothing returns null.
	 */
	static String imagePath;

	public static String getPath(Context context, Intent data) {
		imagePath = null;
		Uri originalUri = data.getData(); // 获得图片的uri
		if (originalUri != null) {
			String path = originalUri.toString();
			path = Uri.decode(path);
			// A decoded URI with at least two colons is looked up in the image table if its type
			// part is an image, otherwise in the video table, with its third part as the media id.
			String[] paths = path.split(":");
			if (paths.length >= 3) {
				// 处理视频
				String videoId = paths[2];
				String[] projectionVideo = { MediaStore.Video.Media.DATA };
				ContentResolver cr = context.getContentResolver();
				Uri table = paths[1].endsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				Cursor cursorVideo = cr.query(table,
						projectionVideo, MediaStore.Video.Media._ID + "=?",
						new String[] { videoId }, null);
				if (cursorVideo != null) {
					int index = cursorVideo.getColumnIndex(projectionVideo[0]);
					if (cursorVideo.moveToFirst()) {
						imagePath = cursorVideo.getString(index);
					}
					cursorVideo.close();
				}
			} else {
				// 处理图片
				String[] projection = { MediaStore.Images.Media.DATA }; // 要显示的列
				// Image branch asks the given URI itself for the data column.
				Cursor cursor = context.getContentResolver().query(originalUri, projection, null,
						null, null); // 该函数返回一个游标
				if (cursor != null) {
					int column_index = cursor.getColumnIndex(projection[0]);
					if (cursor.moveToFirst() && column_index >= 0) {
						imagePath = cursor.getString(column_index); // 根据这个列，获得了第一条行的信息
					}
					cursor.close();
				}
			}

		}
		return imagePath;
	}
	/**
	 * Builds a vCard-like string from a picked contact; its fields are joined without line breaks.
	 */
	public static String getContext(Context context ,Intent data)
	{
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(data.getData(), null,null, null, null);
		cursor.moveToFirst();
		String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
		String phoneId = cursor.getString(cursor.getColumnIndex(Phone._ID));
		// The contact id goes straight into the selection string rather than into a bound
		// argument.
		Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID+ " = " + phoneId, null, null);
		String phoneNumber = phoneCursor.moveToNext()
				? phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER)) : "";
		cursor.close();
		phoneCursor.close();
		return "BEGIN:VCARD" + "VERSION:2.1" + "N:" + name + ";" + "TEL;CELL:" + phoneNumber + "END:VCARD";
	}
}
