package com.alnonor.im.tool;

/**
 * Input checks for account forms.
 */
public class UMessage {

	private UMessage() {
	}

	/** A password is 6 to 16 letters, digits or underscores. */
	public static boolean isPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9_]{6,16}");
	}
}
