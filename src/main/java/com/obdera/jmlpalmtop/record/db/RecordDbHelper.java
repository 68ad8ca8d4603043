/*
 * Opens record.db at schema version 2 and creates three tables: record_table, MISTAKE_TABLE and
 * STORE_TABLE. getInstance caches one helper, which RecordDatabase reuses.
 */
package com.obdera.jmlpalmtop.record.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能：记录数据库
 */
public class RecordDbHelper extends SQLiteOpenHelper {
    private static RecordDbHelper instance;

    /**
     * Only the context given on the first call is used; later calls return the cached helper
     * whatever context they pass.
     */
    public static RecordDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RecordDbHelper(context);
        }
        return instance;
    }

    public RecordDbHelper(Context context) {
        super(context, "record.db", null, 2);
    }

    private String tableName = "record_table";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so a table that already exists is left untouched.
        // record_table gets no cwid column here; RecordDatabase adds it after opening.
        String sql = "CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (_id INTEGER PRIMARY KEY, "
                + "userID NUMERIC,"
                + "siteCourseID NUMERIC,"
                + "recordID INTEGER, "
                + "recordType NUMERIC, "
                + "titleName TEXT,"
                + "count INTEGER, "
                + "userScore NUMERIC,"
                + "accuracy NUMERIC,"
                + "paperViewID NUMERIC,"
                + "spendTime DATETIME,"
                + "pointFlag NUMERIC,"
                + "createTime DATETIME)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS MISTAKE_TABLE(_id INTEGER PRIMARY KEY, "
                + "userID NUMERIC,"
                + "siteCourseID NUMERIC,"
                + "errorNum NUMERIC,"
                + "siteCwName TEXT,"
                + "cwID NUMERIC,"
                + "courseID NUMERIC)";
        db.execSQL(sql);
        // 收藏表
        sql = "CREATE TABLE IF NOT EXISTS STORE_TABLE(_id INTEGER PRIMARY KEY, "
                + "userID TEXT,"
                + "siteCourseID TEXT,"
                + "storeNum NUMERIC,"
                + "siteCwName TEXT,"
                + "cwID TEXT," + "courseID TEXT)";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade from any lower version, only STORE_TABLE is created if missing; record_table
        // and MISTAKE_TABLE keep whatever columns they already have.
        String sql = "CREATE TABLE IF NOT EXISTS STORE_TABLE(_id INTEGER PRIMARY KEY, "
                + "userID TEXT,"
                + "siteCourseID TEXT,"
                + "storeNum NUMERIC,"
                + "siteCwName TEXT,"
                + "cwID TEXT," + "courseID TEXT)";
        db.execSQL(sql);
    }

}
