// Stand-in for a class of the other app com.example.zyy_face (cloudmed) that the library's chat uses: the chat
// database (chat.db, with the tables MessageDAO reads and writes), opened and closed with a count of users.
package com.example.zyy_face.cloudmed.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

	private static DBManager instance;
	private int openCount;
	private SQLiteDatabase database;

	private DBManager(Context context) {
		super(context, "chat.db", null, 1);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE MSG_MESSAGE(ID INTEGER PRIMARY KEY, FROM_USER_ID INTEGER, TO_USER_ID TEXT, CONTENT TEXT,"
				+ " SEND_TIME INTEGER, RECEIVE_TIME INTEGER, CHAT_ID INTEGER, TYPE INTEGER, URL TEXT, DATA TEXT)");
		db.execSQL("CREATE TABLE MSG_CHAT(ID INTEGER PRIMARY KEY, CHAT_ID INTEGER, CHAT_NAME TEXT, LAST_MESSAGE TEXT,"
				+ " LAST_TIME INTEGER, USERS TEXT, IS_NEW INTEGER)");
		db.execSQL("CREATE TABLE G_USERINFO(ID INTEGER PRIMARY KEY, NAME TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase openDatabase() {
		return openDatabase(true);
	}

	/** Opens for writing, or for reading when write is false; each open needs one closeDatabase(). */
	public synchronized SQLiteDatabase openDatabase(boolean write) {
		openCount++;
		database = write ? getWritableDatabase() : getReadableDatabase();
		return database;
	}

	public synchronized void closeDatabase() {
		if (openCount > 0 && --openCount == 0) {
			database.close();
		}
	}
}
