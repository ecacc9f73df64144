package com.gx.im.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * RSA for the connection handshake: the client makes a key pair, sends the public key, and the
 * server encrypts its first message with it (RSA/ECB/PKCS1Padding, each block at most the
 * modulus length minus 11 bytes).
 */
public class RSAUtils {
	private static final int KEY_SIZE = 2048;
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";

	/**
	 * A new key pair: "public" holds the RSAPublicKey, "private" the RSAPrivateKey.
	 */
	public static HashMap<String, Object> getKeys() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(KEY_SIZE);
		KeyPair pair = generator.generateKeyPair();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("public", pair.getPublic());
		map.put("private", pair.getPrivate());
		return map;
	}

	/**
	 * Decrypts the first len bytes of data, block by block; each block is as long as the key's
	 * modulus.
	 */
	public static byte[] decryptByPrivateKey(byte[] data, int len, RSAPrivateKey privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		int block = (privateKey.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < len; off += block) {
			out.write(cipher.doFinal(data, off, Math.min(block, len - off)));
		}
		return out.toByteArray();
	}
}
