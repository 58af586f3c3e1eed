/*
 * SQLite store for ink annotations in four tables: a file row per file name, a path row per stroke
 * keyed by page and file id, and point rows and a rectangle row that both point back to the path
 * id. A stroke is written in order: saveANewPath creates the path (and the file row if needed),
 * savePoint adds its points, then saveAnAnnotation stores the padded rectangle and writes its id
 * into the path's annot_id. Reads start from the path ids of findAllByPageAndFileName and look up
 * points or rectangles per id. deleteAnnotationById removes a stroke's rectangle, path and points
 * together.
 */
package com.gardevik.norm.annotationrw;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.gardevik.norm.Annotation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AnnotdbHelper extends SQLiteOpenHelper {
	// constant
	public static final String FILE_TABLE_NAME = "pdf_file";
	public static final String PATH_TABLE_NAME = "ink_path";
	public static final String POINT_TABLE_NAME = "ink_point";
	public static final String RANGE_TABLE_NAME = "ink_range";
	
	// file
	public static final String FILE_ID = "id";
	public static final String FILE_NAME = "file_name";
	
	// path
	public static final String PATH_ID = "id";
	public static final String PAGE = "page";
	public static final String ANNOT_ID_OUT = "annot_id";
	public static final String DATE_TIME_PATH = "date_time";
	public static final String FILE_ID_OUT = "file_id";

	// point
	public static final String POINT_ID = "id";
	public static final String X_VALUE = "x_value";
	public static final String Y_VALUE = "y_value";
	public static final String POINTS_PATHID_OUT = "path_id";

	// range
	public static final String RANGE_ID = "id";
	public static final String LEFT = "left";
	public static final String UP = "up";
	public static final String RIGHT = "right";
	public static final String DOWN = "down";
	public static final String RANGES_PATHID_OUT = "path_id";

	public static final String DATABASENAME = "ANNOTATION.db";
	/**
	 * Changing this number triggers onUpgrade, which drops every table and so discards all stored
	 * annotations.
	 */
	public static final int DATABASEVERSION = 6;
	
	public AnnotdbHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	

	/**
	 * The column order here fixes the cursor indexes read elsewhere: in ink_range id is 0, left 1,
	 * up 2, right 3, down 4; in ink_point x is 1 and y is 2.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATE TABLE path表
		String CREATE_INKANNOT_PATH = "CREATE TABLE "
				+ PATH_TABLE_NAME + " ("
				+ PATH_ID + " INTEGER primary key autoincrement, "
				+ PAGE + " INTEGER, "
				+ ANNOT_ID_OUT + " INTEGER, "
				+ DATE_TIME_PATH + " TEXT, "
				+ FILE_ID_OUT + " INTEGER" 
				+ ");";
		db.execSQL(CREATE_INKANNOT_PATH);
		
		// CREATE TABLE point表
		String CREATE_INKANNOT_POINT = "CREATE TABLE "
				+ POINT_TABLE_NAME + " ("
				+ POINT_ID + " INTEGER primary key autoincrement, "
				+ X_VALUE + " REAL, "
				+ Y_VALUE + " REAL, "
				// 注意这里的一个点中的path_id是上面点集path中的id
				+ POINTS_PATHID_OUT + " INTEGER" 
				+ ");"; 
		db.execSQL(CREATE_INKANNOT_POINT);
		
		// CREATE TABLE ranges表
		String String_INKANNOT_RANGES = "CREATE TABLE "
				+ RANGE_TABLE_NAME + " ("
				+ RANGE_ID + " INTEGER primary key autoincrement, "
				+ LEFT + " INTEGER, "
				+ UP + " INTEGER, "
				+ RIGHT + " INTEGER, "
				+ DOWN + " INTEGER, "
				// 该矩形框对应的path
				+ RANGES_PATHID_OUT + " ID" 
				+ ");";
		db.execSQL(String_INKANNOT_RANGES);
		
		String CREATE_FILE_TABLE = "CREATE TABLE "
				+ FILE_TABLE_NAME + " ("
				+ FILE_ID + " INTEGER primary key autoincrement, "
				+ FILE_NAME + " TEXT"
				+ ");";
		db.execSQL(CREATE_FILE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + PATH_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + POINT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + RANGE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + FILE_TABLE_NAME);
		
		// The old version number is not consulted, so any upgrade starts from empty tables.
		onCreate(db);
	}
	
	/**
	 * save一个新的实体，标志一次手写路径的开始
	 * @param pageNum
	 * @param filePath
	 * @return
	 */
	public long saveANewPath(int pageNum, String filePath) {
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(PAGE, pageNum);
		// Looks the file id up by name, inserting a file row first if none exists.
		values.put(FILE_ID_OUT, findOrCreateFile(filePath));
		// The date is stored as yyyy-MM-dd text; getPagesOfInkAnnot relies on this fixed-width
		// form so that max() picks the latest day.
		values.put(DATE_TIME_PATH, getToday());
		// Returns the new autoincrement row id, which callers use as the path id for points and
		// the rectangle.
		return db.insert(PATH_TABLE_NAME, null, values);
	}

	/**
	 * 新建一个路径，存入其中的点及其矩形框
	 * @param points
	 * @param pageNum
	 * @param filePath
	 */
	public void saveANewPathWithPoints(ArrayList<PointF> points, int pageNum, String filePath) {
		int pointNum = points.size();
		// Same bounding logic as AnnotationRW.saveInkAnnotations: maxima start at 0, minima at
		// infinity, and the minima become left/top.
		Annotation inkRange = new Annotation(0.0F, 0.0F, 0.0F, 0.0F, 14);
		float maxX, minX, maxY, minY;
		maxX = 0.f;
		maxY = 0.f;
		minX = Float.POSITIVE_INFINITY;
		minY = Float.POSITIVE_INFINITY;
		
		// The path row is created before the loop so each point can carry its id, and the
		// rectangle is saved after the loop, once the bounds are complete.
		long pathId = saveANewPath(pageNum, filePath);
		
		float x, y;
		for (int i = 0; i < pointNum; ++i) {
			x = points.get(i).x;
			y = points.get(i).y;
			savePoint(new InkPoint(x, y, pathId));
			if (x > maxX) {
				maxX = x;
			}
			if (y > maxY) {
				maxY = y;
			}
			if (x < minX) {
				minX = x;
			}
			if (y < minY) {
				minY = y;
			}
		}
		
		inkRange.left = minX;
		inkRange.top = minY;
		inkRange.right = maxX;
		inkRange.bottom = maxY;
		
		saveAnAnnotation(inkRange, pathId);
	}


	/**
	 * 存入一个点
	 * @param point
	 * @return
	 */
	public long savePoint(InkPoint point) {
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(X_VALUE, point.getxValue());
		values.put(Y_VALUE, point.getyValue());
		values.put(POINTS_PATHID_OUT, point.getPathId());
		
		return db.insert(POINT_TABLE_NAME, null, values);
	}

	/**
	 * 存入矩形框
	 * @param inkRange
	 * @param pathId
	 */
	public void saveAnAnnotation(Annotation inkRange, long pathId) {
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// 每个矩形框向外扩展20px
		int left = (int)Math.ceil(inkRange.left) - 20;
		int up = (int)Math.ceil(inkRange.top) - 20;
		int right = (int)Math.ceil(inkRange.right) + 20;
		int down = (int)Math.ceil(inkRange.bottom) + 20;
		
		values.put(LEFT, left);
		values.put(UP, up);
		values.put(RIGHT, right);
		values.put(DOWN, down);
		values.put(RANGES_PATHID_OUT, pathId);
		
		// The range row id becomes the path's annot_id, so path and rectangle refer to each other.
		Long annotId = db.insert(RANGE_TABLE_NAME, null, values);

		// 更新path的annot_id，使得path与range具备关联性
		ContentValues pointValues = new ContentValues();
		pointValues.put(ANNOT_ID_OUT, annotId);
		db.update(PATH_TABLE_NAME, pointValues, "id=?", new String[] { String.valueOf(pathId) });
	}
	
	/**
	 * path id 获取对应 annotation
	 * @param ids
	 * @return
	 */
	public ArrayList<InkRange> findIdAnnotsByPathIds(ArrayList<Long> ids) {
		ArrayList<InkRange> arrInkRanges = new ArrayList<InkRange>();
		Cursor cursorIn;
		SQLiteDatabase db = getReadableDatabase();
		
		// Only the first range row for each path is used, and a path with no range row is skipped,
		// so the result can be shorter than ids and its indexes need not match them.
		for (Long id : ids) {
			cursorIn = db.query(RANGE_TABLE_NAME, null, "path_id = ?",
					new String[] { String.valueOf(id) }, null, null, null);
			if (cursorIn.moveToFirst()) {
				// The path id is taken from the loop variable, not from the row.
				InkRange annot = new InkRange(cursorIn.getLong(0), cursorIn.getInt(1), cursorIn.getInt(2),
												cursorIn.getInt(3), cursorIn.getInt(4), id);
				arrInkRanges.add(annot);
			}
		}
		
		return arrInkRanges;
	}
	
	/**
	 * path id 获取对应 annotation
	 * @param ids
	 * @return
	 */
	public ArrayList<Annotation> findAnnotsByPathIds(ArrayList<Long> ids) {
		ArrayList<Annotation> arrInkRanges = new ArrayList<Annotation>();
		Cursor cursorIn;
		SQLiteDatabase db = getReadableDatabase();
		
		for (Long id : ids) {
			cursorIn = db.query(RANGE_TABLE_NAME, null, "path_id = ?",
					new String[] { String.valueOf(id) }, null, null, null);
			if (cursorIn.moveToFirst()) {
				Annotation annot = new Annotation(0,0,0,0,14);
				// The columns hold whole numbers, so these floats carry the padded integer edges
				// written by saveAnAnnotation, not the raw stroke bounds.
				annot.left = cursorIn.getFloat(1);
				annot.top = cursorIn.getFloat(2);
				annot.right = cursorIn.getFloat(3);
				annot.bottom = cursorIn.getFloat(4);
				arrInkRanges.add(annot);
			}
		}
		
		return arrInkRanges;
	}
	
	/**
	 * 通过路径id得到所有点
	 * @param id
	 * @return
	 */
	public ArrayList<PointF> findPointsByPathId(Long id) {
		float x, y;
		ArrayList<PointF> points = new ArrayList<PointF>();
		SQLiteDatabase db = getReadableDatabase();
		
		// No ORDER BY is given, so point order is whatever SQLite returns for this query.
		Cursor cursorIn = db.query(POINT_TABLE_NAME, null, "path_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		while (cursorIn.moveToNext()) {
			x = cursorIn.getFloat(1);
			y = cursorIn.getFloat(2);
			
			PointF p = new PointF(x, y);
			points.add(p);
		}
		
		return points;
	}
	

	/**
	 * Picks the path at position index in the page's creation-ordered path list (an
	 * IndexOutOfBoundsException if index is too large), reads that path's rectangle, then gathers
	 * into a local list the ids of every range row with identical edges.
	 */
	public void deleteAnnotation(int pageNum, String filePath, int index) {
		ArrayList<Long> pathIds = findAllByPageAndFileName(pageNum, filePath);
		Long pathId = pathIds.get(index);
		
		ArrayList<Long> annotIds = new ArrayList<Long>();
		SQLiteDatabase db = getReadableDatabase();
		
		// 找到与该path矩形框相同的annotIds
		Cursor cursorIn = db.query(RANGE_TABLE_NAME, null, "path_id = ?",
				new String[] { String.valueOf(pathId) }, null, null, null);
		Float left, up, right, down;
		if (cursorIn.moveToFirst()) {
			left = cursorIn.getFloat(1);
			up = cursorIn.getFloat(2);
			right = cursorIn.getFloat(3);
			down = cursorIn.getFloat(4);
		} else {
			// With no rectangle all four values stay null, and String.valueOf turns each into the
			// text null for the second query.
			left = up = right = down = null;
		}
		cursorIn = db.query(RANGE_TABLE_NAME, null, "left = ? and up = ? and right = ? and down = ?",
				new String[] { String.valueOf(left), String.valueOf(up), String.valueOf(right), String.valueOf(down) },
				null, null, null);
		while (cursorIn.moveToNext()) {
			annotIds.add(cursorIn.getLong(0));
		}
	}
	
	public void deleteAnnotationById(int pageNum, String filePath, InkRange range) {
		SQLiteDatabase db = getWritableDatabase();
		// The path id comes from the range object itself, so deleting the range row first does not
		// lose it. Points are matched by path_id, which removes the whole stroke.
		db.execSQL("delete from ink_range where id = " + range.getId());
		Long pathId = range.getPath_id();
		db.execSQL("delete from ink_path where id = " + pathId);
		db.execSQL("delete from ink_point where path_id = " + pathId);
	}
	
	public ArrayList<Long> findAllByPageAndFileName(int pageNum, String filePath) {
		ArrayList<Long> pathIds = new ArrayList<Long>();
		SQLiteDatabase db = getReadableDatabase();
		
		// Because findOrCreateFile is used, querying an unknown file name inserts a file row for
		// it, and the result is then an empty list. Ordering by the autoincrement id gives
		// creation order.
		Cursor cursor = db
				.rawQuery(
						"select * from ink_path where page = ? and file_id = ? order by id asc",
						new String[] { String.valueOf(pageNum),
								String.valueOf(findOrCreateFile(filePath)) });

		// 找到当前页所有path id
		while (cursor.moveToNext()) {
			Long id = cursor.getLong(0);
			pathIds.add(id);
		}
		
		return pathIds;
	}
	
	@SuppressLint("UseSparseArrays")
	ArrayList<AnnotPageDate> getPagesOfInkAnnot(String filePath) {
		// 0 means the file name was never stored. null is returned then, and also when the file
		// has no paths, so callers never get an empty list.
		Long fileId = findByFileName(filePath);
		if (fileId == 0) {
			return null;
		}
		SQLiteDatabase db = getReadableDatabase();
		
		// 搜索表中所有有批注的页，key 为 page，value 为最新 date_time
		ArrayList<AnnotPageDate> pagesMaps = new ArrayList<AnnotPageDate>();
		
		// Groups paths by page and takes the greatest date_time text, which is the latest day
		// because yyyy-MM-dd text sorts in calendar order.
		Cursor cursor = db.rawQuery("select page, max(" + DATE_TIME_PATH + ") from " + PATH_TABLE_NAME
										+ " where " + FILE_ID_OUT + " = ?"
										+ " group by " + PAGE,
										new String[] { String.valueOf(fileId) });
		while (cursor.moveToNext()) {
			Integer key = cursor.getInt(0);
			String value = cursor.getString(1);
			AnnotPageDate item = new AnnotPageDate(key, value);
			pagesMaps.add(item);
		}
		
		if (pagesMaps.size() == 0) {
			return null;
		}
		
		return pagesMaps;
	}
	

	/**
	 * Returns 0 when no row matches; autoincrement ids start at 1, so 0 never names a real file.
	 * If several rows share a name, only the first is used.
	 */
	public long findByFileName(String filePath) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(FILE_TABLE_NAME, null, "file_name = ?", new String[] { filePath }, null, null, null);
		if (!cursor.moveToFirst()) {
			return 0;
		}
		return cursor.getLong(0);
	}
	
	public long findOrCreateFile(String filePath) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		long fileId = findByFileName(filePath);
		// The insert happens only when findByFileName reports 0, so each stored name normally gets
		// one file row.
		if (0 == fileId)
		{
			values.put(FILE_NAME, filePath);
			fileId = db.insert(FILE_TABLE_NAME, null, values);
		}
		return fileId;
	}
	
	// 时间处理相关方法
	private String getToday() {
		// Only the day is kept, so every path saved on the same day gets the same value.
		long timestamp = System.currentTimeMillis();
		return new SimpleDateFormat("yyyy-MM-dd", Locale
				.getDefault()).format(new Date(timestamp));
	}
}
