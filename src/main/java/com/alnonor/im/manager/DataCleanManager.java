package com.alnonor.im.manager;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app stored locally ("清空数据" in the account settings): caches, databases,
 * shared preferences and files. The directories themselves stay.
 */
public class DataCleanManager {

	private DataCleanManager() {
	}

	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		File dataDir = context.getFilesDir().getParentFile();
		deleteContents(new File(dataDir, "databases"));
		deleteContents(new File(dataDir, "shared_prefs"));
		deleteContents(context.getFilesDir());
		deleteContents(context.getExternalFilesDir(null));
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteContents(f);
			f.delete();
		}
	}
}
