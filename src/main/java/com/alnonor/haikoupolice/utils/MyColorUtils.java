package com.alnonor.haikoupolice.utils;

import java.util.Random;

/**
 * Background colours as "#RRGGBB" strings for Color.parseColor.
 */
public class MyColorUtils {

	private static final String[] COLORS = {"#5CACEE", "#66CDAA", "#F4A460", "#EE6A50", "#9F79EE",
			"#43CD80", "#FF8C69", "#6CA6CD", "#CD96CD", "#EEB422"};
	private static final Random random = new Random();

	public static String getRandomColor() {
		return COLORS[random.nextInt(COLORS.length)];
	}

	/**
	 * The colour for position index; the palette repeats.
	 */
	public static String getIndexColor(int index) {
		return COLORS[Math.abs(index) % COLORS.length];
	}
}
