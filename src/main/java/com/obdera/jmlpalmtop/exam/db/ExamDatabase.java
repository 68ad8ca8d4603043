package com.obdera.jmlpalmtop.exam.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;

/**
 * 题库数据库（exam.db）：试卷 qz_paper、试题 qz_question、成绩 qz_member_paper_score
 * （synstatus 0 未提交）、作答 qz_member_paper_question
 */
public class ExamDatabase {

    private static ExamDatabase instance;
    private final Context context;
    private final SQLiteDatabase db;

    private ExamDatabase(Context context) {
        this.context = context;
        db = new Helper(context).getWritableDatabase();
    }

    /** 随应用对象（BaseApplication.appContext）而建 */
    public static synchronized ExamDatabase getInstance() {
        if (instance == null || instance.context != BaseApplication.appContext) {
            instance = new ExamDatabase(BaseApplication.appContext);
        }
        return instance;
    }

    public Cursor query(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execute(String sql) {
        db.execSQL(sql);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "exam.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE qz_paper (_id INTEGER PRIMARY KEY AUTOINCREMENT, paperViewID TEXT)");
            db.execSQL("CREATE TABLE qz_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentID TEXT, "
                    + "quesViewType TEXT, quesTypeID TEXT, score TEXT, splitScore TEXT, answer TEXT)");
            db.execSQL("CREATE TABLE qz_member_paper_score (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "paperViewID TEXT, paperID TEXT, cwID TEXT, userID TEXT, spendTime TEXT, "
                    + "paperScoreID TEXT, synStatus INTEGER DEFAULT 0, "
                    + "createTime TEXT DEFAULT (datetime('now','localtime')))");
            db.execSQL("CREATE TABLE qz_member_paper_question (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "paperScoreID TEXT, questionID TEXT, userAnswer TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
