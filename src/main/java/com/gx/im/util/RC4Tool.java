package com.gx.im.util;

import java.nio.charset.Charset;

/**
 * RC4 stream cipher. One instance serves one direction of a connection: the keystream runs on
 * across calls to cypher_byte, so the bytes of a stream may be passed in pieces of any size.
 * Encrypting and decrypting are the same operation.
 */
public class RC4Tool {
	private final int[] mState = new int[256];
	private int mI = 0;
	private int mJ = 0;

	/**
	 * Key scheduling. The key bytes are the ISO-8859-1 bytes of key (see
	 * CommonUtils.byteStringToString). Restarts the keystream.
	 */
	public void initKey(String key) {
		byte[] k = key.getBytes(Charset.forName("ISO-8859-1"));
		for (int i = 0; i < 256; i++) {
			mState[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + mState[i] + (k[i % k.length] & 0xFF)) & 0xFF;
			int t = mState[i];
			mState[i] = mState[j];
			mState[j] = t;
		}
		mI = 0;
		mJ = 0;
	}

	/**
	 * Returns a new array holding the first len bytes of data XORed with the next len keystream
	 * bytes.
	 */
	public byte[] cypher_byte(byte[] data, int len) {
		byte[] out = new byte[len];
		for (int n = 0; n < len; n++) {
			mI = (mI + 1) & 0xFF;
			mJ = (mJ + mState[mI]) & 0xFF;
			int t = mState[mI];
			mState[mI] = mState[mJ];
			mState[mJ] = t;
			out[n] = (byte) (data[n] ^ mState[(mState[mI] + mState[mJ]) & 0xFF]);
		}
		return out;
	}
}
