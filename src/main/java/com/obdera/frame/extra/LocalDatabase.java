/*
 * Keeps one SQLiteOpenHelper per database name in a static map, and drops the whole map whenever
 * BaseApplication.appContext is a different object. Repeated open calls with the same name
 * therefore reuse one helper and its writable database. The method is synchronized, so concurrent
 * callers never create two helpers for one name.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用自己的 SQLite 数据库文件：open(name, 建表语句...) 给出名为 name 的库（版本 1，首次使用时执行建表语句）。
 * 每个应用对象（BaseApplication.appContext）各打开一次，应用对象换了（如每个测试）就重新打开。
 */
public final class LocalDatabase {

    private static final Map<String, SQLiteOpenHelper> OPEN = new HashMap<String, SQLiteOpenHelper>();
    private static Context openedFor;

    private LocalDatabase() {
    }

    public static synchronized SQLiteDatabase open(String name, final String... createStatements) {
        Context context = BaseApplication.appContext;
        if (context != openedFor) {
            OPEN.clear();
            openedFor = context;
        }
        SQLiteOpenHelper helper = OPEN.get(name);
        if (helper == null) {
            // The create statements are captured from the first call for a name; later calls reuse
            // that helper and ignore their own statements.
            helper = new SQLiteOpenHelper(context, name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String sql : createStatements) {
                        db.execSQL(sql);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            OPEN.put(name, helper);
        }
        // The first use of a name creates the file, and onCreate runs only if the database file
        // did not exist yet.
        return helper.getWritableDatabase();
    }
}
