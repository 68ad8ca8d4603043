/*
 * Uploads the current user's stored study actions or play segments through SyncUpload and reports
 * through the given Handler. Each method sends its message either at once when there is nothing to
 * upload, or after the server accepts the upload and the uploaded rows are deleted. A failed or
 * rejected upload sends no message.
 */
package com.obdera.jmlpalmtop.course.player.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obdera.frame.util.AppInfo;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 上传学习行为：学习时长（user_study_action → STUDY_ACTION_UPLOAD，完成后发消息 1）和
 * 播放片段（user_study_action_new → STUDY_RECORD_UPLOAD，完成后发消息 3）。
 * 服务器确认后删除已上传的行（每次最多 100 行）。
 */
public class BehaviorSyncer {

    private final Context context;
    private final Handler handler;

    public BehaviorSyncer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void syncStudyActions(boolean newVideoRecord) {
        final String uid = PageExtra.getUid();
        String json = StudyActionStore.buildStudyActionJson(uid, AppInfo.getDeviceId(context));
        // Empty JSON counts as nothing to sync and still sends 1, so callers waiting for it carry
        // on.
        if (TextUtils.isEmpty(json)) {
            handler.sendEmptyMessage(1);
            return;
        }
        SyncUpload.post("STUDY_ACTION_UPLOAD", "kcjyStr", json, null, new Runnable() {
            @Override
            public void run() {
                // Rows are deleted only in the success callback, so a failed upload leaves them to
                // be sent next time.
                StudyActionStore.deleteOldStudyActions(uid);
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * newVideoRecord：播放器按片段记录（user_study_action_new）时才有片段要上传
     */
    public void syncStudyRecords(boolean newVideoRecord) {
        final String uid = PageExtra.getUid();
        String json = newVideoRecord
                ? StudyActionStore.buildVideoStudyJson(uid, AppInfo.getDeviceId(context)) : "";
        if (TextUtils.isEmpty(json)) {
            handler.sendEmptyMessage(3);
            return;
        }
        SyncUpload.post("STUDY_RECORD_UPLOAD", "videoStr", json, null, new Runnable() {
            @Override
            public void run() {
                // As with study actions, segments are removed only after the server accepts them.
                StudyActionStore.deleteOldStudyRecords(uid);
                handler.sendEmptyMessage(3);
            }
        });
    }
}
