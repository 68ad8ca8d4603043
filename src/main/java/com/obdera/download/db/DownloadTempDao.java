/*
 * Stores per-thread download progress for resumable downloads in the download_temp table, one row
 * per file path and thread id. The constructor opens a writable database from the shared DbHelper,
 * and every method runs against that one handle until close is called. A caller seeds rows with
 * saveThreadLengths, advances them with updateThreadLength, reads them back with loadThreadLengths
 * when resuming, and drops them with deleteThreads.
 */
package com.obdera.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载记录表，支持断点续传  Java访问数据库的工具类
 */
public class DownloadTempDao {

    private DbHelper dbHelper;

    private SQLiteDatabase database;

    public DownloadTempDao(Context context) {
        dbHelper = DbHelper.getInstance(context);
        // Opened once here; every later query reuses this handle instead of reopening the
        // database.
        database = dbHelper.getWritableDatabase();
    }

    /*
     * 关闭数据库
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * 查询文件的线程下载长度
     *
     * @param path(下载文件路径)
     */
    public Map<Integer, Integer> loadThreadLengths(String path) {
        // Keys are thread ids and values their downloaded lengths; a path with no rows, or a
        // failed query, yields an empty map rather than null.
        Map<Integer, Integer> threadLengths = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            cursor =
            // 查询文件的线程下载长度
                    database.rawQuery("select threadid, downlength from download_temp where downpath=?",
                            new String[]{path});

            while (cursor.moveToNext()) {
                threadLengths.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadLengths;
    }

    /**
     * 保存文件的线程下载长度到数据库
     *
     * @param threadLengths（线程id和对应下载长度）
     */
    public void saveThreadLengths(String path, Map<Integer, Integer> threadLengths) {
        // 开始事物操作(批量执行插入数据，防止频繁的I/O操作，请求数据库资源)
        database.beginTransaction();
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of this batch; the exception then reaches the caller, unlike the other methods
        // here.
        try {
            for (Map.Entry<Integer, Integer> entry : threadLengths.entrySet()) {
                // 将当前线程下载长度保存至数据库
                database.execSQL("insert into download_temp(downpath, threadid, downlength) values(?,?,?)",
                        new Object[]{path, entry.getKey(), entry.getValue()});
            }
            // 设置事物的标志为true
            database.setTransactionSuccessful();
        } finally {
            // 结束事物，提交结果
            database.endTransaction();
        }
    }


    /**
     * 实时更新每个线程已经下载的文件长度
     *
     * @param path（下载文件路径）
     * @param threadId（线程id）
     * @param downLength(当前线程id已经下载的长度)
     */
    public void updateThreadLength(String path, int threadId, int downLength) {
        try {
            // Only changes rows already inserted by saveThreadLengths; for a path and thread pair
            // without a row the update matches nothing and no row is created.
            database.execSQL("update download_temp set downlength=? where downpath=? and threadid=?",
                    new Object[]{downLength, path, threadId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除下载记录
     *
     * @param path（下载文件路径）
     */
    public void deleteThreads(String path) {
        try {
            database.execSQL("delete from download_temp where downpath=?",
                    new Object[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
