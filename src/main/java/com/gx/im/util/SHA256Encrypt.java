package com.gx.im.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Encrypt {

	/**
	 * The 32-byte SHA-256 digest of the UTF-8 bytes of str. Passwords go to the server as this
	 * digest.
	 */
	public static byte[] getHash(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return digest.digest(str.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
