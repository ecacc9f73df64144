/*
 * Computes the MD5 digest of a file's contents as a hex string, using one MessageDigest created
 * when the class loads.
 */
package com.gx.im.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	static MessageDigest messageDigest = null;
	static {
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Synchronized because every call shares the one digest, and reset clears state left by an
	 * earlier failed call. The file is read in 8192-byte chunks, so memory use does not grow with
	 * file size. Returns null if the file cannot be opened or read.
	 */
	public static synchronized String getMD5(File f) {
		String md5Result = null;
		FileInputStream in = null;
		try {
			messageDigest.reset();
			in = new FileInputStream(f);
			byte[] buffer = new byte[8192];
			int tempLen;
			while ((tempLen = in.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, tempLen);
			}
			md5Result = CommonUtils.bytesToHexString(messageDigest.digest());
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return md5Result;
	}
}
