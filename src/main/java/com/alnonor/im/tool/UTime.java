/*
 * Formats dates with shared static SimpleDateFormat patterns, throttles taps through one shared
 * lastClick timestamp, and turns a message time into a chat label. The three tap checks all read
 * and overwrite lastClick, so calling any one of them changes what the next call of any of them
 * returns.
 */
package com.alnonor.im.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UTime {
	
	public static final long TIME = 1000 * 60 * 10000;
	public static final SimpleDateFormat FORMAT_HH_MM = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat FORMAT_MM_DD_HH_MM = new SimpleDateFormat("MM-dd HH:mm");
	public static final SimpleDateFormat FORMAT_LONG_CN_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat FORMAT_SHORT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat FORMAT_YEAR = new SimpleDateFormat("yyyy");
	/**
	 * Time in milliseconds of the last tap seen, accepted or not; set to 0 after a double click.
	 */
	public static long lastClick;
	// yyyy-MM-dd HH:mm:ss
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String format(Date d, SimpleDateFormat format) {
		return format.format(d);
	}

	public static String getYear(Date d) {
		return format(d, FORMAT_YEAR);
	}

	public static String formatTime(long millisCurr) {
		String string;
		try {
			string = sdf.format(new Date(millisCurr / 1000L));
		} catch (Exception e) {
			string = sdf.format(new Date());
		}
		return string;
	}

	/**
	 * 避免重复点击
	 * 
	 * @return
	 */
	public static Boolean avoidMoreTouch() {
		long time = System.currentTimeMillis();
		// Example: taps at 1000 and 1300 ms differ by 300, so this returns false, yet lastClick
		// moves to 1300, so a steady run of taps under 500 ms apart stays rejected.
		if (time - lastClick < 500) {
			lastClick = time;
			return false;
		}
		lastClick = time;
		return true;
	}

	/**
	 * 是否点击重复
	 * 
	 * @return
	 */
	public static Boolean isMoreTouch() {
		long time = System.currentTimeMillis();
		// Same 500 ms test as avoidMoreTouch with the result inverted.
		if (time - lastClick < 500) {
			lastClick = time;
			return true;
		}
		lastClick = time;
		return false;
	}

	/**
	 * 双击
	 * 
	 * @return
	 */
	public static Boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClick < 300) {
			// Resetting to 0 makes a third quick tap compare against 0, so it starts a new pair
			// instead of counting as another double click.
			lastClick = 0;
			return true;
		}
		lastClick = time;
		return false;
	}

	public static String convertChatTime(long millisCurr) {

		final long time = millisCurr / 1000;
		// 获取当前时间
		long curTime = System.currentTimeMillis();
		String showTimeFormat = "";
		// Under two minutes of difference gives the fixed "just now" label; otherwise the label
		// depends on the calendar day.
		if (curTime - time < 2 * 60 * 1000) {
			showTimeFormat = "刚刚";
		} else {
			// 处理时间
			Date mayTime = new Date(time);
			Date today = new Date();
			String mayTime_FORMAT_SHORT = UTime.format(mayTime, UTime.FORMAT_SHORT);
			String mayTime_FORMAT_SHORT_YEAR = UTime.getYear(mayTime);
			if (mayTime_FORMAT_SHORT == null || mayTime_FORMAT_SHORT.trim().toString().equals("")) {
				// Nothing to format: the result stays empty.
			} else {
				String today_str = UTime.format(today, UTime.FORMAT_SHORT);
				String thisYear_str = UTime.getYear(today);
				// Days are compared as yyyy-MM-dd strings in the default time zone. Within the
				// current year the label is HH:mm for today, HH:mm with a prefix for the two days
				// before, else MM-dd HH:mm. Since the year test comes first, the previous year's
				// last day shows the full form even on the first of January.
				if (mayTime_FORMAT_SHORT_YEAR.equals(thisYear_str)) {
					Calendar calLastDay = Calendar.getInstance();
					calLastDay.setTime(today);
					calLastDay.add(Calendar.DAY_OF_YEAR, -1);
					String lastDay = UTime.format(calLastDay.getTime(), UTime.FORMAT_SHORT);
					Calendar calPreviousDay = Calendar.getInstance();
					calPreviousDay.setTime(today);
					calPreviousDay.add(Calendar.DAY_OF_YEAR, -2);
					String previousDay = UTime.format(calPreviousDay.getTime(), UTime.FORMAT_SHORT);
					if (mayTime_FORMAT_SHORT.equals(today_str)) {
						showTimeFormat = UTime.format(mayTime, UTime.FORMAT_HH_MM);
					} else if (mayTime_FORMAT_SHORT.equals(lastDay)) {
						showTimeFormat = "昨天 " + UTime.format(mayTime, UTime.FORMAT_HH_MM);
					} else if (mayTime_FORMAT_SHORT.equals(previousDay)) {
						showTimeFormat = "前天 " + UTime.format(mayTime, UTime.FORMAT_HH_MM);
					} else {
						showTimeFormat = UTime.format(mayTime, UTime.FORMAT_MM_DD_HH_MM);
					}
				} else {
					showTimeFormat = UTime.format(mayTime, UTime.FORMAT_LONG_CN_1);
				}
			}
		}
		return showTimeFormat;
	}
}
