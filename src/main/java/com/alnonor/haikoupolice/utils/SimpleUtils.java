/*
 * Formats the current device time as a timestamp string in the default time zone.
 */
package com.alnonor.haikoupolice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleUtils {

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
