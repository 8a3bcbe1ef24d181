/*
 * Queries the Android SMS content provider and passes each message row to the listener callback,
 * newest first. readInbox fixes the URI to the inbox. read accepts any SMS URI, together with a
 * where clause and arguments supplied by the caller.
 */
package com.ue.asf.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import java.util.Date;

/**
 * SMS读取器
 */
public class SMSReader {
	
	private Context context;
	private OnReadSMSLisenter listener;
	
	public static final String SMS_URI_ALL = "content://sms/";
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	public static final String SMS_URI_SEND = "content://sms/sent";
	public static final String SMS_URI_DRAFT = "content://sms/draft";
	
	public SMSReader(Context context,OnReadSMSLisenter listener) {
		this.context = context;
		this.listener = listener;
	}
	/**
	 * 读取信箱内容
	 * @param selection 查询where
	 * @param selectionArgs 查询参数
	 */
	public void readInbox(String selection,String[] selectionArgs) {
		this.read(SMS_URI_INBOX, selection, selectionArgs);
	}
	/**
	 * 读取短信内容
	 * @param uri 短信URI
	 * @param selection 查询where
	 * @param selectionArgs 查询参数
	 */
	public void read(String uri,String selection,String[] selectionArgs) {
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "_id", "address", "person",
					"body", "date", "type" };
			Uri uriSms = Uri.parse(uri);
			// Sorting by date descending makes the listener receive the newest message first.
			Cursor cur = cr.query(uriSms, projection, selection, selectionArgs, "date"
					+ " desc");
			try {
			// An empty result calls the listener zero times. The finally block closes the cursor
			// in every case.
			if (cur.moveToFirst()) {
				// Column indexes are looked up once before the loop, since they are the same for
				// every row.
				int index_Id = cur.getColumnIndex("_id");
				int index_Address = cur.getColumnIndex("address");
				int index_Body = cur.getColumnIndex("body");
				int index_Date = cur.getColumnIndex("date");
				int index_type = cur.getColumnIndex("type");
				do {
					String strId = cur.getString(index_Id);
					String strAddress = cur.getString(index_Address);
					String strbody = cur.getString(index_Body);
					// The date column is read as text holding milliseconds since the epoch and
					// parsed to a long.
					Date datadate = new java.util.Date(Long.parseLong(cur
							.getString(index_Date)));
					int type = cur.getInt(index_type);
					listener.read(strId, strAddress, strbody, datadate, type);
				} while (cur.moveToNext());
			}
			} finally {
				cur.close();
			}
			return;
		} catch (SQLiteException ex) {
			Log.d("SQLiteException in getSmsInPhone", ex.getMessage());
			return;
		}
	}
	
	public static void main(String[] args) {
		
		
	}
}
