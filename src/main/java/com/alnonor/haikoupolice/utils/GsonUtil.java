package com.alnonor.haikoupolice.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers with Gson's default field naming (JSON keys equal the field names).
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	public static String objectToJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * type is the full list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(); the list
	 * holds instances of X.
	 */
	public static List jsonToList(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * A JSON object of string values, e.g. the district code to name table.
	 */
	public static Map<String, String> jsonToMap(String json) {
		return gson.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
	}
}
