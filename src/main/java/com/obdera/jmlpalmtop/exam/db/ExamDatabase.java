package com.obdera.jmlpalmtop.exam.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.extra.LocalDatabase;

/**
 * 题库数据库（exam.db）：试卷 qz_paper、试题 qz_question、成绩 qz_member_paper_score
 * （synstatus 0 未提交）、作答 qz_member_paper_question
 */
public class ExamDatabase {

    private static final ExamDatabase INSTANCE = new ExamDatabase();

    private ExamDatabase() {
    }

    public static ExamDatabase getInstance() {
        return INSTANCE;
    }

    /** 随应用对象（BaseApplication.appContext）而开 */
    private static SQLiteDatabase db() {
        return LocalDatabase.open("exam.db",
                "CREATE TABLE qz_paper (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperViewID TEXT)",
                "CREATE TABLE qz_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentID TEXT, "
                        + "quesViewType TEXT, quesTypeID TEXT, score TEXT, splitScore TEXT, answer TEXT)",
                "CREATE TABLE qz_member_paper_score (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "paperViewID TEXT, paperID TEXT, cwID TEXT, userID TEXT, spendTime TEXT, "
                        + "paperScoreID TEXT, synStatus INTEGER DEFAULT 0, "
                        + "createTime TEXT DEFAULT (datetime('now','localtime')))",
                "CREATE TABLE qz_member_paper_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "paperScoreID TEXT, questionID TEXT, userAnswer TEXT)");
    }

    public Cursor query(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public void execute(String sql) {
        db().execSQL(sql);
    }
}
