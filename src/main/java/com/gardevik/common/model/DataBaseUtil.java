/*
 * Maps instances of an AbstractModel subclass to rows of one SQLite table and back. The table name
 * and primary key come from a prototype instance, and the column names and type strings come from
 * ModelSchema. Reads turn a map of field names (converted with Utils.camel2underline) into SQL
 * text with "?" placeholders, run it through find_by_sql or find_first_by_sql, and fill a new
 * instance per row through assignToTObj. Writes go through toContentValues, which calls each
 * field's getter by reflection. Every call takes its database from the shared DatabaseHelper
 * through getDb, and insertOrUpdate also keeps a directory under the app storage root in step with
 * the name column of the file_classify table.
 */
package com.gardevik.common.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gardevik.common.util.LogUtil;
import com.gardevik.common.util.Utils;
import com.gardevik.norm.CommonConfig;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Generic table access for one entity class; subclasses call the protected constructor with the
 * entity's Class and inherit every query and write below.
 */
public class DataBaseUtil<T extends AbstractModel> {

	/**
	 * 获取标准化 泛型 实体类的Class类，T子类实体类的Class类
	 */
	protected final Class<T> mClass;
	/**
	 * 用于获取表名等相关信息的实例
	 */
	protected T mBean;

	private static final String TAG = "DataBaseUtil";

	/**
	 * T needs an accessible no-argument constructor; if it fails the error is only logged and
	 * mBean stays null, so any later call that reads the table name or key from mBean throws
	 * NullPointerException.
	 */
	protected DataBaseUtil(Class<T> clazz) {
		mClass = clazz;
		try {
			mBean = clazz.newInstance();
		} catch (InstantiationException e) {
			Log.e(TAG, "InstantiationException", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "IllegalAccessException", e);
		}
	}

	/**
	 * 获取 DataBase 实例
	 * 
	 * @return SQLiteDatabase
	 */
	protected SQLiteDatabase getDb() {
		// Every query and write in this class goes through here, so a subclass can override it to
		// point all of them at another database.
		return DatabaseHelper.getHelper().getWritableDatabase();
	}

	/**
	 * Column i is paired with type i, so getColumns and getFieldTypes must have the same length
	 * and order. For example, columns {"cg_id","name"} with key cgId give "CREATE TABLE IF NOT
	 * EXISTS t(cg_id X, name Y, PRIMARY KEY(cg_id DESC));", where X and Y are the Type4SQL entries
	 * for each type string.
	 */
	public void createTable(SQLiteDatabase db) {
		String[] columns = ModelSchema.instance(mClass).getColumns();
		String[] types = ModelSchema.instance(mClass).getFieldTypes();
		StringBuilder builder = (new StringBuilder())
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(mBean.getTableName()).append("(");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(columns[i]).append(" ")
					.append(ModelSchema.Type4SQL.get(types[i]));
		}
		String pk;
		// 增加 主键
		if ((pk = Utils.camel2underline(mBean.getPrimaryKeyName())) == null
				|| pk == "") {
			builder.append(");");
		} else {
			builder.append(
					String.format(", PRIMARY KEY(%s DESC));",
							Utils.camel2underline(pk)));
		}
		// Because of IF NOT EXISTS, running this on a table that already exists changes nothing,
		// so columns added to the model later are not added to that table.
		db.execSQL(builder.toString());
	}

	/**
	 * 根据主键获取单个实体实例
	 * 
	 * @param idValue
	 *            主键属性值
	 * @return T 泛型实例
	 */
	public T get(Object idValue) {
		// The key value is bound as text through toString, so an Integer 5 binds as "5". A null
		// key returns null without querying, and only the first matching row is read.
		Cursor cursor = null;
		T t = null;
		try {
			String pk = Utils.camel2underline(mBean.getPrimaryKeyName());
			String sql = String.format(SELECT_SQL, mBean.getTableName(), pk);
			SQLiteDatabase db = getDb();
			String id_s = (idValue == null ? null : idValue.toString());
			if (id_s != null) {
				cursor = db.rawQuery(sql, new String[] { id_s });
				if (cursor != null && cursor.moveToFirst()) {
					t = assignToTObj(mClass.newInstance(), cursor);
				}
			}
		} catch (InstantiationException e) {
			Log.e(TAG, "get method occur InstantiationException.", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "get method occur IllegalAccessException.", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return t;
	}

	/**
	 * 获取单个实体实例（入参为需要匹配的 属性field名称和属性值）
	 * 
	 * @param field_values
	 *            属性field名称和属性值
	 * @param order_string
	 *            指定需要排序的字段名
	 * @return T 泛型实例
	 */
	public T get(Map<String, String> field_values, String order_string) {
		// Produces, for example, "SELECT * FROM t  WHERE a = ?  AND b = ?  ORDER BY x", with
		// values bound in the map's iteration order. field_values must not be null, and an empty
		// map adds no WHERE. order_string is inserted into the SQL as raw text.
		StringBuilder builder = new StringBuilder(String.format(
				"SELECT * FROM %s ", mBean.getTableName()));
		ArrayList<String> params = new ArrayList<String>();
		boolean is_first = true;
		for (Map.Entry<String, String> kv : field_values.entrySet()) {
			// where
			if (is_first) {
				builder.append(" WHERE ");
				is_first = false;
			} else {
				builder.append(" AND ");
			}
			builder.append(Utils.camel2underline(kv.getKey()) + " = ? ");

			// parameter
			params.add(kv.getValue());
		}
		// order
		if (!Utils.isEmpty(order_string)) {
			builder.append(" ORDER BY " + order_string);
		}
		String[] selectionArgs = new String[params.size()];
		// Returns the first row as a new instance, or null when nothing matches or the query
		// fails.
		return find_first_by_sql(builder.toString(), params.toArray(selectionArgs));
	}

	/**
	 * @param sql
	 *            SQL语句
	 * @param selectionArgs
	 *            条件字段值
	 * @return List<T> T泛型实体对象列表
	 */
	public List<T> find_by_sql(String sql, String[] selectionArgs) {
		// Query errors are logged, not thrown. The list keeps any rows read before a failure, and
		// it is empty when nothing matched.
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, selectionArgs);
			readObjectFromCursor(list, cursor);
		} catch (InstantiationException e) {
			Log.e(TAG, "list method occur InstantiationException.", e);
		} catch (Exception e) {
			Log.e(TAG, "list method occur Exception.", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Same as find_by_sql but builds an instance only from the first row; returns null when there
	 * is no row or an exception is logged.
	 */
	public T find_first_by_sql(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		T t = null;
		try {
			cursor = getDb().rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				t = assignToTObj(mClass.newInstance(), cursor);
			}
		} catch (InstantiationException e) {
			Log.e(TAG, "list method occur InstantiationException.", e);
		} catch (Exception e) {
			Log.e(TAG, "list method occur Exception.", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return t;
	}

	/**
	 * Reads column 0 of the first row as an int, such as a count(*) result, and gives 0 when there
	 * is no row. Exceptions are not caught here and reach the caller.
	 */
	public int getCount_by_sql(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		int num = 0;
		try {
			cursor = getDb().rawQuery(sql, selectionArgs);
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return num;
	}

	/**
	 * @return List<T> 实体列表
	 */
	public List<T> list() {
		// The single-column template is reused with the text '1' on the left and "1" bound to the
		// placeholder, so every row matches.
		String sql = String.format(SELECT_SQL, mBean.getTableName(), "'1'");
		String[] selectionArgs = { "1" };
		return find_by_sql(sql, selectionArgs);
	}

	/**
	 * 根据实体类的一个或多个属性获取实体列表
	 * 
	 * @param field_values
	 *            Map<属性field名称， 属性值>
	 * @return List<T> 实体列表
	 */
	public List<T> list(Map<String, String> field_values) {
		return list(field_values, null);
	}
	
	/**
	 * Substring search: each value is wrapped as "%value%" for LIKE, so {"fileName":"abc"} gives
	 * "file_name like ?" bound to "%abc%". Any % or _ inside the value also acts as a wildcard. A
	 * non-empty order_string sorts descending.
	 */
	public List<T> searchlist(Map<String, String> field_values, String order_string) {
		StringBuilder builder = new StringBuilder(String.format(
				"SELECT * FROM %s ", mBean.getTableName()));
		ArrayList<String> params = new ArrayList<String>();
		boolean is_first = true;
		for (Map.Entry<String, String> kv : field_values.entrySet()) {
			// where
			if (is_first) {
				builder.append(" WHERE ");
				is_first = false;
			} else {
				builder.append(" AND ");
			}
			builder.append(Utils.camel2underline(kv.getKey()) + " like ? ");

			// parameter
			params.add("%" + kv.getValue() + "%");
		}
		// order
		if (!Utils.isEmpty(order_string)) {
			builder.append(" ORDER BY " + order_string + " DESC");
		}
		String[] selectionArgs = new String[params.size()];
		return find_by_sql(builder.toString(), params.toArray(selectionArgs));
	}

	/**
	 * 根据实体类的一个或多个属性获取实体列表
	 * 
	 * @param field_values
	 *            Map<属性field名称， 属性值>
	 * @param order_string
	 *            指定需要排序的字段名
	 * @return List<T> 实体列表
	 */
	public List<T> list(Map<String, String> field_values, String order_string) {
		// Exact-match version of searchlist. Without "DESC", order_string sorts ascending unless
		// it carries its own direction.
		StringBuilder builder = new StringBuilder(String.format(
				"SELECT * FROM %s ", mBean.getTableName()));
		ArrayList<String> params = new ArrayList<String>();
		boolean is_first = true;
		for (Map.Entry<String, String> kv : field_values.entrySet()) {
			// where
			if (is_first) {
				builder.append(" WHERE ");
				is_first = false;
			} else {
				builder.append(" AND ");
			}
			builder.append(Utils.camel2underline(kv.getKey()) + " = ? ");

			// parameter
			params.add(kv.getValue());
		}
		// order
		if (!Utils.isEmpty(order_string)) {
			builder.append("ORDER BY " + order_string);
		}
		String[] selectionArgs = new String[params.size()];
		return find_by_sql(builder.toString(), params.toArray(selectionArgs));
	}

	/**
	 * 根据实体类的一个或多个属性获取实体列表
	 * 
	 * @param field_values
	 *            Map<属性field名称， 属性值>
	 * @param order_string
	 *            指定需要排序的字段名
	 * @param start
	 *            起始位置
	 * @param end
	 *            结束位置
	 * @return List<T> 实体列表
	 */
	public List<T> listWithPager(Map<String, String> field_values,
			String order_string, int start, int end) {
		// A null value becomes "col is null" with no placeholder and no bound value, so
		// placeholders and params stay aligned.
		StringBuilder builder = new StringBuilder(String.format(
				"SELECT * FROM %s ", mBean.getTableName()));
		ArrayList<String> params = new ArrayList<String>();
		boolean is_first = true;
		for (Map.Entry<String, String> kv : field_values.entrySet()) {
			// where
			if (is_first) {
				builder.append(" WHERE ");
				is_first = false;
			} else {
				builder.append(" AND ");
			}
			if (kv.getValue() == null) {
				builder.append(Utils.camel2underline(kv.getKey()) + " is null ");
			} else {
				builder.append(Utils.camel2underline(kv.getKey()) + " = ? ");
				// parameter
				params.add(kv.getValue());
			}
		}
		// order
		if (!Utils.isEmpty(order_string)) {
			builder.append("ORDER BY " + order_string + " desc ");
		}

		// SQLite reads "LIMIT a,b" as offset a and row count b, so start 20 and end 10 return at
		// most 10 rows, starting after the first 20 matches.
		builder.append("LIMIT " + start + "," + end);

		String[] selectionArgs = new String[params.size()];
		return find_by_sql(builder.toString(), params.toArray(selectionArgs));
	}

	/**
	 * 根据实体类的一个或多个属性获取实体列表长度
	 * 
	 * @param field_values
	 *            Map<属性field名称， 属性值>
	 * @return 匹配的记录条数
	 */
	public int getCount(Map<String, String> field_values) {
		// A null map and an empty map both count every row; only the null case passes null
		// selection arguments.
		StringBuilder builder = new StringBuilder(String.format(
				"SELECT count(*) FROM %s ", mBean.getTableName()));
		if (field_values != null) {
			ArrayList<String> params = new ArrayList<String>();
			boolean is_first = true;
			for (Map.Entry<String, String> kv : field_values.entrySet()) {
				// where
				if (is_first) {
					builder.append(" WHERE ");
					is_first = false;
				} else {
					builder.append(" AND ");
				}
				builder.append(Utils.camel2underline(kv.getKey()) + " = ? ");
				// parameter
				params.add(kv.getValue());
			}
			String[] selectionArgs = new String[params.size()];
			return getCount_by_sql(builder.toString(),
					params.toArray(selectionArgs));
		} else {
			return getCount_by_sql(builder.toString(), null);
		}
	}

	/**
	 * Builds a fresh instance for every row, in cursor order, and appends it to the caller's list.
	 */
	private void readObjectFromCursor(List<T> list, Cursor cursor)
			throws InstantiationException, IllegalAccessException {
		if (cursor != null && cursor.moveToFirst()) {
			do {
				T t = assignToTObj(mClass.newInstance(), cursor);
				list.add(t);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * 新增一个对象到数据库中
	 * 
	 * @param t
	 *            T泛型实体对象
	 * @return 新行的 rowId，失败或参数为空时返回 -1
	 */
	public long insert(T t) {
		// The primary key column is passed as the null-column hack. SQLiteDatabase.insert returns
		// the new rowid, or -1 on a SQL error. An Integer key is left out of the values by
		// toContentValues.
		long insert = -1;
		if (checkParams(t, "insert")) {
			SQLiteDatabase db = getDb();
			String pk = Utils.camel2underline(t.getPrimaryKeyName());
			insert = db.insert(t.getTableName(), pk, toContentValues(t));
		}
		return insert;
	}

	/**
	 * 更新一个对象
	 * 
	 * @param t
	 *            T泛型实体对象
	 * @return 更新的行数，参数为空时返回 -1
	 */
	public int update(T t) {
		// Matches on the key column bound to getPrimaryKeyValue() and returns the number of rows
		// changed. An Integer key column is not among the values, so it keeps its stored value.
		int update = -1;
		if (checkParams(t, "update")) {
			SQLiteDatabase db = getDb();
			String pk = Utils.camel2underline(t.getPrimaryKeyName());
			update = db.update(t.getTableName(), toContentValues(t), pk
					+ " = ? ", new String[] { t.getPrimaryKeyValue() });
		}
		return update;
	}

	/**
	 * Overwrites the columns from toContentValues in every row that matches where_clause. Errors
	 * are logged and no row count is returned.
	 */
	public void update(T t, String where_clause, String[] params) {
		if (checkParams(t, "replace")) {
			SQLiteDatabase db = getDb();
			try {
				db.update(t.getTableName(), toContentValues(t), where_clause,
						params);
			} catch (Exception e) {
				Log.e(TAG, "update", e);
			}
		}
	}

	/**
	 * 更新或者插入
	 * 
	 * @param t
	 *            T泛型实体对象
	 * @return 行的 rowId，失败或参数为空时返回 -1
	 */
	public long replace(T t) {
		long replace = -1;
		if (checkParams(t, "replace")) {
			String pk = Utils.camel2underline(t.getPrimaryKeyName());
			// SQLiteDatabase.replace performs INSERT OR REPLACE, so a row with a conflicting key
			// is deleted and inserted again. toContentValues leaves an Integer key out, so a key
			// that is set (not 0) is put back to meet its row.
			ContentValues cvs = toContentValues(t);
			if (!cvs.containsKey(pk) && !"0".equals(t.getPrimaryKeyValue())) {
				cvs.put(pk, t.getPrimaryKeyValue());
			}
			replace = getDb().replace(t.getTableName(), pk, cvs);
		}
		return replace;
	}

	/**
	 * Looks for a matching row first, then either updates it or inserts t. For file_classify it
	 * reads the name column before the update, updates, then reads it again with the same clause.
	 * If the name changed, it renames the directory APP_ROOT_PATH+old to APP_ROOT_PATH+new.
	 */
	public void insertOrUpdate(T t, String where_clause, String[] params) {
		if (checkParams(t, "replace")) {
			SQLiteDatabase db = getDb();
			Cursor cursor = null;
			Cursor cEnd = null;
			String strBefore = null;
			String strEnd = null;
			try {
				String pk = Utils.camel2underline(t.getPrimaryKeyName());
				String sql = String.format(SELECT_SQL_WHERE,
						mBean.getTableName(), where_clause);
				cursor = db.rawQuery(sql, params);
				if (cursor != null && cursor.moveToFirst()) {
					// from is set only for file_classify, and the check after the update tests the
					// table name first, so from is not null when exists() is called.
					File from = null;
					if (mBean.getTableName().equals("file_classify")) {
						int intBefore = cursor.getColumnIndex("name");
						strBefore = cursor.getString(intBefore);
						from = new File(
								CommonConfig.LocalStorage.APP_ROOT_PATH
										+ strBefore);
					}
					db.update(t.getTableName(), toContentValues(t),
							where_clause, params);
					// 分类名称变化时同步重命名对应的本地目录
					if (mBean.getTableName().equals("file_classify")
							&& from.exists() && !from.isFile()) {
						String sqlAgain = String.format(SELECT_SQL_WHERE,
								mBean.getTableName(), where_clause);
						cEnd = db.rawQuery(sqlAgain, params);
						if (cEnd != null && cEnd.moveToFirst()) {
							int intEnd = cEnd.getColumnIndex("name");
							strEnd = cEnd.getString(intEnd);
							if (!strBefore.equals(strEnd)) {
								File to = new File(
										CommonConfig.LocalStorage.APP_ROOT_PATH
												+ strEnd);
								from.renameTo(to);
							}
						} else {
							deleteClassify(params);
						}
					}
				} else {
					db.insert(t.getTableName(), pk, toContentValues(t));
				}
			} catch (Exception e) {
				Log.e(TAG, "insertOrUpdate", e);
				// Cursors are closed and set to null here so the finally block does not close them
				// a second time.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (cEnd != null) {
					cEnd.close();
					cEnd = null;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (cEnd != null) {
					cEnd.close();
				}
			}
		}
	}

	/**
	 * Matches on the entity's own key column and key value.
	 */
	public void insertOrUpdate(T t) {
		String pk = Utils.camel2underline(t.getPrimaryKeyName());
		String where_clause = String.format("%s = ? ", pk);
		String[] params = new String[] { t.getPrimaryKeyValue() };
		insertOrUpdate(t, where_clause, params);
	}

	/**
	 * Matches on the file_name column, whatever the entity's declared key is.
	 */
	public void insertOrUpdateByFileName(T t, String fileName) {
		String pk = "file_name";
		String where_clause = String.format("%s = ? ", pk);
		String[] params = new String[] { fileName };
		insertOrUpdate(t, where_clause, params);
	}

	/**
	 * 插入或更新，更新时返回 file_classify 表中的 is_new 值，插入时返回 1
	 * 
	 * @return is_new 标记
	 */
	public int insertOrUpdateNew(T t) {
		// Returns 1 after an insert. After an update it returns is_new read from file_classify
		// with the key value bound to cg_id, parsed by Integer.valueOf. It returns 0 when t is
		// null or an exception is logged.
		String pk = Utils.camel2underline(t.getPrimaryKeyName());
		String where_clause = String.format("%s = ? ", pk);
		String[] params = new String[] { t.getPrimaryKeyValue() };
		int r = 0;
		if (checkParams(t, "replace")) {
			SQLiteDatabase db = getDb();
			Cursor cursor = null;
			try {
				String sql = String.format("SELECT * FROM %s WHERE %s ;",
						mBean.getTableName(), where_clause);
				cursor = db.rawQuery(sql, params);
				if (cursor != null && cursor.moveToFirst()) {
					// 更新
					db.update(t.getTableName(), toContentValues(t),
							where_clause, params);
					// 查询 is_new 标记
					r = Integer.valueOf(query("file_classify", "cg_id = ?",
							params));
				} else {
					db.insert(t.getTableName(), pk, toContentValues(t));
					r = 1;
				}
			} catch (Exception e) {
				Log.e(TAG, "insertOrUpdate", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return r;
	}

	/**
	 * Reads all columns and keeps is_new from the last row returned, or "0" when no row matches.
	 * Any exception, such as a missing is_new column, is swallowed, and the value read so far is
	 * returned.
	 */
	public String query(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getDb();
		String isNew = "0";
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, whereClause, whereArgs, null, null,
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					isNew = cursor.getString(cursor
							.getColumnIndex("is_new"));
				}
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isNew;
	}

	/**
	 * 数据库中已存在则读取到实体对象中，否则插入
	 * 
	 * @param t
	 *            T泛型实体对象
	 */
	public void insertOrGetFromDb(T t) {
		// When the key's row exists, its stored values are copied into the caller's t, overwriting
		// t's fields. Otherwise t is inserted as it stands.
		if (checkParams(t, "insertOrGetFromDb")) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = getDb();
				String pk = Utils.camel2underline(t.getPrimaryKeyName());
				String sql = String.format(SELECT_SQL, mBean.getTableName(), pk);
				cursor = db.rawQuery(sql, new String[] { t.getPrimaryKeyValue() });
				if (cursor != null && cursor.moveToFirst()) {
					assignToTObj(t, cursor);
				} else {
					db.insert(t.getTableName(), pk, toContentValues(t));
				}
			} catch (Exception e) {
				Log.e(TAG, "insertOrGetFromDb", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 根据主键值删除对象
	 * 
	 * @param PrimaryKeyValue
	 *            主键值
	 */
	public void delete(T t, String PrimaryKeyValue) {
		// Uses the table and key column of mBean and matches the key column against
		// PrimaryKeyValue as text.
		SQLiteDatabase db = getDb();
		db.delete(mBean.getTableName(), Utils.camel2underline(mBean.getPrimaryKeyName()) + "=?",
				new String[] { PrimaryKeyValue });
	}

	/**
	 * 删除该类实体的所有数据
	 * 
	 * @return 删除的数据条数
	 */
	public int deleteAll() {
		SQLiteDatabase db = getDb();
		// A null where clause deletes every row and returns how many were removed.
		return db.delete(mBean.getTableName(), null, new String[] {});
	}

	/**
	 * Deletes by the cg_id column whatever the table's key is, so args must hold exactly one
	 * value. Errors are printed and give 0. The database returned by getDb is closed once the
	 * delete finishes.
	 */
	public int deleteClassify(String[] args) {
		SQLiteDatabase db = null;
		int result = 0;
		try {
			db = getDb();
			result = db.delete(mBean.getTableName(), "cg_id=?", args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Only rejects null; the calling method's name is logged at verbose level.
	 */
	private boolean checkParams(T t, String methodName) {
		if (t == null) {
			Log.v(TAG, String.format("%s method has a null parameter.",
					methodName));
			return false;
		}
		return true;
	}

	/**
	 * 将传入的实体类对象中各成员变量，导入到ContentValues对象中
	 * 
	 * @param t
	 *            T泛型实体对象
	 * @return ContentValues
	 */
	public ContentValues toContentValues(T t) {
		// Fields come from the schema of t's runtime class. Types other than the five handled
		// below are left out of the values.
		ContentValues cvs = new ContentValues();

		ArrayList<ModelSchema.FieldSchema> fields = ModelSchema.instance(t.getClass()).fields; 
		try {
			for (ModelSchema.FieldSchema fieldSchema : fields) {
				String type = fieldSchema.getType();
				String column = fieldSchema.getColumn();
				Method method = fieldSchema.getGetter();
				// Fields without a public getter are left out, as in JSONProvider.toJSONObject.
				if (method == null) {
					continue;
				}
				// Types are compared by reference, so getType() must return these exact literal
				// constants. An exception reaches the caller, so no row is written with part of
				// its values.
				if (type == "String") {
					cvs.put(column, (String) method.invoke(t));
				} else if (type == "Integer") {
					// 整型主键不写入，由数据库生成
					String pk = Utils.camel2underline(t.getPrimaryKeyName());
					if(!pk.equals(column)){
						cvs.put(column, (Integer) method.invoke(t));						
					}
				} else if (type == "Float") {
					cvs.put(column, (Float) method.invoke(t));
				} else if (type == "Date") {
					cvs.put(column, Utils.toString((Date) method.invoke(t)));
				} else if (type == "Boolean") {
					Boolean v = (Boolean) method.invoke(t);
					// Booleans are stored as the text "true" or "false" and null as NULL;
					// assignToTObj reads back only "true" as true.
					cvs.put(column, v == null ? null : v.toString());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return cvs;
	}
	
	// 按列顺序依次调用实体的 setter 赋值
	private void assignToTObjInOrder(T t, Cursor cursor) {
		Method[] methods = t.getFieldSetters();
		String[] c_types = t.getColumnTypes();
        
		int columnIndex = 0;
		try {
			for (int index = 0; index < methods.length; index++) {
				if (c_types[index] == "Integer") {
					methods[index].invoke(t, cursor.getInt(columnIndex++));
				} else if (c_types[index] == "String") {
					methods[index].invoke(t, cursor.getString(columnIndex++));
				} else if (c_types[index] == "Float") {
					methods[index].invoke(t, cursor.getFloat(columnIndex++));
				} else if (c_types[index] == "Date") {
					methods[index].invoke(t, Utils.toDate(cursor.getString(columnIndex++)));
				} else if (c_types[index] == "Boolean") {
					methods[index].invoke(t, "true".equals(cursor.getString(columnIndex++)));
				} 
			}             
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将传入的游标对象中的NAME对应的值，导入到实体对象中
	 * 
	 * @param t
	 *            T泛型实体对象
	 * @param cursor
	 *            游标
	 * @return 赋值后的实体对象
	 */
	private T assignToTObj(T t, Cursor cursor) {
		String names[] = cursor.getColumnNames(); // 当前表有哪些字段，由调用者需要保证对应的实体类中包含
		ArrayList<ModelSchema.FieldSchema> fieldSchemas = ModelSchema.instance(t.getClass()).getFields(); 
		try {
			// Each cursor column is matched to the schema field with the same column name. Columns
			// with no field, or whose field has no public setter, are skipped, and the first match
			// wins.
			for (String name : names) {
				// Conversions follow Cursor: getInt and getFloat give 0 for NULL, and Boolean is
				// true only for the text "true". A reflection error stops the loop, so fields
				// after it keep their previous values and t is returned partly filled.
				int len = fieldSchemas.size();
				for (int i = 0; i < len; i++) {
					ModelSchema.FieldSchema fieldSchema = fieldSchemas.get(i);
					if(name.equals(fieldSchema.getColumn()) && fieldSchema.getSetter() != null){
						String type = fieldSchema.getType();
						if (type == "Integer") {
							fieldSchema.getSetter().invoke(t, cursor.getInt(cursor
									.getColumnIndex(name)));
						} else if (type == "String") {
							fieldSchema.getSetter().invoke(t, cursor
									.getString(cursor.getColumnIndex(name)));
						} else if (type == "Float") {
							fieldSchema.getSetter().invoke(t, cursor.getFloat(cursor
									.getColumnIndex(name)));
						} else if (type == "Date") {
							fieldSchema.getSetter().invoke(t, Utils.toDate(cursor
									.getString(cursor.getColumnIndex(name))));
						} else if (type == "Boolean") {
							fieldSchema.getSetter().invoke(t, "true".equals(cursor
									.getString(cursor.getColumnIndex(name))));
						} 
						break;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "", e);
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG, "", e);
		} catch (InvocationTargetException e) {
			LogUtil.e(TAG, "", e);
		}
		return t;
	}

	/**
	 * The first %s is the table and the second is one column compared with a single placeholder;
	 * list() passes "'1'" as the column.
	 */
	private static final String SELECT_SQL = "SELECT * FROM %s WHERE %s = ? ";

	/**
	 * The second %s is a whole WHERE clause carrying its own placeholders, bound from the caller's
	 * params.
	 */
	private static final String SELECT_SQL_WHERE = "SELECT * FROM %s WHERE %s ;";
}
