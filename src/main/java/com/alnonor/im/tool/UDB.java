package com.alnonor.im.tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files under the app's data directory (databases, prefs, files) into the debug log.
 */
public class UDB {

	private UDB() {
	}

	public static List<File> getFiles(File dir) {
		List<File> result = new ArrayList<File>();
		collect(dir, result);
		return result;
	}

	private static void collect(File dir, List<File> result) {
		if (dir == null)
			return;
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				collect(f, result);
			} else {
				result.add(f);
				UL.d("file: " + f.getAbsolutePath() + " " + f.length());
			}
		}
	}
}
