/*
 * Answers connectivity questions through the system ConnectivityManager and reads the preferred
 * APN from the telephony content provider. isConnected and isWifi share getActiveNetworkInfo,
 * which returns null for a null context or a missing service, so both then report false.
 * isNetworkConnected queries the service itself and turns any exception into false.
 */
package com.gardevik.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetworkUtil {

	private static final String TAG = "NetworkUtil";

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Wi-Fi is recognised only when the type name equals the exact, case-sensitive string
		// WIFI.
		return info != null && info.isConnected() && info.getTypeName().equals("WIFI");
	}
	
	/**
	 * Reads only the first row of the preferred APN. Returns null when the query yields no cursor
	 * or no row.
	 */
	public static Apn getPreferredApn(Context context) {
		Apn apn = null;
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);
		// On a fresh cursor, moveToNext moves to the first row and returns false when there is
		// none, leaving apn null.
		if (cursor != null && cursor.moveToNext()) {
			apn = new Apn();
			apn.name = cursor.getString(cursor.getColumnIndex("name"));
			apn.apn = cursor.getString(cursor.getColumnIndex("apn"));
			apn.proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			apn.type = cursor.getString(cursor.getColumnIndex("type"));
		}
		return apn;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo info = null;
		if (context != null) {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				info = conn.getActiveNetworkInfo();
			}
		}
		return info;
	}
	
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo activeNetworkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
					// Returns true only when isConnected holds and the state is explicitly
					// CONNECTED.
					if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		} catch (Exception e) {
			// Failures such as a null context are logged at error level and fall through to false.
			Logger.error(TAG, "", e);
		}
		return false;
	}
	
	/**
	 * Plain holder for the four text columns read from the preferred-APN row.
	 */
	public static class Apn {
		public String name, apn, proxy, type;

		@Override
		public String toString() {
			return "APN [apn=" + apn + ", name=" + name + ", proxy=" + proxy
					+ ", type=" + type + "]";
		}
	}
}
