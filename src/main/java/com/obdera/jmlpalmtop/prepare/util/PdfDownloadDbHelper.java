/*
 * Lazily created SQLiteOpenHelper for pdfprogress.db, holding the pdf_download_temp progress table
 * used by DownloadDao and a second paf_local table.
 */
package com.obdera.jmlpalmtop.prepare.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 课件下载数据库
 */
public class PdfDownloadDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pdfprogress.db";
    private static final int    DATABASE_VERSION = 2;
    private static PdfDownloadDbHelper instance;

    private PdfDownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The context given on the first call is the one kept for every later call.
     */
    public static PdfDownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PdfDownloadDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pdf_download_temp (_id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
        db.execSQL("CREATE TABLE if not exists paf_local(_id integer primary key autoincrement,pdfname TEXT,pdf_file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops only pdf_download_temp, losing saved progress; paf_local is kept
        // because onCreate uses IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS pdf_download_temp");
        onCreate(db);
    }
}
