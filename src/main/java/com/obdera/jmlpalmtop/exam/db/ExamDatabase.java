/*
 * Wraps the SQLite file exam.db as a single shared object, so every exam screen goes through one
 * access point. Each public method first calls db(), which gets a handle from LocalDatabase.open
 * with the table-creation statements. It then forwards to the SQLiteDatabase method of the same
 * name, so results, exceptions and cursor ownership are exactly SQLite's. Transactions follow
 * SQLiteDatabase rules: call beginTransaction, do the writes, call setTransactionSuccessful, then
 * call endTransaction in a finally block. Without the success call, endTransaction rolls
 * everything back.
 */
package com.obdera.jmlpalmtop.exam.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.extra.LocalDatabase;

/**
 * 题库数据库（exam.db）：试卷 qz_paper、试题 qz_question、成绩 qz_member_paper_score
 * （synstatus 0 未提交）、作答 qz_member_paper_question，以及选项、大题、作答结果、错题、收藏等表
 */
public class ExamDatabase {

    /**
     * Created eagerly when the class loads. Because the constructor is private, getInstance always
     * returns this one object.
     */
    private static final ExamDatabase INSTANCE = new ExamDatabase();

    private ExamDatabase() {
    }

    public static ExamDatabase getInstance() {
        return INSTANCE;
    }

    /** 随应用对象（BaseApplication.appContext）而开 */
    private static SQLiteDatabase db() {
        // Passes the database name and one CREATE TABLE statement per table. Almost every ID and
        // score column is TEXT, so values are compared as strings unless a query casts them. Two
        // columns fill themselves when an insert leaves them out: synStatus is set to 0 and
        // createTime to the local time. QZ_RECORD_RESULT.userAnswerResult also defaults to 0.
        return LocalDatabase.open("exam.db",
                "CREATE TABLE qz_paper (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperViewID TEXT, paperID TEXT, "
                        + "paperViewName TEXT, siteCourseID TEXT, contestTimeLimit INTEGER, contestTimes INTEGER, "
                        + "cwID TEXT, eduSubjectID TEXT, outChapterID INTEGER, submitTimes TEXT, paperUse TEXT, "
                        + "totalscore TEXT)",
                "CREATE TABLE qz_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentID TEXT, "
                        + "quesViewType TEXT, quesTypeID TEXT, score TEXT, splitScore TEXT, answer TEXT, "
                        + "status TEXT, content TEXT, analysis TEXT, createTime TEXT, viewTypeName TEXT, "
                        + "quesRight TEXT, quesCount TEXT, limitMinute TEXT)",
                "CREATE TABLE qz_member_paper_score (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "paperViewID TEXT, paperID TEXT, cwID TEXT, userID TEXT, spendTime TEXT, "
                        + "paperScoreID TEXT, synStatus INTEGER DEFAULT 0, siteCourseID TEXT, paperScore TEXT, "
                        + "totalScore TEXT, createTime TEXT DEFAULT (datetime('now','localtime')))",
                "CREATE TABLE qz_member_paper_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "paperScoreID TEXT, questionID TEXT, userAnswer TEXT, result TEXT, userScore TEXT, "
                        + "createTime TEXT)",
                // 题库、练习与收藏用的表
                "CREATE TABLE qz_question_option (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, "
                        + "quesOption TEXT, quesValue TEXT, sequence TEXT, updateTime TEXT)",
                "CREATE TABLE qz_paper_part (_id INTEGER PRIMARY KEY AUTOINCREMENT, partID TEXT, paperID TEXT, "
                        + "partName TEXT, quesViewType TEXT, sequence TEXT, createTime TEXT)",
                "CREATE TABLE qz_paper_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, "
                        + "paperID TEXT, partID TEXT, parentID TEXT, score TEXT, splitScore TEXT, sequence TEXT, "
                        + "limitMinute TEXT, creator TEXT, createTime TEXT)",
                "CREATE TABLE qz_member_done_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperViewID TEXT, "
                        + "questionID TEXT, userid TEXT, result TEXT, updateTime TEXT)",
                "CREATE TABLE qz_member_question_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, sitecourseid TEXT, "
                        + "chapterid TEXT, resolved INTEGER, paperviewId TEXT, questionID TEXT, userAnswer TEXT, "
                        + "userid TEXT, createTime TEXT)",
                "CREATE TABLE QZ_RECORD_RESULT (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, "
                        + "userID TEXT, userAnswer TEXT, userScore TEXT, userAnswerResult INTEGER DEFAULT 0, "
                        + "paperScoreID TEXT, workCurveID TEXT, pointTestID TEXT, sceneTeachUserID TEXT)",
                "CREATE TABLE QZ_ERROR_RESULT (_id INTEGER PRIMARY KEY AUTOINCREMENT, questionID TEXT, "
                        + "userID TEXT, courseID TEXT, userAnswer TEXT, locationDesc TEXT)",
                "CREATE TABLE QZ_STORE_QUESTION (_id INTEGER PRIMARY KEY AUTOINCREMENT, cwID TEXT, "
                        + "questionID TEXT, userID TEXT, courseID TEXT, userAnswer TEXT, locationDesc TEXT, "
                        + "sysnStatus TEXT)",
                "CREATE TABLE QZ_CW (_id INTEGER PRIMARY KEY AUTOINCREMENT, cwID TEXT, cwShowName TEXT, "
                        + "cwareClassName TEXT, eduSubjectID TEXT, rowunm INTEGER, userID TEXT)",
                "CREATE TABLE QZ_EDUSUBJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, boardID TEXT, "
                        + "eduSubjectName TEXT, orderNo TEXT, eduSubjectID TEXT, courseEduID TEXT, dispOrder TEXT, "
                        + "userID TEXT)",
                "CREATE TABLE QZ_PAPER_DONETIMES (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperID TEXT, "
                        + "siteCourseID TEXT, doneTimes INTEGER)");
    }

    /**
     * Runs a SELECT with ? placeholders filled from selectionArgs in order. The caller owns the
     * returned Cursor and must close it. This does the same as rawQuery below.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    /**
     * Runs one SQL statement with no bind arguments and returns nothing. Values must already be
     * written into the SQL text. SQLiteDatabase.execSQL is meant for statements that do not return
     * rows.
     */
    public void execute(String sql) {
        db().execSQL(sql);
    }

    /**
     * Same as query: a raw SELECT whose Cursor the caller must close.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    /**
     * Same as execute: a single statement with no parameters.
     */
    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    /**
     * Binds bindArgs to the ? placeholders in order. This avoids quoting problems when values hold
     * apostrophes, for example an answer text such as it's.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        db().execSQL(sql, bindArgs);
    }

    /**
     * Returns the new row's _id, or -1 if the insert fails. nullColumnHack names a column that may
     * be set to NULL when values is empty, so the INSERT is still valid.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    /**
     * Returns how many rows matched whereClause and were changed. The result is 0 when nothing
     * matched. A null whereClause updates every row in the table.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    /**
     * Must be paired with endTransaction. Calls made in between on the same handle are committed
     * or rolled back together.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    /**
     * Marks the open transaction as committed-on-end. Make no further writes between this call and
     * endTransaction.
     */
    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    /**
     * Commits if setTransactionSuccessful was called after beginTransaction. Otherwise it rolls
     * back every write since the begin.
     */
    public void endTransaction() {
        db().endTransaction();
    }
}
