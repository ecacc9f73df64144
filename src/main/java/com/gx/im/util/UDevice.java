/*
 * Builds a device identifier once and caches it in a static field. It uses the telephony device id
 * when that id is usable; otherwise it hashes the id, Android id and phone number with MD5 and
 * reshapes the hex in getSoftwareUUID. encrypt and bytes2Hex do the hashing and hex formatting.
 */
package com.gx.im.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class UDevice {
	public static final String TAG = "EncryptUtil";
	public static final String SHA1 = "SHA-1";
	public static final String MD5 = "MD5";
	public final static String DEFAULT_DEVICE_ID = "66668888";
	private static String sDeviceId;

	/**
	 * Because of the cache, only the first call's context matters. Without a TelephonyManager the
	 * default id is cached and returned from then on.
	 */
	public static String getDeviceId(Context context) {
		if (sDeviceId != null) {
			return sDeviceId;
		}

		sDeviceId = DEFAULT_DEVICE_ID;
		String deviceUUID = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			// A null id becomes the empty string here, so the hashed id is used instead.
			String rawImei = tm.getDeviceId();
			String szImei = rawImei == null ? "" : rawImei;
			if (!TextUtils.isEmpty(szImei)
					&& !"000000000000000".equals(szImei)) {
				sDeviceId = szImei;
			} else {
				// Concatenating with "" turns a null number or Android id into the text "null"
				// instead of throwing.
				String sPhoneNum = "" + tm.getLine1Number();
				String sAndroidId = ""
						+ Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
				deviceUUID = encrypt(szImei + sAndroidId + sPhoneNum, MD5);
				sDeviceId = getSoftwareUUID(deviceUUID);
			}
		}

		return sDeviceId;
	}

	// 格式为 "D0" + 前半部分 + 按第3位字符选出的4个字符 + 后半部分，全部大写
	private static String getSoftwareUUID(String deviceUUID) {
		StringBuffer software_uuid = new StringBuffer();
		
		software_uuid.append("D0");
		software_uuid.append(deviceUUID.substring(0 , deviceUUID.length() / 2));
		
		// For a 32-character hash, the third character gives start_index 0 to 15. For example, 'a'
		// gives 10, which picks indexes 11, 19, 27 and 35 % 32 = 3, for a 38-character result.
		int start_index = Integer.parseInt(Character.toString(deviceUUID.charAt(2)), 16);
		for (int i = 0; i < 4 ; i++) {
			int bit_idx = (start_index + 1 + i * 8) % deviceUUID.length();
			software_uuid.append(deviceUUID.charAt(bit_idx));
		}
		
		software_uuid.append(deviceUUID.substring(deviceUUID.length() / 2));
		
		String retStr = software_uuid.toString().toUpperCase(Locale.ENGLISH);
		return retStr;
	}
	
	/**
	 * A null or empty algorithm name falls back to MD5, and an unknown name returns null. getBytes
	 * uses the platform default charset.
	 */
	public static String encrypt(String strSrc, String encName) {
		MessageDigest md = null;
		String strDes = null;

		byte[] bt = strSrc.getBytes();
		try {
			if (encName == null || encName.equals("")) {
				encName = MD5;
			}
			md = MessageDigest.getInstance(encName);
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Invalid algorithm.");
			Log.d(TAG, "", e);
			return null;
		}
		return strDes;
	}

	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0, btsLength = bts.length; i < btsLength; i++) {
			// Masking with 0xFF maps a negative byte to 0..255. A single digit gets a leading zero
			// so that each byte gives two characters, for example 0x0A becomes "0a".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

}
