/*
 * Static lookups against ExamDatabase; each runs one parameterized query and closes its cursor in
 * a finally block, whatever the result.
 */
package com.obdera.jmlpalmtop.exam.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 做题统计用的本地查询：题目属于哪个部分、是否已作答
 */
public class ExamStatsCache {

    /** 题目是否在试卷的这个部分（qz_paper_question 里有 partID 与 questionID 的行） */
    public static boolean isInPart(String partId, String questionId) {
        // Null ids and a null cursor both answer false, so an unknown question never counts toward
        // a part.
        if (partId == null || questionId == null) {
            return false;
        }
        Cursor cursor = ExamDatabase.getInstance().rawQuery(
                "select questionID from qz_paper_question where partID = ? and questionID = ?",
                new String[]{partId, questionId});
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** 收藏题是否还没有作答（QZ_STORE_QUESTION 里没有它的答案） */
    public static boolean isNotDone(String questionId) {
        Cursor cursor = ExamDatabase.getInstance().rawQuery(
                "select userAnswer from QZ_STORE_QUESTION where questionID = ? and userID = ?",
                new String[]{questionId, PageExtra.getUid()});
        // Here a null cursor answers true. Otherwise only the first row's answer is read, and no
        // row, a null answer or an empty answer all mean not done.
        if (cursor == null) {
            return true;
        }
        try {
            return !cursor.moveToFirst() || TextUtils.isEmpty(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
