/*
 * Creates and opens the SQLite file "sence.db", which holds five scene-push tables: lessons,
 * urges, notices, reminders and subjects. onCreate builds all five tables the first time the file
 * is opened. openDatabase returns the writable handle that callers insert into and query.
 */
package com.obdera.jmlpalmtop.phone.sence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 场景数据库（SenceProvider 的存储）：课表 syllabus、督学 urge、通知 notice、提醒 remind、主题 subject。
 * 列名与 SenceDataOps 写入和查询的一致；state 1 为已读，0 为未读。
 */
public class SenceDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sence.db";
    /**
     * onUpgrade is empty, so raising this number keeps the old tables as they are and adds no new
     * columns.
     */
    private static final int DB_VERSION = 1;

    public SenceDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE syllabus (_id INTEGER PRIMARY KEY AUTOINCREMENT, syllabusID TEXT, "
                + "schoolCourseName TEXT, lessonDate TEXT, startTime TEXT, endTime TEXT, teachName TEXT, "
                + "roomName TEXT, roomID TEXT, courseID TEXT)");
        // The urge, notice and remind tables each have a state column that defaults to 0, so a row
        // inserted without a state starts out unread.
        db.execSQL("CREATE TABLE urge (_id INTEGER PRIMARY KEY AUTOINCREMENT, CwareID TEXT, CwID TEXT, "
                + "CwUrl TEXT, teacherName TEXT, CwShowName TEXT, action TEXT, content TEXT, "
                + "currentDate TEXT, state INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, noticeID TEXT, "
                + "action TEXT, content TEXT, currentDate TEXT, state INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE remind (_id INTEGER PRIMARY KEY AUTOINCREMENT, style INTEGER, "
                + "flag INTEGER, content TEXT, currentDate TEXT, state INTEGER DEFAULT 0, updateDate TEXT)");
        db.execSQL("CREATE TABLE subject (_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, "
                + "sceneTeachID TEXT, siteCourseID TEXT, content TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 可写的数据库 */
    public SQLiteDatabase openDatabase() {
        // getWritableDatabase creates the file and runs onCreate on its first call, and it throws
        // if the database cannot be opened for writing.
        return getWritableDatabase();
    }
}
