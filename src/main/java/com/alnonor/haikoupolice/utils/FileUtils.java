package com.alnonor.haikoupolice.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Deletes a file, or a directory with everything below it. A missing file is ignored.
	 */
	public static void recursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File f : childFiles) {
					recursionDeleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * Copies the asset folder assetDir (with its subfolders) into the directory dir, which is
	 * created when missing. Files already present are overwritten.
	 */
	public static void doCopy(Context context, String assetDir, String dir) throws IOException {
		String[] files = context.getAssets().list(assetDir);
		File outDir = new File(dir);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		if (files == null) {
			return;
		}
		for (String fileName : files) {
			String assetPath = assetDir + "/" + fileName;
			String[] children = context.getAssets().list(assetPath);
			if (children != null && children.length > 0) {
				doCopy(context, assetPath, new File(outDir, fileName).getPath());
				continue;
			}
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = null;
			try {
				out = new FileOutputStream(new File(outDir, fileName));
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.flush();
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
		}
	}
}
