package com.pritevio.common.tools.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date parsing and formatting with SimpleDateFormat patterns.
 */
public class DateUtil {

	public static Date getDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/**
	 * The current time in the pattern, e.g. "yyyyMM".
	 */
	public static String getStringFormat(String pattern) {
		return getStringFormat(new Date(), pattern);
	}

	public static String getStringFormat(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * The date as UTC text "yyyy-MM-dd'T'HH:mm:ss'Z'", the form document properties take back.
	 */
	public static String getSimpleDateString(Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
