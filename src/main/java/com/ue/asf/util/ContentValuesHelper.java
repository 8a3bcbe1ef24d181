/*
 * Copies key/value pairs from a Map or a JSONObject into ContentValues through setContentValue.
 * Integer and Long are kept as they are, Date is stored as epoch milliseconds, and anything else
 * becomes its toString text.
 */
package com.ue.asf.util;

import android.content.ContentValues;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ContentValuesHelper {

	public static ContentValues getContentValues(Map<String, Object> dataMap){
		ContentValues contentValues = new ContentValues();
		for (String key : dataMap.keySet()) {
			Object object = dataMap.get(key);
			setContentValue(contentValues, key, object);
		}
		return contentValues;
	}

	/**
	 * A JSON null comes back as JSONObject.NULL rather than Java null, so it is stored as text
	 * instead of being skipped.
	 */
	public static ContentValues getContentValues(
			JSONObject jsonObject) {
		ContentValues contentValues = new ContentValues();
		Iterator<String> keyIterator = jsonObject.keys();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Object value = null;
			// A key that fails is logged and skipped, and the remaining keys are still copied.
			try {
				value = jsonObject.get(key);
				setContentValue(contentValues, key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contentValues;
	}

	/**
	 * Null values are skipped, so the key is absent from the result. Types are matched by exact
	 * class, so a Double such as 3.5 is stored as the string "3.5".
	 */
	public static void  setContentValue(ContentValues contentValues, String key, Object value){
		
		if(contentValues != null && value != null){
			
			if(value.getClass() == Integer.class){
				contentValues.put(key, (Integer) value);
			}else if (value.getClass() == Long.class) {
				contentValues.put(key, (Long) value);
			}else if(value.getClass() == Date.class){
				contentValues.put(key, ((Date)value).getTime());
			}else{
				contentValues.put(key, value.toString());
			}			
		
		}
	}

}
