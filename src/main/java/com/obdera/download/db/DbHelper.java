/*
 * Opens the download module's SQLite database, whose one table keeps each thread's downloaded
 * length per file path so that downloads can resume. getInstance hands out one shared helper per
 * application context.
 */
package com.obdera.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载模块的数据库（download.db）：表 download_temp 记录每个下载文件（downpath）各线程（threadid）已下载的长度
 * （downlength），断点续传时读回。
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";

    private static final int VERSION = 1;

    private static DbHelper instance;

    private static Context openedFor;

    /**
     * One helper per application object; a new application object (e.g. in each test) gets a new helper.
     */
    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity; a different application context replaces the previous helper
        // instead of reusing it.
        if (instance == null || openedFor != app) {
            instance = new DbHelper(app);
            openedFor = app;
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes downpath plus threadid unique, so each row is told apart only by its _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "downpath TEXT, threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
