/*
 * A HashMap whose keys are upper-cased on put and get, so lookups ignore case. The typed getters
 * pass the stored object to Value's converters, or pass null when the key is absent.
 */
package com.ue.asf;

import java.util.Date;
import java.util.HashMap;

public class Dictionary extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public int getInt(String key) {
		return Value.getInt(get(key));
	}

	public long getLong(String key) {
		return Value.getLong(get(key));
	}

	public Boolean getBoolean(String key) {
		return Value.getBoolean(get(key));
	}

	public String getString(String key) {
		return Value.getString(get(key));
	}

	public Date getDate(String key) {
		return Value.getDate(get(key));
	}

	public Object get(Object key) {
		if (key != null) {
			return super.get(key.toString().toUpperCase());
		}
		return null;
	}

	/**
	 * A null key stores nothing and returns null. containsKey and remove are inherited unchanged,
	 * so they need upper-case keys.
	 */
	public Object put(String key, Object value) {
		if (key != null) {
			return super.put(key.toUpperCase(), value);
		}
		return null;
	}
}
