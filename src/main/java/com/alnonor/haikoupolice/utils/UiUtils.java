/*
 * Appends each array element to the given list in order, keeping duplicates, and returns that same
 * list.
 */
package com.alnonor.haikoupolice.utils;

import java.util.ArrayList;

/**
 * 将String数组转化为ArrayList
 * 
 */
public class UiUtils {
	public static ArrayList<String> getList(ArrayList<String> arrays, String[] stringArry) {
		for (String ss : stringArry) {
			arrays.add(ss);
		}
		return arrays;
	}
}
