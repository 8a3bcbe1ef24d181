/*
 * Stores and reads chat data in two SQLite tables: MSG_MESSAGE holds single messages, and MSG_CHAT
 * holds one summary row per CHAT_ID with the last message, last time, member ids and an IS_NEW
 * unread counter. addMessage inserts a message and then updates or creates the summary row,
 * raising IS_NEW for received messages; getMessage and setRead stamp RECEIVE_TIME on unread
 * messages and reset IS_NEW. Each method opens the database through the shared DBManager and
 * closes it in finally. Errors are printed and swallowed, so callers get empty results, 0, null or
 * true instead of exceptions.
 */
package com.ue.asf.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.zyy_face.cloudmed.dao.DBManager;
import com.ue.asf.Dictionary;
import com.ue.asf.Dictionarys;
import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;

import java.util.Date;
import java.util.List;

import xsf.net.chat.Message;
import xsf.util.StringHelper;

public class MessageDAO {

	private DBManager dbManger;

	public MessageDAO(Context context) {
		dbManger = DBManager.getInstance(context);
	}
	
	/**
	 * start is the number of newest messages to skip and page is how many to return; start 20 with
	 * page 20 returns the 21st to 40th newest in ascending time. Reading also marks the chat as
	 * read, the same way setRead does. The method is synchronized with addMessage, so on one
	 * instance an insert and a read-and-mark do not interleave.
	 */
	public synchronized Dictionarys getMessage(long chatId,int start,int page) {
		Dictionarys ds = new Dictionarys();
        
		String filed = "SELECT * FROM MSG_MESSAGE WHERE CHAT_ID = ?";
		// The inner query takes the newest rows, and the outer query puts them back in ascending
		// time for display.
		String sql = "SELECT * FROM (" + filed + " ORDER BY SEND_TIME DESC LIMIT "+start+","+page+")T ORDER BY SEND_TIME";
		
		try {
			SQLiteDatabase db = dbManger.openDatabase();
			
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId)});
			while(cursor.moveToNext()){
				Dictionary m = getDictionary(cursor);
				ds.add(m);
			}
			
			cursor.close();
			// Runs after the cursor is closed; messages with a null RECEIVE_TIME, which addMessage
			// leaves for received ones, get the current time, and the chat's unread count drops to
			// 0.
			ContentValues values = new ContentValues();
			Date date = new Date();
			values.put("RECEIVE_TIME", date.getTime());
			db.update("MSG_MESSAGE", values, "CHAT_ID=? AND RECEIVE_TIME IS NULL", new String[]{String.valueOf(chatId)});
		
			values.clear();
			values.put("IS_NEW", 0);
			db.update("MSG_CHAT", values, "CHAT_ID=? ", new String[]{String.valueOf(chatId)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManger.closeDatabase();
		}
		
		return ds;
	}
	
	/**
	 * Returns true on every path, including when an update threw.
	 */
	public boolean setRead(long chatId) {
		try {
			SQLiteDatabase db = dbManger.openDatabase();
			ContentValues values = new ContentValues();
			Date date = new Date();
			
			values.put("RECEIVE_TIME", date.getTime());
			db.update("MSG_MESSAGE", values, "CHAT_ID=? AND RECEIVE_TIME IS NULL", new String[]{String.valueOf(chatId)});
			
			values.clear();
			values.put("IS_NEW", 0);
			db.update("MSG_CHAT", values, "CHAT_ID=? ", new String[]{String.valueOf(chatId)});
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManger.closeDatabase();
		}
		
		return true;
	}
	
	/**
	 * Summary rows, ordered with the most recent LAST_TIME first.
	 */
	public Dictionarys getChatMessage() {
		Dictionarys ds = new Dictionarys();

		String sql = "SELECT * FROM MSG_CHAT ORDER BY LAST_TIME DESC";
		
		try {
			SQLiteDatabase db = dbManger.openDatabase(false);

			Cursor c = db.rawQuery(sql, null);

			while (c.moveToNext()) {
				Dictionary m = getDictionary(c);
				ds.add(m);
			}

			c.close();
				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManger.closeDatabase();
		}

		return ds;
	}

	public int getNewMessageCount() {
		int n = 0;

		try {
			SQLiteDatabase db = dbManger.openDatabase(false);

			// The aggregate yields a single row, so n ends as the total unread count over all
			// chats; it stays 0 if the query throws.
			Cursor c = db.rawQuery("SELECT sum(IS_NEW) FROM MSG_CHAT", null);
			while (c.moveToNext()) {
				n = c.getInt(0);
			}

			c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManger.closeDatabase();
		}

		return n;
	}
	
	public void deleteMessage(long id){
		try{
			SQLiteDatabase db = dbManger.openDatabase();
			db.delete("MSG_MESSAGE", "ID = ?",new String[]{String.valueOf(id)});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbManger.closeDatabase();
		}
	}
	public void deleteMessage(String id){
		try{
			SQLiteDatabase db = dbManger.openDatabase();
			db.delete("MSG_MESSAGE", "ID = ?",new String[]{id});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbManger.closeDatabase();
		}
	}
	
	/**
	 * Empties both tables, removing every message and every chat summary.
	 */
	public void clearMessage(){
		try{
			SQLiteDatabase db = dbManger.openDatabase();
			db.delete("MSG_MESSAGE", null,null);
			db.delete("MSG_CHAT", null,null);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbManger.closeDatabase();
		}
	}

	/**
	 * Uses a fresh id from ID.get16bID.
	 */
	public void addMessage(Message msg, boolean isSend) {
		addMessage(ID.get16bID(), msg, isSend);
	}

	/**
	 * RECEIVE_TIME is set to now for sent messages and left null for received ones, which is what
	 * marks them unread.
	 */
	public synchronized void addMessage(long id, Message msg, boolean isSend) {
		String sql = "INSERT INTO MSG_MESSAGE(ID , FROM_USER_ID , TO_USER_ID,CONTENT,SEND_TIME,RECEIVE_TIME,CHAT_ID,TYPE,URL,DATA) values(? , ? , ?, ? , ? , ?, ? , ? , ?, ?)";
		try {

			SQLiteDatabase db = dbManger.openDatabase();

			Object[] params = new Object[] { id, msg.getFrom(), msg.getTo(),
					msg.getContent(), msg.getSendTime().getTime(),
					isSend ? new Date().getTime() : null, msg.getChatId(),
					msg.getType(), msg.getUrl(), msg.getData() };

			db.execSQL(sql, params);

			// Finds the summary row's own ID; chatNumId stays 0 when the chat is new, which
			// selects the insert branch.
			Cursor c = db.rawQuery("SELECT ID FROM MSG_CHAT WHERE CHAT_ID=?",
					new String[] { String.valueOf(msg.getChatId()) });

			long chatNumId = 0;
			while (c.moveToNext()) {
				chatNumId = c.getLong(0);
			}

			c.close();

			if (chatNumId > 0) {
				// Sending resets IS_NEW to 0, while receiving adds 1 inside the SQL, so three
				// received messages raise it by 3.
				sql = "UPDATE MSG_CHAT SET LAST_MESSAGE=? , LAST_TIME=?,IS_NEW="
						+ (isSend ? 0 : "IS_NEW+1")
						+ " WHERE"
						+ " ID=?";
				params = new Object[] { msg.getContent(),msg.getSendTime().getTime(), chatNumId };

			} else {
				
				String chatName = msg.getChatName();

				// Without a chat name, the other party's ids are used: the sender's, or the
				// recipients' when the current user sent the message. Names found in G_USERINFO
				// are joined by commas; if none match, the id list itself becomes the name, e.g.
				// "7,9".
				if(StringHelper.isNullOrEmpty(chatName)){
					String users = "" + msg.getFrom();
					String s = "" + msg.getFrom();
					if (ASFApplication.USER_ID.equals(s)) {
						users = StringHelper.join(",", msg.getTo());
					}
					
					c = db.rawQuery("SELECT NAME FROM G_USERINFO WHERE ID IN("
							+ users + ")", null);

					while (c.moveToNext()) {
						chatName = StringHelper.linkString(chatName, ",", c.getString(0));
					}

					c.close();
					
					if(StringHelper.isNullOrEmpty(chatName)){
						chatName = users;
					}
				}
				

				sql = "INSERT INTO MSG_CHAT(ID , CHAT_ID , CHAT_NAME,LAST_MESSAGE,LAST_TIME,USERS,IS_NEW) VALUES(? , ? , ?, ? , ? , ? ,?)";
				// A new chat starts with IS_NEW 1 for a received message and 0 for a sent one, and
				// USERS holds the recipient ids.
				params = new Object[] { ID.get16bID(), msg.getChatId(),  chatName,msg.getContent(),msg.getSendTime().getTime(), getUserId(msg.getTo()), isSend
						? 0
						: 1 };
				
			}
			db.execSQL(sql, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManger.closeDatabase();
		}
	}

	/**
	 * Builds the recipient id list by linking each id onto the string with a comma through
	 * StringHelper.linkString.
	 */
	private String getUserId(List<Long> list) {
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			s = StringHelper.linkString(s, ",", "" + String.valueOf(list.get(i)));
		}
		return s;
	}

	/**
	 * Maps every column, by name, to a value typed from the cell: floats as float, integers as
	 * long, everything else as a string. Columns ending in _TIME or _DATE that are not stored as
	 * integers become a Date when getLong gives more than 0, and null otherwise; time columns
	 * holding integers stay Long.
	 */
	private Dictionary getDictionary(Cursor c) {
		Dictionary m = new Dictionary();

		for (int i = 0; i < c.getColumnCount(); i++) {
			String name = c.getColumnName(i);
			int type = c.getType(i);

			if (type == Cursor.FIELD_TYPE_FLOAT) {
				m.put(name, c.getFloat(i));
			} else if (type == Cursor.FIELD_TYPE_INTEGER) {
				m.put(name, c.getLong(i));
			} else {
				if (name.endsWith("_TIME") || name.endsWith("_DATE")) {
					long l = c.getLong(i);
					m.put(name, l > 0 ? new Date(c.getLong(i)) : null);
				} else {
					m.put(name, c.getString(i));
				}
			}
		}

		return m;
	}

	/**
	 * Renames a chat; returns true on every path.
	 */
	public boolean changeChatRoomSubject(String chatId,String subject) {
		try {
			SQLiteDatabase db = dbManger.openDatabase();
			ContentValues values = new ContentValues();
			
			values.put("CHAT_NAME", subject);
			
			db.update("MSG_CHAT", values, "CHAT_ID=? ", new String[]{String.valueOf(chatId)});
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManger.closeDatabase();
		}
		
		return true;
	}

	/**
	 * Returns the first matching CHAT_NAME, or null when no row matches or the query throws.
	 */
	public String getChatRoomSubject(String chatId) {
		try{
			Cursor c = dbManger.openDatabase().rawQuery("SELECT CHAT_NAME FROM MSG_CHAT WHERE CHAT_ID=?", new String[]{chatId});
			
			if(c.moveToNext()){
				String subject = c.getString(0);
				c.close();
				return subject;
			}
			
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbManger.closeDatabase();
		}
		return null;
	}
	
}
