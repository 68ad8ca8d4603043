/*
 * Stores and reads per-thread download progress in the pdf_download_temp table, keyed by a path
 * string plus a thread id, always through the shared DownloadDbManager instance.
 * queryThreadProgress returns a map from thread id to downloaded length, saveThreadProgress
 * inserts one row per map entry inside one transaction, updateProgress rewrites one thread's
 * length, and deleteThreadProgress drops every row for a path. Saving only inserts, so
 * FileDownloader deletes a path's rows before saving them again.
 */
package com.obdera.jmlpalmtop.prepare.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 读写每个线程下载进度的数据库操作
 */
public class DownloadDao {

    /**
     * Returns an empty map when no rows match or the query throws; if a thread id appears in
     * several rows, the map keeps whichever length is read last.
     */
    public static Map<Integer, Integer> queryThreadProgress(String path) {
        Map<Integer, Integer> data = new HashMap<>();// 创建一个hashmap用来存储线程的下载长度
        Cursor cursor = null;
        try {
            cursor = DownloadDbManager.getInstance().rawQuery("select threadid, downlength from pdf_download_temp where downpath = ?",
                    new String[]{path});
            while (cursor.moveToNext()) {
                data.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    public static void saveThreadProgress(String path, Map<Integer, Integer> map) {
        // Unlike the other methods, exceptions are not caught here; endTransaction still runs in
        // finally before they reach the caller.
        DownloadDbManager.getInstance().beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                DownloadDbManager.getInstance().execSQL(
                        "insert into pdf_download_temp(downpath, threadid, downlength) values(?,?,?)",
                        new Object[]{path, entry.getKey(), entry.getValue()});
            }
            DownloadDbManager.getInstance().setTransactionSuccessful();
        } finally {
            DownloadDbManager.getInstance().endTransaction();
        }
    }

    /**
     * 更新每条线程已经下载的文件长度
     */
    public static void updateProgress(String path, int threadId, int downlength) {
        // Failures are only printed; when no row matches the path and thread id, nothing changes
        // and no row is inserted.
        try {
            DownloadDbManager.getInstance().execSQL(
                    "update pdf_download_temp set downlength=? where downpath=? and threadid=?",
                    new Object[]{downlength, path, threadId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除数据库中该文件的下载进度记录
     */
    public static void deleteThreadProgress(String path) {
        try {
            DownloadDbManager.getInstance().execSQL("delete from pdf_download_temp where downpath=?",
                    new Object[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
