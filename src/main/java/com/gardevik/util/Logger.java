package com.gardevik.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Static logger. Console output uses the fixed TAG, and the caller's tag is folded into the
 * message.
 */
public class Logger {
	private static final String TAG = "CloudBuilding";
	static final String CLASS_TAG = Logger.class.getSimpleName();

	/** enable log output */
	public static final boolean ENABLE_LOG = true;
	/** enable console log output */
	public static final boolean ENABLE_CONSOLE = true;
	/** write log to file when ready */
	public static final boolean ENABLE_FILE = true;
	/** enable detailed trace log print */
	public static final boolean ENABLE_TRACE = true;

	/** log levels used for file records */
	static final int LEVEL_VERBOSE = 2;
	static final int LEVEL_DEBUG = 2;
	static final int LEVEL_INFO = 4;
	static final int LEVEL_WARN = 8;
	static final int LEVEL_ERROR = 16;

	/** minimal log level for write to file */
	static final int MIN_WRITE_LEVEL = LEVEL_ERROR;
	/**
	 * The file sits in the external storage root and is never truncated here.
	 */
	static final String LOG_FILE_NAME = "CloudBuilding.log";
	static final String LOG_LINE_FORMAT = "[%tF %tT][%s][%s]%s";

	static boolean fileLogReady = false;
	static PrintStream logStream;

	/**
	 * get verbosed log level name
	 * 
	 * @param level
	 *            log level
	 * @return verbosed log level name
	 */
	private static String levelName(int level) {
		// Any level without a case maps to an empty name.
		String ln = "";
		switch (level) {
		case LEVEL_VERBOSE:
			ln = "V";
			break;
		case LEVEL_INFO:
			ln = "I";
			break;
		case LEVEL_WARN:
			ln = "W";
			break;
		case LEVEL_ERROR:
			ln = "E";
			break;
		}
		return ln;
	}

	/**
	 * write log to file.The format is:
	 * [date time][level][tag]message, followed by the stack trace if any
	 * 
	 * @param level
	 * @param tag
	 * @param msg
	 * @param e
	 */
	private static void writeRecord(int level, String tag, String msg,
			Throwable e) {
		// Only levels at or above MIN_WRITE_LEVEL reach the file. Opening the file is retried on
		// every record until it succeeds.
		if (level >= MIN_WRITE_LEVEL) {
			if (Logger.initFileLog() && logStream != null
					&& !logStream.checkError()) {
				Date now = new Date();
				// now is passed twice because %tF and %tT each consume one argument. A record
				// looks like "[yyyy-MM-dd HH:mm:ss][I][main:Net]msg".
				logStream.printf(LOG_LINE_FORMAT, now, now, levelName(level),
						tag, msg);

				logStream.println();
				if (e != null) {
					e.printStackTrace(logStream);
					logStream.println();
				}
			} else
				Logger.fileLogReady = false;
		}
	}

	/**
	 * write log of debug level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg) {
		if (ENABLE_LOG) {
			// Prefix with the thread name. For example, tag "Net" on the main thread becomes
			// "main:Net", and the console line reads "main:Net : msg".
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.d(TAG, tag + " : " + msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_DEBUG, tag, msg, null);
			}
		}
	}
	
	/**
	 * write log of information level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void info(String logTag, String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.i(logTag, tag + " : " + msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_INFO, tag, msg, null);
			}
		}
	}

	/**
	 * write log of debug level with throwable object
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void debug(String tag, String msg, Throwable e) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.d(TAG, tag + " : " + msg, e);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_DEBUG, tag, msg, e);
			}
		}
	}

	/**
	 * initialize file log support
	 * 
	 * @return true if it's ready to log to file
	 */
	public synchronized static boolean initFileLog() {
		// Synchronized so that concurrent first calls cannot open two streams. After a successful
		// open the stream is reused until fileLogReady is cleared.
		if (!fileLogReady) {
			try {
				File dir = getExternalStorageDir();
				if (dir != null) {
					File log = new File(dir, LOG_FILE_NAME);
					// This does nothing if the file already exists.
					log.createNewFile();
					android.util.Log
							.d(TAG, CLASS_TAG + " : Log to file : " + log);
					// Close the previous stream before replacing it, since this path also runs
					// after a reset.
					if (null != logStream) {
						logStream.close();
					}
					// Opened in append mode so records accumulate across runs, with autoflush so
					// each println reaches the file.
					logStream = new PrintStream(new FileOutputStream(log, true),
							true);
					fileLogReady = true;
				}
			} catch (Exception e) {
				// On failure fileLogReady stays false, so the caller skips the file and a later
				// record retries.
				android.util.Log.e(TAG, "init log stream failed", e);
			}
		}
		return fileLogReady;
	}

	/**
	 * write log of verbose level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void verbose(String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.v(TAG, tag + " : " + msg);
			}

			if (ENABLE_FILE) {
				writeRecord(LEVEL_VERBOSE, tag, msg, null);
			}
		}
	}

	/**
	 * write log of verbose level with throwable object
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void verbose(String tag, String msg, Throwable e) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.v(TAG, tag + " : " + msg, e);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_VERBOSE, tag, msg, e);
			}
		}
	}

	/**
	 * check if the external storage is mounted
	 * 
	 * @return true if the external storage is mounted
	 */
	public static boolean isExternalStorageMounted() {
		// Only a read-write mount counts. A read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * get external directory if mounted
	 * 
	 * @return external directory if mounted,otherwise null
	 */
	public static File getExternalStorageDir() {
		return isExternalStorageMounted() ? Environment
				.getExternalStorageDirectory() : null;
	}

	/**
	 * write log of information level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.i(TAG, tag + " : " + msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_INFO, tag, msg, null);
			}
		}
	}

	/**
	 * write log of information level with throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void info(String tag, String msg, Throwable e) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.i(TAG, tag + " : " + msg, e);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_INFO, tag, msg, e);
			}
		}
	}

	/**
	 * Uses the thread-prefixed tag itself as the Android tag instead of the fixed TAG.
	 */
	public static void infoWithOwnTag(String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.i(tag, msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_INFO, tag, msg, null);
			}
		}
	}

	/**
	 * write log of warn level with throwable object
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void warn(String tag, String msg, Throwable e) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.w(TAG, tag + " : " + msg, e);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_WARN, tag, msg, e);
			}
		}
	}

	/**
	 * write log of warn level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void warn(String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.w(TAG, tag + " : " + msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_WARN, tag, msg, null);
			}
		}
	}

	/**
	 * write log of error level with throwable object
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void error(String tag, String msg, Throwable e) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.e(TAG, tag + " : " + msg, e);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_ERROR, tag, msg, e);
			}
		}
	}

	/**
	 * write log of error level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void error(String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.e(TAG, tag + " : " + msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_ERROR, tag, msg, null);
			}
		}
	}

	/**
	 * write log of 'what a terrible failure' level with throwable object
	 * 
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void wtf(String tag, String msg, Throwable e) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				// The file record for wtf is written at the ERROR level.
				android.util.Log.wtf(TAG, tag + " : " + msg, e);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_ERROR, tag, msg, e);
			}
		}
	}

	/**
	 * write log of 'what a terrible failure' level
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void wtf(String tag, String msg) {
		if (ENABLE_LOG) {
			tag = Thread.currentThread().getName() + ":" + tag;
			if (ENABLE_CONSOLE) {
				android.util.Log.wtf(TAG, tag + " : " + msg);
			}
			if (ENABLE_FILE) {
				writeRecord(LEVEL_ERROR, tag, msg, null);
			}
		}
	}

	/**
	 * This runs only if an instance is collected. The stream is static and shared by every caller.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (logStream != null) {
			logStream.close();
		}
	}
}
