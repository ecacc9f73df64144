package com.alnonor.haikoupolice.utils;

import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseCopyUtil {

	/**
	 * Copies the helper's database file into folder (created when missing) under the same name.
	 * Returns false when the database has no file or the copy fails.
	 */
	public static boolean copyDB2SDcard(SQLiteOpenHelper helper, String folder) {
		String dbPath = helper.getReadableDatabase().getPath();
		File dbFile = dbPath == null ? null : new File(dbPath);
		if (dbFile == null || !dbFile.exists()) {
			return false;
		}
		File dir = new File(folder);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(dbFile);
			out = new FileOutputStream(new File(dir, dbFile.getName()));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			Util.closeQuietly(in);
			Util.closeQuietly(out);
		}
	}
}
