/*
 * Serves the scene tables through a ContentProvider. A static UriMatcher maps five paths under the
 * authority to integer codes, and query, insert, delete and update switch on that code to pick the
 * SQLite table. Reads use the helper's readable database, while writes go through its openDatabase
 * and are refused when that database is read-only. These match codes differ from the tag numbers
 * used by SenceDataOps, and only the URI path links the two.
 */
package com.obdera.jmlpalmtop.phone.sence.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.obdera.frame.log.Logger;

/**
 * 场景数据的content provider
 * 
 */
public class SenceProvider extends ContentProvider {

	/**
	 * This is created in onCreate, which the platform calls before the other provider methods.
	 * Every operation dereferences it.
	 */
	private SenceDbHelper dbHelper;
	/**
	 * The codes are only distinct switch keys, and no code 2 exists. addURI registers exact paths,
	 * so a URI with a row id appended, such as .../remind/12, matches no code.
	 */
	private final static int SENCY_SYLLABUS_URL = 1;
	private final static int SENCY_URGE_URL = 3;
	private final static int SENCY_NOTICE_URL = 4;
	private final static int SENCY_REMIND_URL = 5;
	private final static int SENCY_SUBJECT_URL = 6;

	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.obdera.jmlpalmtop.SenceProvider", "syllabus",
				SENCY_SYLLABUS_URL);
		uriMatcher.addURI("com.obdera.jmlpalmtop.SenceProvider", "remind",
				SENCY_REMIND_URL);
		uriMatcher.addURI("com.obdera.jmlpalmtop.SenceProvider", "subject",
				SENCY_SUBJECT_URL);
		uriMatcher.addURI("com.obdera.jmlpalmtop.SenceProvider", "urge",
				SENCY_URGE_URL);
		uriMatcher.addURI("com.obdera.jmlpalmtop.SenceProvider", "notice",
				SENCY_NOTICE_URL);
	}

	@Override
	public boolean onCreate() {
		if (dbHelper == null)
			dbHelper = new SenceDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every table is reported with a directory MIME type, and an unmatched URI yields null.
		switch (uriMatcher.match(uri)) {
		case SENCY_SYLLABUS_URL:
			return "vnd.android.cursor.dir/syllabus";
		case SENCY_URGE_URL:
			return "vnd.android.cursor.dir/urge";
		case SENCY_NOTICE_URL:
			return "vnd.android.cursor.dir/notice";
		case SENCY_REMIND_URL:
			return "vnd.android.cursor.dir/remind";
		case SENCY_SUBJECT_URL:
			return "vnd.android.cursor.dir/subject";
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// An unmatched URI leaves the cursor null, so callers must check for null before reading.
		// sortOrder is passed on to the table query.
		switch (uriMatcher.match(uri)) {
		case SENCY_SYLLABUS_URL:
			cursor = db.query("syllabus", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case SENCY_URGE_URL:
			cursor = db.query("urge", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case SENCY_NOTICE_URL:
			cursor = db.query("notice", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case SENCY_REMIND_URL:
			cursor = db.query("remind", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case SENCY_SUBJECT_URL:
			cursor = db.query("subject", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes go through the helper's openDatabase rather than getReadableDatabase. A read-only
		// result refuses the insert and returns null.
		SQLiteDatabase db1 = dbHelper.openDatabase();
		if (db1.isReadOnly()) {
			Logger.e("sence", "insert.Opened this db in read-only mode");
			return null;
		}
		// rowId stays 0 for an unmatched URI, so the method returns null without throwing.
		// SQLiteDatabase.insert returns -1 on failure, which the check below turns into an
		// IllegalArgumentException.
		long rowId = 0;
		switch (uriMatcher.match(uri)) {
		case SENCY_SYLLABUS_URL:
			rowId = db1.insert("syllabus", null, values);
			break;
		case SENCY_URGE_URL:
			rowId = db1.insert("urge", null, values);
			break;
		case SENCY_NOTICE_URL:
			rowId = db1.insert("notice", null, values);
			break;
		case SENCY_REMIND_URL:
			rowId = db1.insert("remind", null, values);
			break;
		case SENCY_SUBJECT_URL:
			rowId = db1.insert("subject", null, values);
			break;
		}
		Uri wordUri = null;
		if (rowId > 0) {
			// For example, row 12 inserted through .../remind is reported as .../remind/12.
			wordUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
		}
		if (rowId < 0) {
			throw new IllegalArgumentException("Unknown Uri");
		}

		Log.i("sence", "插入数据rowId=" + rowId);
		return wordUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A read-only database or an unmatched URI returns 0 without touching any table. A null
		// selection deletes every row of the matched table, which is how deleteByType clears
		// syllabus, urge, notice and subject.
		SQLiteDatabase db = dbHelper.openDatabase();
		if (db.isReadOnly()) {
			Logger.e("sence", "delete.Opened this db in read-only mode");
			return 0;
		}
		int delete = 0;
		switch (uriMatcher.match(uri)) {
		case SENCY_SYLLABUS_URL:
			delete = db.delete("syllabus", selection,
					selectionArgs);
			break;
		case SENCY_URGE_URL:
			delete = db.delete("urge", selection,
					selectionArgs);
			break;
		case SENCY_NOTICE_URL:
			delete = db.delete("notice", selection,
					selectionArgs);
			break;
		case SENCY_REMIND_URL:
			delete = db.delete("remind", selection,
					selectionArgs);
			break;
		case SENCY_SUBJECT_URL:
			delete = db.delete("subject", selection,
					selectionArgs);
			break;
		}
		Log.i("sence", "delete=" + delete);
		return delete;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Updates follow the same read-only refusal as insert and delete, returning 0 rows
		// changed.
		SQLiteDatabase db = dbHelper.openDatabase();
		if (db.isReadOnly()) {
			Logger.e("sence", "update.Opened this db in read-only mode");
			return 0;
		}
		int update = 0;
		// An unmatched URI changes nothing and returns 0.
		switch (uriMatcher.match(uri)) {
		case SENCY_SYLLABUS_URL:
			update = db.update("syllabus", values, selection,
					selectionArgs);
			break;
		case SENCY_URGE_URL:
			update = db.update("urge", values, selection,
					selectionArgs);
			break;
		case SENCY_NOTICE_URL:
			update = db.update("notice", values, selection,
					selectionArgs);
			break;
		case SENCY_REMIND_URL:
			update = db.update("remind", values, selection,
					selectionArgs);
			break;
		case SENCY_SUBJECT_URL:
			update = db.update("subject", values, selection,
					selectionArgs);
			break;

		default:
			break;
		}
		Log.i("sence", "update=" + update);
		return update;
	}

}
