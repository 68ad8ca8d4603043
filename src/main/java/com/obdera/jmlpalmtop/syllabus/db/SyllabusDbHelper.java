/*
 * Opens and defines the syllabus.db SQLite file through a single lazily created SQLiteOpenHelper.
 * It creates six tables on first open. On a version change it drops and recreates the three course
 * tables, then adds any missing courseData columns by reading the table's stored schema text.
 */
package com.obdera.jmlpalmtop.syllabus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 课程表数据库
 * 
 * 
 */
public class SyllabusDbHelper extends SQLiteOpenHelper {

	private static SyllabusDbHelper instance;

	/**
	 * Only the first call builds the helper; later calls ignore their context argument.
	 */
	public static SyllabusDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SyllabusDbHelper(context);
		}
		return instance;
	}

	/** DB Version */
	public static final int DB_VER = 2;

	/** DB Name */
	public static final String DB_NAME = "syllabus.db";

	private SyllabusDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

	/**
	 * IF NOT EXISTS lets onUpgrade call this again without failing on the tables it did not drop.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String courseWeekSql = "CREATE TABLE IF NOT EXISTS courseWeek (" + "_id integer primary key autoincrement, "
				+ "weekName TEXT, " + "startTime TEXT, "
				+ "endTime TEXT, uid TEXT, updateTime TEXT, weekOrder TEXT)";
		db.execSQL(courseWeekSql);
		String courseTimeSql = "CREATE TABLE IF NOT EXISTS courseTime ("
				+ "_id integer primary key autoincrement, " + "lessonID TEXT, " + "lessonNo TEXT, "
				+ "startTime TEXT, " + "endTime TEXT, uid TEXT, updateTime TEXT)";
		db.execSQL(courseTimeSql);

		String courseDataSql = "CREATE TABLE IF NOT EXISTS courseData ("
				+ "_id integer primary key autoincrement, imageUrl TEXT, lessonDate DATETIME, "
				+ "lessonID TEXT, lessonNo TEXT, " + "location TEXT, roomID TEXT, roomName TEXT, "
				+ "schoolCourseName TEXT, syllabusID TEXT,"
				+ "teachName TEXT, teachID TEXT, uid TEXT, updateTime TEXT, startTime TEXT,"
				+ "endTime TEXT, schoolCourseID TEXT,teachIconurl TEXT,isPrepare TEXT,prepareID TEXT,className TEXT)";
		db.execSQL(courseDataSql);

		String clockDataSql = "CREATE TABLE IF NOT EXISTS clockData ("
				+ "_id integer primary key autoincrement, clockTime DATETIME, updateTime DATETIME, "
				+ "uid TEXT, " + "isopen TEXT, lessonDate TEXT, schoolCourseName TEXT, " + "roomName TEXT, teachName "
				+ "TEXT, time TEXT, startTime TEXT, schoolCourseID TEXT, teachIconurl TEXT)";
		db.execSQL(clockDataSql);

		String weekStatusSql = "CREATE TABLE IF NOT EXISTS weekStatus ("
				+ "_id integer primary key autoincrement, date DATETIME, status TEXT, updateTime "
				+ "DATETIME, " + "uid TEXT)";
		db.execSQL(weekStatusSql);

		String weekColorSql = "CREATE TABLE IF NOT EXISTS weekColor ("
				+ "_id integer primary key autoincrement, schoolCourseID TEXT, textColor TEXT,backColor TEXT, updateTime "
				+ "DATETIME, " + "uid TEXT)";
		db.execSQL(weekColorSql);
	}

	/**
	 * Only courseWeek, courseTime and courseData are dropped, so their rows are lost. clockData,
	 * weekStatus and weekColor survive because onCreate skips existing tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS courseWeek");
		db.execSQL("DROP TABLE IF EXISTS courseTime");
		db.execSQL("DROP TABLE IF EXISTS courseData");

		onCreate(db);

		addMissingCourseDataColumns(db);

	}

	private void addMissingCourseDataColumns(SQLiteDatabase db) {
		// Reads the CREATE statement text that SQLite keeps for courseData.
		Cursor c = db.rawQuery("SELECT sql FROM sqlite_master where tbl_name in ('courseData')", null);
		if (c.moveToFirst()) {
			String sql = c.getString(0);
			// Each check is a case-insensitive substring test on that text, and a column is added
			// only when its name is absent.
			if (!sql.toLowerCase().contains("isprepare")) {
				db.execSQL("alter table courseData add column isPrepare TEXT");
			}
			if (!sql.toLowerCase().contains("prepareid")) {
				db.execSQL("alter table courseData add column prepareID TEXT");
			}

			if (!sql.toLowerCase().contains("classname")) {
				db.execSQL("alter table courseData add column className TEXT");
			}
		}
		c.close();
	}

}
