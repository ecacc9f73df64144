package com.alnonor.im.tool;

import android.os.Environment;

import com.alnonor.haikoupolice.ZApp;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Storage locations. Files live under the app's external files directory when storage is
 * mounted, else under its internal files directory.
 */
public class USDCard {

	private USDCard() {
	}

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The directory for one kind of file ("pictures", "videos", "audios", "files", "maps",
	 * "errorLog"), created if needed, with a trailing separator.
	 */
	public static String getPath(String type) {
		File root = null;
		if (isSDCardEnable()) {
			root = ZApp.getInstance().getExternalFilesDir(null);
		}
		if (root == null) {
			root = ZApp.getInstance().getFilesDir();
		}
		File dir = new File(root, type);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/** A byte count as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB". */
	public static String getFormatSize(double size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024)
			return df.format(size) + "B";
		double kb = size / 1024;
		if (kb < 1024)
			return df.format(kb) + "KB";
		double mb = kb / 1024;
		if (mb < 1024)
			return df.format(mb) + "MB";
		return df.format(mb / 1024) + "GB";
	}
}
