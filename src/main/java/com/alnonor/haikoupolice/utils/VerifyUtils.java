package com.alnonor.haikoupolice.utils;

import java.util.regex.Pattern;

/**
 * Phone number checks of the forms.
 */
public class VerifyUtils {

	/**
	 * Mainland mobile number: 11 digits starting 13, 14, 15, 17 or 18 (the rule the login form
	 * uses).
	 */
	private static final Pattern MOBILE = Pattern.compile("^(13|14|15|17|18)\\d{9}$");

	/**
	 * Landline: 7 or 8 digits, optionally led by a 3- or 4-digit area code starting with 0,
	 * with or without a '-' (e.g. 0898-66668888, 089866668888, 66668888).
	 */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
