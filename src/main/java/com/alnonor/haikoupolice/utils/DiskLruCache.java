package com.alnonor.haikoupolice.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A size-bounded file cache. Each entry has valueCount values; value i of key lives in the file
 * key + i (e.g. "abc0") in the cache directory, which is where readers look for it. An edit
 * writes key + i + ".tmp" and commit() renames it into place, so a reader never sees a partial
 * value. The last-modified time orders the entries: get() touches an entry, and when the total
 * size passes maxSize the least recently used entries are deleted.
 */
public final class DiskLruCache {

	private static final String TMP = ".tmp";

	private final File directory;
	private final int valueCount;
	private final long maxSize;

	private DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in directory (created when missing). Unfinished edits left by an earlier
	 * run are deleted.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (maxSize <= 0 || valueCount <= 0) {
			throw new IllegalArgumentException("maxSize <= 0 or valueCount <= 0");
		}
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(TMP)) {
					f.delete();
				}
			}
		}
		return new DiskLruCache(directory, valueCount, maxSize);
	}

	private File cleanFile(String key, int index) {
		return new File(directory, key + index);
	}

	/**
	 * A snapshot of the entry, or null when it is missing or incomplete.
	 */
	public synchronized Snapshot get(String key) throws IOException {
		InputStream[] ins = new InputStream[valueCount];
		long now = System.currentTimeMillis();
		try {
			for (int i = 0; i < valueCount; i++) {
				File f = cleanFile(key, i);
				ins[i] = new FileInputStream(f);
				f.setLastModified(now);
			}
		} catch (FileNotFoundException e) {
			for (InputStream in : ins) {
				Util.closeQuietly(in);
			}
			return null;
		}
		return new Snapshot(ins);
	}

	/**
	 * An editor for key; the values it does not write keep their current content.
	 */
	public synchronized Editor edit(String key) {
		return new Editor(key);
	}

	private synchronized void completeEdit(String key, boolean success) {
		for (int i = 0; i < valueCount; i++) {
			File tmp = new File(directory, key + i + TMP);
			if (success && tmp.exists()) {
				File clean = cleanFile(key, i);
				clean.delete();
				tmp.renameTo(clean);
			} else {
				tmp.delete();
			}
		}
		if (success) {
			trimToSize();
		}
	}

	private void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		List<File> clean = new ArrayList<>();
		for (File f : files) {
			if (f.isFile() && !f.getName().endsWith(TMP)) {
				size += f.length();
				clean.add(f);
			}
		}
		File[] sorted = clean.toArray(new File[clean.size()]);
		Arrays.sort(sorted, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < sorted.length && size > maxSize; i++) {
			size -= sorted[i].length();
			sorted[i].delete();
		}
	}

	/**
	 * The values of one entry, open for reading until close().
	 */
	public final class Snapshot implements java.io.Closeable {
		private final InputStream[] ins;

		private Snapshot(InputStream[] ins) {
			this.ins = ins;
		}

		@Override
		public void close() {
			for (InputStream in : ins) {
				Util.closeQuietly(in);
			}
		}
	}

	/**
	 * Writes the values of one entry; commit() publishes them, abort() drops them.
	 */
	public final class Editor {
		private final String key;

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			if (index < 0 || index >= valueCount) {
				throw new IllegalArgumentException("index " + index);
			}
			return new FileOutputStream(new File(directory, key + index + TMP));
		}

		public void commit() throws IOException {
			completeEdit(key, true);
		}

		public void abort() throws IOException {
			completeEdit(key, false);
		}
	}
}
