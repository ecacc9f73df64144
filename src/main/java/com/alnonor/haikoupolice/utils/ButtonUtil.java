package com.alnonor.haikoupolice.utils;

public class ButtonUtil {

	private static long lastClickTime;

	/**
	 * True when called again within 500 ms of the previous call.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		return 0 < timeD && timeD < 500;
	}
}
