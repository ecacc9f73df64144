package com.alnonor.haikoupolice.utils;

/**
 * Check of a scanned ID number before the check-in result screen opens.
 */
public class IDCardUtil {

	public static boolean isIDCard(String idCard) {
		return IdcardUtils.validateCard(idCard);
	}
}
