package com.alnonor.haikoupolice.utils;

import java.io.File;
import java.io.IOException;

/**
 * The disk cache of downloaded alarm evidence, in SdcardUtitls.getPath("cache"), one value per
 * entry, at most 100 MB.
 */
public class DiskUtil {

	private static final long MAX_SIZE = 100L * 1024 * 1024;
	private static DiskUtil instance;

	public DiskLruCache mDiskCache;

	private DiskUtil() {
		try {
			mDiskCache = DiskLruCache.open(new File(SdcardUtitls.getPath("cache")), 1, 1, MAX_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DiskUtil getIntance() {
		if (instance == null) {
			instance = new DiskUtil();
		}
		return instance;
	}
}
