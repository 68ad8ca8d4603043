/*
 * Provides one lazily created RecordDatabase. Its init opens the writable database from
 * RecordDbHelper and then makes sure record_table has a cwid column.
 */
package com.obdera.jmlpalmtop.record.db;

import android.database.Cursor;

import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.simplelib.db.BaseDatabase;

/**
 * 功能：练习记录数据库操作
 */
public class RecordDatabase extends BaseDatabase {
    private static RecordDatabase instance;

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RecordDatabase getInstance() {
        if (instance == null) {
            instance = new RecordDatabase();
        }
        return instance;

    }

    @Override
    public void init() {
        database = RecordDbHelper.getInstance(ModelApplication.context).getWritableDatabase();
        addCwidColumnIfMissing();
    }

    // 添加cwid列,兼容升级安装
    private void addCwidColumnIfMissing() {
        // Reads the table's stored CREATE statement. RecordDbHelper.onCreate defines no cwid
        // column, so on a fresh database the ALTER runs once; later opens find cwid in the text
        // and skip it.
        String sql = "SELECT  sql FROM sqlite_master where tbl_name='RECORD_TABLE' or tbl_name='record_table'";
        Cursor cursor = rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String str = cursor.getString(0);
            if (!str.toLowerCase().contains("cwid")) {
                sql = "ALTER TABLE record_table add column cwid TEXT";
                execSQL(sql);
            }

        }
    }
}
