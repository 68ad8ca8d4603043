/*
 * Reads up to 100 unsynced history rows of the current user and sends them as one JSON array
 * through SyncUpload. On acceptance it marks exactly those rows synced and then sends message 2.
 * When no row is read, message 2 goes out at once. A failed or rejected upload sends nothing and
 * leaves the rows unsynced for the next call.
 */
package com.obdera.jmlpalmtop.course.player.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传未同步的听课记录（history 表 synStatus 0 → COURSE_HISTORY_UPLOAD），服务器确认后标为已同步，
 * 完成后发消息 2
 */
public class HistorySyncer {

    private final Handler handler;

    public HistorySyncer(Context context, Handler handler) {
        this.handler = handler;
    }

    public void sync(String deviceId) {
        // Row IDs are collected alongside the JSON, so the success callback updates only the rows
        // that were sent, not rows added in the meantime.
        final List<String> ids = new ArrayList<String>();
        JSONArray history = new JSONArray();
        Cursor cursor = DatabaseManager.getInstance().rawQuery("select _id, videoID, cwareID, historyTime, "
                + "lastPlayPosition from history where uid = ? and synStatus = '0' limit 100",
                new String[]{PageExtra.getUid()});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                JSONObject item = new JSONObject();
                item.put("videoID", cursor.getString(1));
                item.put("cwareID", cursor.getString(2));
                item.put("historyTime", cursor.getString(3));
                item.put("lastPlayPosition", cursor.getString(4));
                history.put(item);
            }
        } catch (JSONException e) {
            // On a JSON error the IDs are cleared, so the method sends 2 without uploading or
            // marking anything.
            ids.clear();
        } finally {
            // The cursor is closed in every case before the upload starts.
            cursor.close();
        }
        if (ids.isEmpty()) {
            handler.sendEmptyMessage(2);
            return;
        }
        SyncUpload.post("COURSE_HISTORY_UPLOAD", "history", history.toString(), deviceId,
                new Runnable() {
                    @Override
                    public void run() {
                        for (String id : ids) {
                            DatabaseManager.getInstance().execSQL(
                                    "update history set synStatus = '1' where _id = ?", new Object[]{id});
                        }
                        handler.sendEmptyMessage(2);
                    }
                });
    }
}
