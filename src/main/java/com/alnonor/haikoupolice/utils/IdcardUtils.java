package com.alnonor.haikoupolice.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mainland resident ID numbers (GB 11643): 18 characters (17 digits and an ISO 7064 MOD 11-2
 * check character 0-9 or X) or the old 15-digit form (two-digit year, no check character).
 */
public class IdcardUtils {

	private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
	/**
	 * First two digits: province-level codes.
	 */
	private static final String[] PROVINCES = {"11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

	/**
	 * True for a valid 18- or 15-character number.
	 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String card = idCard.trim();
		if (card.length() == 18) {
			return validateIdCard18(card);
		}
		if (card.length() == 15) {
			return validateIdCard15(card);
		}
		return false;
	}

	/**
	 * Province code, birth date (not in the future) and check character of an 18-character
	 * number; a lower-case x is accepted.
	 */
	public static boolean validateIdCard18(String idCard) {
		if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		if (!isProvince(idCard.substring(0, 2)) || !isBirthday(idCard.substring(6, 14), "yyyyMMdd")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * POWER[i];
		}
		return CHECK[sum % 11] == Character.toUpperCase(idCard.charAt(17));
	}

	private static boolean validateIdCard15(String idCard) {
		return idCard.matches("^\\d{15}$") && isProvince(idCard.substring(0, 2))
				&& isBirthday("19" + idCard.substring(6, 12), "yyyyMMdd");
	}

	/**
	 * "男" or "女" from the 17th digit (odd: male), the way the card itself prints the sex;
	 * "" for a number that is not 18 characters long.
	 */
	public static String getGenderByIdCard(String idCard) {
		if (idCard == null || idCard.length() != 18 || !Character.isDigit(idCard.charAt(16))) {
			return "";
		}
		return (idCard.charAt(16) - '0') % 2 != 0 ? "男" : "女";
	}

	private static boolean isProvince(String code) {
		for (String p : PROVINCES) {
			if (p.equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isBirthday(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			Date birth = format.parse(date);
			return !birth.after(new Date()) && date.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
