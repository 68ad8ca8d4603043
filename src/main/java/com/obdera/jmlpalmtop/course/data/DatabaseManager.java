/*
 * Gives the app one access point to the course.db SQLite file. Every query, statement, insert and
 * update goes through db(). db() asks LocalDatabase to open the file and passes it the CREATE
 * statements for the eight tables. Other classes, such as CourseDataHelper, write raw SQL against
 * these table and column names, so renaming a column here means changing their queries too. The
 * class holds no state besides its single instance.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.extra.LocalDatabase;

/**
 * 课程数据库（course.db）：学习行为 user_study_action、播放片段 user_study_action_new、
 * 听课记录 history（synStatus 0 为未同步）、
 * 用户的课程列表 cware（CourseDataHelper）、
 * 课件的视频 video 与章节 chapter、视频下载 download（isDownload 1 为已下载完）、视频节点测试 player_point_exam（CourseDataDao）
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    /**
     * Private, so the shared instance is the only one.
     */
    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /** 随应用对象（BaseApplication.appContext）而开 */
    private static SQLiteDatabase db() {
        // The cware columns must cover every name that CourseDataHelper selects and writes, plus
        // uid, which its queries filter on.
        return LocalDatabase.open("course.db",
                "CREATE TABLE user_study_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "cwareID TEXT, studyTime TEXT, videoPlayposition TEXT, duration TEXT, videoID TEXT, "
                        + "jyID TEXT, uid TEXT, updateTime TEXT)",
                "CREATE TABLE user_study_action_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "uid TEXT, cwareID TEXT, lastPoint TEXT, videoID TEXT, startPoint TEXT, endPoint TEXT, "
                        + "speed TEXT, studyTime TEXT, updateTime TEXT)",
                "CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoID TEXT, "
                        + "uid TEXT, cwareID TEXT, historyTime TEXT, lastPlayPosition TEXT, synStatus TEXT, "
                        + "learnProgress TEXT, timebaseTrack TEXT)",
                "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoID TEXT, cwareID TEXT, "
                        + "videoOrder TEXT, videoName TEXT, length INTEGER, videoType TEXT, updateTime TEXT, chapterID TEXT, "
                        + "audioUrl TEXT, videoUrl TEXT, videoHDUrl TEXT, zipAudioUrl TEXT, zipVideoUrl TEXT, zipVideoHDUrl TEXT)",
                "CREATE TABLE chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT, chapterID TEXT, "
                        + "chapterName TEXT, openStart TEXT)",
                "CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT, videoID TEXT, uid TEXT, "
                        + "mediaType INTEGER, path TEXT, updateTime TEXT, isDownload INTEGER DEFAULT 0, "
                        + "downloadSize INTEGER DEFAULT 0, size INTEGER DEFAULT 0)",
                "CREATE TABLE player_point_exam (_id INTEGER PRIMARY KEY AUTOINCREMENT, cwareID TEXT, videoID TEXT, "
                        + "testID TEXT, pointName TEXT, pointOpenType TEXT, pointTestStartTime INTEGER, backTime INTEGER, "
                        + "cwareConfig TEXT)",
                "CREATE TABLE cware (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cwID TEXT, cwareID TEXT, "
                        + "cwareName TEXT, cwareUrl TEXT, boardID TEXT, cwareImg TEXT, className TEXT, mobileOpen TEXT, "
                        + "yearName TEXT, cwareClassID TEXT, teacherName TEXT, endDate TEXT, specialFlag INTEGER, "
                        + "classOrder INTEGER, courseID TEXT, eduSubjectName TEXT, progress REAL)");
    }

    /**
     * Returns an open cursor that the caller must close, as CourseDataHelper does in finally
     * blocks.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db().execSQL(sql, bindArgs);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }
}
