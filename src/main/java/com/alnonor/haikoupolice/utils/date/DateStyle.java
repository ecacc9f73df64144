/*
 * Pattern strings read through getValue(); DateUtil parses its day strings with YYYY_MM_DD.
 */
package com.alnonor.haikoupolice.utils.date;

/**
 * Date patterns for SimpleDateFormat.
 */
public enum DateStyle {

	YYYY_MM_DD("yyyy-MM-dd");

	private final String value;

	DateStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
