package com.alnonor.im.control;

import java.text.DecimalFormat;

/**
 * Formats the mobile traffic limit, which is kept in bytes.
 */
public class TrafficString {

	private TrafficString() {
	}

	/** E.g. 1572864 gives "1.5M", 512 gives "512B"; negative values count as 0. */
	public static String format(long bytes) {
		if (bytes < 0)
			bytes = 0;
		DecimalFormat df = new DecimalFormat("#.##");
		if (bytes < 1024)
			return bytes + "B";
		if (bytes < 1024L * 1024)
			return df.format(bytes / 1024.0) + "K";
		if (bytes < 1024L * 1024 * 1024)
			return df.format(bytes / (1024.0 * 1024)) + "M";
		return df.format(bytes / (1024.0 * 1024 * 1024)) + "G";
	}
}
