/*
 * Serializes any object to JSON text through one shared Gson instance.
 */
package com.iflytek.util;

import com.google.gson.Gson;

/**
 * JSON 工具类
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
