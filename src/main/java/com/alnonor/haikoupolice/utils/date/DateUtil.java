package com.alnonor.haikoupolice.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {

	/**
	 * Signed whole days from date2 to date1 (both "yyyy-MM-dd"): negative when date1 is before
	 * date2, 0 for the same day. Unparsable dates give 0.
	 */
	public static int getIntervalDays_(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat(DateStyle.YYYY_MM_DD.getValue());
		try {
			Date d1 = format.parse(date1);
			Date d2 = format.parse(date2);
			// Rounded, so a daylight-saving hour does not change the count.
			return (int) Math.round((d1.getTime() - d2.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
