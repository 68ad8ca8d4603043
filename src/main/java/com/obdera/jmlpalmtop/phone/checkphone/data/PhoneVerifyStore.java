/*
 * Static SQLite access for verification records. save inserts one row per sent code, query reads a
 * phone's rows newest first, delete drops all rows of a phone and deleteExpired drops rows by
 * time. Every call gets the database through db().
 */
package com.obdera.jmlpalmtop.phone.checkphone.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.extra.LocalDatabase;

import java.util.ArrayList;

/**
 * 短信验证码的本地记录（数据库 phone_verify.db）
 */
public class PhoneVerifyStore {

    private static final String TABLE = "phone_verify";

    private static SQLiteDatabase db() {
        return LocalDatabase.open("phone_verify.db", "CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, code TEXT, expireTime TEXT)");
    }

    public static void save(PhoneVerifyInfo info) {
        ContentValues values = new ContentValues();
        values.put("phone", info.getPhone());
        values.put("code", info.getCode());
        values.put("expireTime", info.getExpireTime());
        // Rows are only added here, never replaced, so several codes for one phone can exist
        // together until they are deleted.
        db().insert(TABLE, null, values);
    }

    /** 该手机号的全部记录，新的在前 */
    public static ArrayList<PhoneVerifyInfo> query(String phone) {
        ArrayList<PhoneVerifyInfo> list = new ArrayList<PhoneVerifyInfo>();
        Cursor cursor = db().query(TABLE, new String[]{"phone", "code", "expireTime"}, "phone = ?",
                new String[]{phone}, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                PhoneVerifyInfo info = new PhoneVerifyInfo();
                info.setPhone(cursor.getString(0));
                info.setCode(cursor.getString(1));
                info.setExpireTime(cursor.getString(2));
                list.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    public static void delete(String phone) {
        db().delete(TABLE, "phone = ?", new String[]{phone});
    }

    /** 删除过期时间早于 now（毫秒数）的记录 */
    public static void deleteExpired(long now) {
        // expireTime is TEXT, so it is cast to INTEGER for a numeric comparison; compared as text,
        // "999" would sort after "1000".
        db().delete(TABLE, "CAST(expireTime AS INTEGER) < ?", new String[]{String.valueOf(now)});
    }
}
