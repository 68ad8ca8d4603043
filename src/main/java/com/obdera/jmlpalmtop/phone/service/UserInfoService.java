/*
 * Keeps one row per uid in the user_info table of user_info.db, holding the user name, the
 * password value and the last login time. Every method opens the database again through db() and
 * closes its cursor before returning. saveUserInfo decides between update and insert by calling
 * isUserExist first. getPassword runs the stored value through UrlCipher.decrypt with the caller's
 * key.
 */
package com.obdera.jmlpalmtop.phone.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.extra.LocalDatabase;
import com.obdera.jmlpalmtop.phone.entity.User;

/**
 * 本机登录过的用户：uid、用户名、加密后的密码（UrlCipher，密钥为本机登录密钥）和最近登录时间，
 * 供离线登录和修改密码时核对原密码。
 */
public class UserInfoService {

    private static final String TABLE = "user_info";

    private static SQLiteDatabase db() {
        return LocalDatabase.open("user_info.db", "CREATE TABLE " + TABLE
                + " (uid TEXT PRIMARY KEY, userName TEXT, password TEXT, loginTime TEXT)");
    }

    public static boolean isUserExist(String uid) {
        Cursor cursor = db().query(TABLE, new String[]{"uid"}, "uid = ?", new String[]{uid},
                null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static void insertUser(String uid, String userName, String password) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("userName", userName);
        values.put("password", password);
        // CONFLICT_REPLACE deletes any existing row with the same uid before inserting. Columns
        // not set here, such as loginTime, therefore come back as null.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updatePassword(String uid, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // If no row has this uid, the update changes zero rows without any error, which is why
        // saveUserInfo checks whether the uid exists first.
        db().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    /**
     * 保存（修改后的）加密密码，本机还没有该用户时新增一条
     */
    public static void saveUserInfo(String uid, String password) {
        if (isUserExist(uid)) {
            updatePassword(uid, password);
        } else {
            // The new row has an empty user name and no loginTime, so getLastUser skips it until
            // both are filled in.
            insertUser(uid, "", password);
        }
    }

    public static void updateUserName(String uid, String userName) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        db().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    public static void updateLoginTime(String uid, String loginTime) {
        ContentValues values = new ContentValues();
        values.put("loginTime", loginTime);
        db().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    /**
     * 用 key 解开保存的密码；没有保存或解不开时返回空串
     */
    public static String getPassword(String uid, String key) {
        Cursor cursor = db().query(TABLE, new String[]{"password"}, "uid = ?", new String[]{uid},
                null, null, null);
        try {
            // An empty stored string is treated the same as a missing row, so decrypt is only ever
            // given a non-empty value.
            if (!cursor.moveToFirst() || cursor.isNull(0) || cursor.getString(0).length() == 0) {
                return "";
            }
            return UrlCipher.decrypt(key, cursor.getString(0));
        } catch (Exception e) {
            return "";
        } finally {
            cursor.close();
        }
    }

    /** 以该用户名登录过的用户的 uid，没有时为 null */
    public static String getUidByName(String userName) {
        Cursor cursor = db().query(TABLE, new String[]{"uid"}, "userName = ?",
                new String[]{userName}, null, null, "loginTime DESC");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 最近一次登录的用户，没有时为 null */
    public static User getLastUser() {
        Cursor cursor = db().query(TABLE, new String[]{"uid", "userName"},
                "loginTime IS NOT NULL AND userName <> ''", null, null, null, "loginTime DESC", "1");
        try {
            return cursor.moveToFirst() ? new User(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
