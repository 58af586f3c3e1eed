/*
 * Formats millisecond timestamps into text using two shared SimpleDateFormat patterns, and every
 * helper funnels through formatWith, which wraps the time in a Date.
 */
package com.gardevik.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Throws so that no instance can ever be created, since all members are static.
	 */
	private DateUtil() {
		throw new AssertionError();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static String formatTime(final long time) {
		return formatWith(time, DATE_TIME_FORMAT);
	}

	/**
	 * The format uses the device's default time zone, so the same timestamp can print differently
	 * on differently configured devices.
	 */
	public static String formatWith(final long time,
			final SimpleDateFormat format) {
		return format.format(new Date(time));
	}

	public static String formatNow(final SimpleDateFormat format) {
		return formatWith(currentTime(), format);
	}

	public static String nowDateTime() {
		return formatTime(currentTime());
	}
}
