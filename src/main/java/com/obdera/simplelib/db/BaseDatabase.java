/*
 * Base for database helpers: every operation goes through db(), which calls the subclass's init()
 * whenever database is null or closed and then forwards to that SQLiteDatabase. init() must leave
 * an open database in the field.
 */
package com.obdera.simplelib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作的基类：子类在 init() 里给 database 赋上打开的库，各操作在库未打开时先调 init()
 */
public abstract class BaseDatabase {

    protected SQLiteDatabase database;

    public abstract void init();

    /**
     * Checking isOpen as well as null lets a database closed elsewhere be reopened on the next
     * call.
     */
    private SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            init();
        }
        return database;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db().execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    /**
     * Each transaction call fetches the database again through db(), so begin,
     * setTransactionSuccessful and end only pair up while the same database stays open.
     * endTransaction commits only if setTransactionSuccessful was called after begin.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }
}
