/*
 * Records locally each in-class test a student hands in, as a row of lesson_submit.db stamped with
 * the insertion time in epoch milliseconds. Both public methods go through save. An empty taskID
 * marks a class test and a non-empty one marks a task.
 */
package com.obdera.jmlpalmtop.golessons.db;

import android.content.ContentValues;

import com.obdera.frame.extra.LocalDatabase;

/**
 * 记下学生在本机交过的随堂测：哪次课（prepareID）、哪门课（siteCourseID）、谁、是否为某次作业（taskID）
 */
public class SubmitStateDao {

    private static void save(String prepareId, String siteCourseId, String userId, String taskId) {
        ContentValues values = new ContentValues();
        values.put("prepareID", prepareId);
        values.put("siteCourseID", siteCourseId);
        values.put("userID", userId);
        values.put("taskID", taskId);
        values.put("submitTime", System.currentTimeMillis());
        // Each call inserts a new row and nothing looks for an earlier row with the same keys, so
        // repeated submissions leave several rows.
        LocalDatabase.open("lesson_submit.db",
                "CREATE TABLE submit_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, prepareID TEXT, "
                        + "siteCourseID TEXT, userID TEXT, taskID TEXT, submitTime INTEGER)")
                .insert("submit_state", null, values);
    }

    /** 课堂随堂测交卷 */
    public static void markClassSubmitted(String prepareId, String siteCourseId, String userId) {
        save(prepareId, siteCourseId, userId, "");
    }

    /** 课后作业（taskId）交卷 */
    public static void markTaskSubmitted(String prepareId, String siteCourseId, String userId, String taskId) {
        save(prepareId, siteCourseId, userId, taskId);
    }
}
