/*
 * Reads and writes typed values in the app's default SharedPreferences for the given context. Each
 * getter returns the caller's default (null for strings) when the preferences object is null or
 * the key is absent. Each setter writes one key through an editor and returns the result of
 * commit.
 */
package com.gardevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceUtil {
	/**
	 * Private and empty, so the static helpers are used without an instance.
	 */
	private PreferenceUtil() {

	}

	public static float getFloat(Context context, String key, float defaultValue) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			// Like the other typed getters, this throws ClassCastException if the key holds a
			// value of a different type.
			return sharedPreferences.getFloat(key, defaultValue);
		}

		return defaultValue;
	}

	public static int getInt(Context context, String key, int defaultValue) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			return sharedPreferences.getInt(key, defaultValue);
		}

		return defaultValue;
	}

	public static long getLong(Context context, String key, long defaultvalue) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			return sharedPreferences.getLong(key, defaultvalue);
		}

		return defaultvalue;
	}

	public static String getString(Context context, String key) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			// There is no default parameter, so a missing key yields null and callers must handle
			// it.
			return sharedPreferences.getString(key, null);
		}

		return null;
	}

	/**
	 * Returns true only when the key is non-empty and commit succeeds.
	 */
	public static boolean putString(Context context, String key, String value) {

		boolean bRet = false;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Only putString checks the key; a null or empty key returns false without writing
		// anything.
		if (sharedPreferences != null && !StringUtil.isEmpty(key)) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(key, value);
			// commit writes synchronously and returns false if storing failed; the other setters
			// follow the same pattern.
			bRet = edit.commit();
		}

		return bRet;
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (preferences != null) {
			return preferences.getBoolean(key, defaultValue);
		}

		return defaultValue;
	}

	/**
	 * Unlike putString, this does not check whether the key is empty before writing.
	 */
	public static boolean putFloat(Context context, String key, float value) {

		boolean bRet = false;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putFloat(key, value);
			bRet = edit.commit();
		}

		return bRet;
	}

	public static boolean putInt(Context context, String key, int value) {

		boolean bRet = false;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putInt(key, value);
			bRet = edit.commit();
		}

		return bRet;
	}

	public static boolean putLong(Context context, String key, long value) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putLong(key, value);
			bRet = edit.commit();
		}

		return bRet;
	}

	public static boolean putBoolean(Context context, String key, boolean value) {

		boolean bRet = false;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(key, value);
			bRet = edit.commit();
		}

		return bRet;
	}
}
