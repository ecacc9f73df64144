package com.alnonor.im.tool;

import java.security.MessageDigest;

/**
 * Message digests as lower-case hex.
 */
public class UEncrypt {

	private UEncrypt() {
	}

	/** Digest of the UTF-8 bytes of text with the named algorithm (e.g. "MD5"); "" on failure. */
	public static String encrypt(String text, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
