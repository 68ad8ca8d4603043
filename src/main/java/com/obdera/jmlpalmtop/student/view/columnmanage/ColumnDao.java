/*
 * Stores column items in a SQLite table named column, using a ColumnDbHelper built from the given
 * Context. save writes one row of id, name, orderId and selected; query returns the matching rows
 * as maps from column name to text, sorted by orderId; deleteAll removes every row. Each call gets
 * its database from the helper and leaves it open.
 */
package com.obdera.jmlpalmtop.student.view.columnmanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目表(column)的数据库操作类：保存、按条件查询、清空
 */
public class ColumnDao {

    /**
     * column is an SQL keyword, so every statement wraps the name in double quotes to use it as an
     * identifier.
     */
    private static final String TABLE = "column";

    private ColumnDbHelper helper;

    public ColumnDao(Context context) {
        helper = new ColumnDbHelper(context);
    }

    /**
     * 保存一个栏目
     */
    public boolean save(ColumnItem item) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("name", item.getName());
        values.put("orderId", item.getOrderId());
        values.put("selected", item.getSelected());
        // insert returns -1 when SQLite rejects the row, and that maps to false; no exception
        // reaches the caller.
        return db.insert("\"" + TABLE + "\"", null, values) != -1;
    }

    /**
     * 按条件查询栏目，按 orderId 排序；每行为 列名->值 的文本
     */
    public List<Map<String, String>> query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Null columns selects every column, and a null selection returns all rows, sorted
        // ascending by orderId.
        Cursor cursor = db.query("\"" + TABLE + "\"", null, selection, selectionArgs, null, null, "orderId");
        try {
            int cols = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < cols; i++) {
                    // getString turns every stored value into text, so orderId and selected arrive
                    // as strings and a SQL NULL arrives as null.
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(map);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 清空栏目表
     */
    public void deleteAll() {
        // A null where clause deletes every row.
        helper.getWritableDatabase().delete("\"" + TABLE + "\"", null, null);
    }
}
