/*
 * Keeps a local table of asked questions and drafts. saveQuestion writes a whole row keyed by uid
 * and time and replaces any earlier row for that pair. updateSubmitState later moves a row from
 * one submit state to another, for example from draft to submitted. Both go through db(), which
 * passes the file name and the table schema to LocalDatabase.open on each call.
 */
package com.obdera.jmlpalmtop.faq.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.extra.LocalDatabase;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;

/**
 * 本地答疑表：提交成功的问题和草稿（isSubmit 1 已提交，2 草稿），以 (uid, time) 为键。
 */
public class FaqDbHelper {

    private static final String TABLE = "faq_question";

    private static SQLiteDatabase db() {
        return LocalDatabase.open("faq.db", "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " uid TEXT, time TEXT, faqID INTEGER, courseID TEXT, categoryID TEXT, topicID TEXT, qNo TEXT,"
                + " qNoName TEXT, title TEXT, content TEXT, imagePath TEXT, armPath TEXT, faqType TEXT,"
                + " isSubmit TEXT)");
    }

    /**
     * 把 (uid, time) 这条问题的提交状态从 from 改为 to
     */
    public static void updateSubmitState(String uid, String time, String from, String to) {
        // With a null key part no row can match, so it returns without touching the database.
        if (uid == null || time == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("isSubmit", to);
        // The isSubmit=? condition makes the change conditional: moving from "2" to "1" changes
        // only a row that is still a draft, and a row in any other state is left as it is.
        db().update(TABLE, values, "uid=? AND time=? AND isSubmit=?", new String[]{uid, time, from});
    }

    /**
     * 保存问题（同一用户同一时间的旧行被替换）
     */
    public static void saveQuestion(FaqQuestion question, String isSubmit) {
        // Null uid or time become empty strings, so saving the same such question twice still hits
        // one key and replaces the row.
        String uid = question.getUid() == null ? "" : question.getUid();
        String time = question.getTime() == null ? "" : question.getTime();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("time", time);
        values.put("faqID", question.getId());
        values.put("courseID", question.getCourseID());
        values.put("categoryID", question.getCategoryID());
        values.put("topicID", question.getTopicId());
        values.put("qNo", question.getqNo());
        values.put("qNoName", question.getqNoName());
        values.put("title", question.getTitle());
        values.put("content", question.getContent());
        values.put("imagePath", question.getImagePath());
        values.put("armPath", question.getArmPath());
        values.put("faqType", question.getFaqType());
        // A state already on the question wins over the argument: with isSubmit null and argument
        // "2", a draft is stored; with "1" on the question, a submitted row is stored.
        values.put("isSubmit", question.getIsSubmit() == null ? isSubmit : question.getIsSubmit());
        SQLiteDatabase db = db();
        // Deleting before inserting keeps one row per (uid, time). _id is not written, so the
        // replacement row gets a new one.
        db.delete(TABLE, "uid=? AND time=?", new String[]{uid, time});
        db.insert(TABLE, null, values);
    }
}
