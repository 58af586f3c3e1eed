/*
 * Opens the application's SQLite database through one lazily created helper and hands table
 * creation to the application object. Any version change drops every user table and recreates the
 * schema through onCreate, so stored rows are lost on upgrade rather than migrated.
 */
package com.gardevik.common.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardevik.common.util.LogUtil;
import com.gardevik.applcation.NormApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String TAG = "DatabaseHelper";
	private final NormApplication mApp;

	// ------------- DataBase Update -------------
	// add/delete a table onCreate need to update DatabaseVersion
	private DatabaseHelper(Context context) {
		super(context, getDBName(), null, getVersion());
		mApp = NormApplication.getInstance();
	}

	/**
	 * 数据库版本升级:
	 * 	删除、增加表时需要更改版本
	 * 	修改表字段信息需要更改版本
	 */
	private static int getVersion() {
		// SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade
		// when this is higher, which here rebuilds every table.
		return 3;
	}

	@SuppressWarnings("deprecation")
	private static String getDBName() {
		return NormApplication.getDatabaseName();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG, "onCreate");
		mApp.onDatabaseCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i(TAG, "onUpgrade");
		// Drops first so that onDatabaseCreate starts from an empty database; oldVersion and
		// newVersion are not read, so every upgrade is the same full rebuild.
		dropTable(db);
		onCreate(db);//重新创建表
	}

	private static DatabaseHelper helper = null;
	/**
	 * Synchronized so that two threads cannot each create a helper for the same file; it is built
	 * with the application object as its context.
	 */
	public static synchronized DatabaseHelper getHelper() {
		if (helper == null) {
			helper = new DatabaseHelper(NormApplication.getInstance());
		}
		return helper;
	}

	public void dropTable(SQLiteDatabase db) {
		// Reads the rows of sqlite_master whose type is 'table' and drops each one by its
		// tbl_name.
		String querySql = "SELECT * FROM sqlite_master WHERE type=? ";
		Cursor cursor = db.rawQuery(querySql, new String[] { "table" });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String tableName = cursor.getString(cursor
							.getColumnIndex("tbl_name"));
					// Skips platform tables such as android_metadata, which must survive the
					// rebuild, and SQLite's own tables such as sqlite_sequence, which cannot be
					// dropped.
					if (tableName.startsWith("android") || tableName.startsWith("sqlite_")) {
						continue;
					}
					String sql = "DROP TABLE IF EXISTS " + tableName;
					db.execSQL(sql);
				} while (cursor.moveToNext());
			}
		}
	}

}
