package com.obdera.jmlpalmtop.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.extra.LocalDatabase;

/**
 * 课程数据库（course.db）：学习行为 user_study_action、播放片段 user_study_action_new、
 * 听课记录 history（synStatus 0 为未同步）
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /** 随应用对象（BaseApplication.appContext）而开 */
    private static SQLiteDatabase db() {
        return LocalDatabase.open("course.db",
                "CREATE TABLE user_study_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "cwareID TEXT, studyTime TEXT, videoPlayposition TEXT, duration TEXT, videoID TEXT, "
                        + "jyID TEXT, uid TEXT, updateTime TEXT)",
                "CREATE TABLE user_study_action_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "uid TEXT, cwareID TEXT, lastPoint TEXT, videoID TEXT, startPoint TEXT, endPoint TEXT, "
                        + "speed TEXT, studyTime TEXT, updateTime TEXT)",
                "CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoID TEXT, "
                        + "uid TEXT, cwareID TEXT, historyTime TEXT, lastPlayPosition TEXT, synStatus TEXT)");
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db().execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }
}
