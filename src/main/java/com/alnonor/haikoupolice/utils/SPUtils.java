package com.alnonor.haikoupolice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnonor.haikoupolice.ZApp;

/**
 * Reads and writes the app's preferences file, the same one ZApp.mSp opens (named after the
 * package, private mode).
 */
public class SPUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Stores a String, Integer, Boolean, Float or Long under its own type; anything else is
	 * stored as its toString().
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		editor.apply();
	}

	/**
	 * The type of defaultObject picks the getter, so the result can be cast to that type.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}

	/**
	 * Remembers the account for the login form ("userPhone", "userPass").
	 */
	public static void setSPUser(String phone, String password) {
		sp(ZApp.getInstance()).edit()
				.putString("userPhone", phone)
				.putString("userPass", password)
				.apply();
	}

	public static String getString(String key, String defValue) {
		return sp(ZApp.getInstance()).getString(key, defValue);
	}

	public static void setString(String key, String value) {
		sp(ZApp.getInstance()).edit().putString(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return sp(ZApp.getInstance()).getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		sp(ZApp.getInstance()).edit().putInt(key, value).apply();
	}
}
