/*
 * Turns a JSON string into an instance of the given class with a fresh Gson.
 */
package com.alnofen.massage.util;

import com.google.gson.Gson;

public class JsonUtil {

	public static <T> T jsonEntity(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
