package com.gx.im.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;
import java.util.UUID;

public class CommonUtils {

	/**
	 * A new random message uuid, e.g. "3f2c0c1e-6b1a-4c1e-9a53-0d6f2b7e9c41".
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Lower-case hex, two digits per byte. Null gives null.
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			String hv = Integer.toHexString(b & 0xFF);
			if (hv.length() < 2) {
				sb.append('0');
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * One char per byte (ISO-8859-1), so String.getBytes("ISO-8859-1") gives the same bytes
	 * back. The RC4 seed is turned into its key string this way.
	 */
	public static String byteStringToString(byte[] src) {
		return new String(src, Charset.forName("ISO-8859-1"));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
