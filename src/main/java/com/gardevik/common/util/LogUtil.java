package com.gardevik.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Static-only logger. Every call goes to logcat, and levels that pass write() are also appended to
 * LOG_FILE_NAME in the external storage root.
 */
public class LogUtil {

	public static final boolean ERROR = true;
	public static final boolean WARN = true;
	public static final boolean INFO = true;
	public static final boolean DEBUG = true;

	/**
	 * Level values rise with severity. write() compares them numerically against FILE_LOG_LEVEL,
	 * so their order matters more than the exact bits.
	 */
	final static int LOG_LEVEL_DEBUG = 0x02;
	final static int LOG_LEVEL_ERROR = 0x10;
	final static int LOG_LEVEL_INFO = 0x04;
	final static int LOG_LEVEL_WARN = 0x08;
	final static String LOG_FILE_NAME = "CloudBuilding.log";

	static final int LOGCAT_LEVEL = 2;
	static final int FILE_LOG_LEVEL = LOG_LEVEL_ERROR;
	/**
	 * Each %t takes its own argument, so the date is passed twice: %tF prints year-month-day and
	 * %tT prints hours:minutes:seconds, e.g. "[YYYY-MM-DD HH:MM:SS][E][main:Foo]message".
	 */
	static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";

	final static String TAG = LogUtil.class.getSimpleName();
	static PrintStream logStream;
	private static final String LOG_TAG_STRING = "CloudBuilding";
	static boolean initialized = false;

	public static void d(String tag, String msg) {
		// The thread name goes in front of the caller's tag, e.g. "main:Foo". Logcat sees the
		// fixed LOG_TAG_STRING, so the real tag appears only inside the message.
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.d(LOG_TAG_STRING, tag + " : " + msg);
		write(LOG_LEVEL_DEBUG, tag, msg, null);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log. Can be the Class Name which print the log
	 * @param msg
	 *            Log detail
	 * @param throwable
	 *            Exception detail
	 */
	public static void d(String tag, String msg, Throwable throwable) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.d(LOG_TAG_STRING, tag + " : " + msg, throwable);
		write(LOG_LEVEL_DEBUG, tag, msg, throwable);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 */
	public static void v(String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.v(LOG_TAG_STRING, tag + " : " + msg);
		write(LOG_LEVEL_DEBUG, tag, msg, null);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 * @param throwable
	 *            Exception detail
	 */
	public static void v(String tag, String msg, Throwable throwable) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.v(LOG_TAG_STRING, tag + " : " + msg, throwable);
		write(LOG_LEVEL_DEBUG, tag, msg, throwable);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 */
	public static void i(String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.i(LOG_TAG_STRING, tag + " : " + msg);
		write(LOG_LEVEL_INFO, tag, msg, null);
	}
	
	/**
	 * Unlike i(), this passes the thread-prefixed tag as the logcat tag itself, so these lines do
	 * not appear under LOG_TAG_STRING.
	 */
	public static void I(String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.i(tag, msg);
		write(LOG_LEVEL_INFO, tag, msg, null);
	}
	
	/**
	 * logTag replaces LOG_TAG_STRING in logcat only. The file entry still uses the thread-prefixed
	 * tag.
	 */
	public static void i(String logTag, String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.i(logTag, tag + " : " + msg);
		write(LOG_LEVEL_INFO, tag, msg, null);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 * @param throwable
	 *            Exception detail
	 */
	public static void i(String tag, String msg, Throwable throwable) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.i(LOG_TAG_STRING, tag + " : " + msg, throwable);
		write(LOG_LEVEL_INFO, tag, msg, throwable);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 */
	public static void w(String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.w(LOG_TAG_STRING, tag + " : " + msg);
		write(LOG_LEVEL_WARN, tag, msg, null);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 * @param throwable
	 *            Exception detail
	 */
	public static void w(String tag, String msg, Throwable throwable) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.w(LOG_TAG_STRING, tag + " : " + msg, throwable);
		write(LOG_LEVEL_WARN, tag, msg, throwable);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 */
	public static void e(String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.e(LOG_TAG_STRING, tag + " : " + msg);
		write(LOG_LEVEL_ERROR, tag, msg, null);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 * @param throwable
	 *            Exception detail
	 */
	public static void e(String tag, String msg, Throwable throwable) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.e(LOG_TAG_STRING, tag + " : " + msg, throwable);
		write(LOG_LEVEL_ERROR, tag, msg, throwable);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 */
	public static void wtf(String tag, String msg) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.wtf(LOG_TAG_STRING, tag + " : " + msg);
		write(LOG_LEVEL_ERROR, tag, msg, null);
	}

	/**
	 * This method is used to send the log to logcat; levels from
	 * FILE_LOG_LEVEL up also go to the log file.
	 * 
	 * @param tag
	 *            The tag of the log
	 * @param msg
	 *            Log detail
	 * @param throwable
	 *            Exception detail
	 */
	public static void wtf(String tag, String msg, Throwable throwable) {
		tag = Thread.currentThread().getName() + ":" + tag;
		Log.wtf(LOG_TAG_STRING, tag + " : " + msg, throwable);
		write(LOG_LEVEL_ERROR, tag, msg, throwable);
	}

	/**
	 * v() and d() both use LOG_LEVEL_DEBUG, so both show "V" in the file. An unknown level yields
	 * an empty string.
	 */
	private static String levelToString(int logLevel) {
		String result = "";
		switch (logLevel) {
		case LOG_LEVEL_DEBUG:
			result = "V";
			break;
		case LOG_LEVEL_ERROR:
			result = "E";
			break;
		case LOG_LEVEL_INFO:
			result = "I";
			break;
		case LOG_LEVEL_WARN:
			result = "W";
			break;
		default:
			break;
		}
		return result;
	}

	private static void write(int logLevel, String tag, String msg, Throwable throwable) {
		// Levels numerically below FILE_LOG_LEVEL stop here, before any attempt to open the
		// stream.
		if (FILE_LOG_LEVEL > logLevel) {
			return;
		}
		// PrintStream swallows IOExceptions, so checkError() is the only sign of a failed write.
		// Clearing initialized makes the next call reopen the file.
		if (!init() || logStream == null || logStream.checkError()) {
			initialized = false;
			return;
		}
		Date now = new Date();
		logStream.printf(LOG_ENTRY_FORMAT, now, now, levelToString(logLevel), tag, msg);
		logStream.println();
		// The stack trace follows the entry line, and a blank line separates it from the next
		// entry.
		if (throwable != null) {
			throwable.printStackTrace(logStream);
			logStream.println();
		}
	}

	/**
	 * Log stream init
	 */
	public static synchronized boolean init() {
		// Returns at once when a stream is already open. Otherwise it repeats the whole open on
		// every call, so an unmounted card costs one attempt per logged line.
		if (!initialized) {
			try {
				File logRoot = getSDRootFile();
				if (logRoot != null) {
					File writeFile = new File(logRoot, LOG_FILE_NAME);
					// Creates the file only if it is absent. The result is ignored because an
					// existing file is simply appended to.
					writeFile.createNewFile();
					Log.d(LOG_TAG_STRING, TAG + " : Log to file : " + writeFile);
					// A stream left from an earlier open is closed before being replaced, so
					// reopening after a write error does not leave the old one open.
					if (null != logStream) {
						logStream.close();
					}
					// Append mode keeps entries from earlier runs. Autoflush pushes each println
					// to disk, so entries survive a crash.
					logStream = new PrintStream(new FileOutputStream(writeFile,
							true), true);
					initialized = true;
				}
			} catch (Exception e) {
				// Any failure leaves initialized false, so the next call tries again.
				Log.e(LOG_TAG_STRING, "init log stream failed", e);
			}

		}
		return initialized;
	}

	/**
	 * This method is used to check whether SD card is available or not.
	 * 
	 * @return true->SD card is available, false->SD card is not available.
	 */
	public static boolean isSdCardAvailable() {
		// Only MEDIA_MOUNTED counts; a read-only mount is reported as unavailable, since the log
		// must be writable.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>
	 * Get external storage directory object.
	 * </p>
	 * <p>
	 * If SdCard is not available, this method will return NULL.
	 * </p>
	 * 
	 * @return If SD card is available, method will return a File object, but if
	 *         SD card is not available, it will return NULL.
	 */
	public static File getSDRootFile() {
		if (isSdCardAvailable()) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * Closes the shared static stream whenever any instance is collected, not state belonging to
	 * that instance.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (logStream != null) {
			logStream.close();
		}
	}
}
