/*
 * Formats dates with a new SimpleDateFormat on each call, in the default locale and time zone, so
 * no formatter is shared between threads.
 */
package com.gardevik.norm.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String dateToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 当前时间的毫秒数, 以文本保存
	 */
	public static String getTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String longToStringTime(long millis, String format) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}
}
