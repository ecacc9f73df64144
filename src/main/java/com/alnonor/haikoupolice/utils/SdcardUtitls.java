package com.alnonor.haikoupolice.utils;

import com.alnonor.haikoupolice.ZApp;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Folders of the alarm evidence (audios, photos, videos, words, download, cache) under the app's
 * external files dir. Every path ends in "/" so a file name can be appended directly.
 */
public class SdcardUtitls {

	public static String getSDCardPath() {
		return ZApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + File.separator;
	}

	/**
	 * getSDCardPath() + dir, ending in "/"; the folder is created when missing.
	 */
	public static String getPath(String dir) {
		String path = getSDCardPath() + dir;
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * A byte count as text: "512B", "1.5KB", "2.25MB", "1.01GB".
	 */
	public static String getFormatSize(double size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return df.format(size) + "B";
		}
		double kb = size / 1024;
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024) + "GB";
	}
}
