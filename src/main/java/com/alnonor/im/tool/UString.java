package com.alnonor.im.tool;

import android.content.res.Resources;

import java.text.DateFormat;
import java.util.Date;

public class UString {
	private UString() {
	}

	@SuppressWarnings( { "SameParameterValue" })
	public static String getQuantityString(Resources res, int arrayResId, long quantity) {
		String[] items = res.getStringArray(arrayResId);

		String lang = res.getConfiguration().locale.getLanguage();
		if ("ru".equals(lang) && items.length == 3) {
			// Examples: 21 gives 1, so items[0]; 22 gives items[1]; 11 and 112 (which becomes 12)
			// give items[2].
			long lastTwo = quantity % 100;
			if (lastTwo >= 20) {
				lastTwo = lastTwo % 10;
			}
			if (lastTwo == 1) {
				return items[0];
			} else if (lastTwo >= 2 && lastTwo < 5) {
				return items[1];
			} else {
				return items[2];
			}
		} else if (("cs".equals(lang) || "pl".equals(lang)) && items.length == 3) {
			if (quantity == 1) {
				return items[0];
			} else if ("pl".equals(lang)
					? (quantity % 10 >= 2 && quantity % 10 <= 4 && (quantity % 100 < 12 || quantity % 100 > 14))
					: (quantity >= 2 && quantity <= 4)) {
				return items[1];
			} else {
				return items[2];
			}
		} else {
			if (quantity == 1) {
				return items[0];
			} else {
				return items[1];
			}
		}
	}

	public static String escapeHtml(String s) {
		StringBuilder buf = new StringBuilder();
		// s must not be null. The loop walks by code point, so a surrogate pair becomes one
		// reference: U+1F600 gives "&#128512;", and é gives "&#233;".
		for (int offset = 0, length = s.length(); offset < length;) {
			int codePoint = Character.codePointAt(s, offset);
			// Escape the HTML special chars.
			if (codePoint == '\"') {
				buf.append("&quot;");
			} else if (codePoint == '&') {
				buf.append("&amp;");
			} else if (codePoint == '<') {
				buf.append("&lt;");
			} else if (codePoint == '>') {
				buf.append("&gt;");
			} else if (codePoint == '\n') {
				buf.append("<br />");
			} else if (codePoint >= 0 && codePoint < 160) {
				// Below 160: Append the character unmodified.
				buf.append(Character.toChars(codePoint));
			} else {
				// All others: Encode the character as a numerical
				// reference.
				buf.append("&#").append(codePoint).append(';');
			}
			offset += Character.charCount(codePoint);
		}
		return buf.toString();
	}

	private static final DateFormat DATE_TIME = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

	public static String getDateTimeText(Date timeStamp) {
		// DateFormat is not thread-safe, so the shared instance is locked for each call.
		synchronized (DATE_TIME) {
			return DATE_TIME.format(timeStamp);
		}
	}

	private static final DateFormat TIME = DateFormat.getTimeInstance(DateFormat.MEDIUM);

	public static String getTimeText(Date timeStamp) {
		synchronized (TIME) {
			return TIME.format(timeStamp);
		}
	}

	/**
	 * Displays only time (without date) if the specified timestamp is less
	 * than 20 hours old. Otherwise returns date and time.
	 *
	 * @param timeStamp
	 *            the source time
	 * @return formatted string
	 */
	public static String getSmartTimeText(Date timeStamp) {
		if (timeStamp == null) {
			return "";
		}
		Date d = new Date();
		long time = d.getTime() - timeStamp.getTime();

		// 20 * 3600 * 1000 = 72,000,000 ms, which fits in an int. A future timestamp has a
		// negative age and shows the time only.
		if (time < 20 * 3600 * 1000) {
			return getTimeText(timeStamp);
		} else {
			return getDateTimeText(timeStamp);
		}
	}

	/**
	 * Reduce the name. chopping off all characters starting from "@"
	 *
	 * @param name
	 * @return
	 */
	public static String getReducedName(String name) {
		if (name == null)
			return null;

		// Example: "user@host" gives "user", and "@host" gives "".
		String bareName = new String(name);
		int at = name.indexOf("@");
		if (at != -1) {
			bareName = name.substring(0, at);
		}

		return bareName;
	}

	/**
	 * Reduce the name. chopping off all characters starting from "@"
	 *
	 * @param name
	 * @return
	 */
	public static String getSimpleName(String name) {
		return getReducedName(name);
	}

	/**
	 * Remove ' ' and '\n' from the both side of the {@code text}
	 *
	 * @param text
	 * @return
	 */
	public static String getTrimedText(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		String trimed = new String(text);
		int first = 0;
		int last = trimed.length();
		// Only ' ' and '\n' are stripped; tabs and '\r' stay. "  a \n" gives "a", and an all-blank
		// input gives "".
		while (first < last && ((trimed.charAt(first) == ' ') || (trimed.charAt(first) == '\n'))) {
			first++;
		}
		while (first < last && ((trimed.charAt(last - 1) == ' ') || (trimed.charAt(last - 1) == '\n'))) {
			last--;
		}
		return trimed.substring(first, last);
	}
}
