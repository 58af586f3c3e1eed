/*
 * Opens userinfo.db at version 1 and creates the user_info table on first open. SQLite assigns
 * info_id, openDate is an integer and the other columns are text.
 */
package com.gardevik.norm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 上传失败的用户信息缓存表 user_info, 列的顺序与 DBManager.add 一致。
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "userinfo.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info"
				+ "(info_id INTEGER PRIMARY KEY AUTOINCREMENT, appFlag TEXT, deviceid TEXT,"
				+ " phonenum TEXT, longitudeAndLatitude TEXT, phoneModel TEXT, appVersions TEXT,"
				+ " sdk TEXT, openDate INTEGER)");
	}

	/**
	 * Left empty: with the version fixed at 1, this is not called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
