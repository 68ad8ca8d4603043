/*
 * Wraps the private "exam_record" preferences file and stores one string per key through save.
 */
package com.obdera.jmlpalmtop.exam.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 最近打开的试卷（SharedPreferences "exam_record"）：键为 "lastExam-" + 用户 ID + "-" + 科目 ID，
 * 值为 课程-试卷-时间
 */
public class ExamRecordCache {

    private final SharedPreferences prefs;

    public ExamRecordCache(Context context) {
        prefs = context.getSharedPreferences("exam_record", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // apply writes in the background without waiting; saving an existing key overwrites its
        // previous value.
        prefs.edit().putString(key, value).apply();
    }
}
