/*
 * Saves practice records and mistake records for a user in the local SQLite database, reached
 * through RecordDatabase's shared instance, and reads them back as bean lists. Both save methods
 * first update the rows that match the user and a key, and insert only when no row changed. Each
 * reader runs a parameterised select, copies every column into a new bean, closes the cursor and
 * returns the list, which is empty when nothing matches. The column names used here must match the
 * tables RecordDbHelper creates and the cwid column that RecordDatabase adds.
 */
package com.obdera.jmlpalmtop.record.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.jmlpalmtop.record.db.RecordDatabase;
import com.obdera.jmlpalmtop.record.entity.MistakeRecord;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.util.ArrayList;

/**
 * 功能：练习记录列表数据操作类
 */

public class RecordDao {
    /**
     * 插入记录信息
     *
     * @param userID
     * @param bean
     */
    public static void saveRecord(String userID, RecordBean bean) {
        String table = "record_table";// 基础记录表

        ContentValues values = new ContentValues();

        values.put("recordID", bean.getRecordID());
        values.put("titleName", bean.getTitle());
        values.put("userScore", bean.getScore());
        values.put("count", bean.getCount());
        values.put("accuracy", bean.getAccuracy());
        values.put("paperViewID", bean.getPaperViewID());
        values.put("spendTime", bean.getSpendTime());
        values.put("pointFlag", bean.getPointFlag());
        values.put("createTime", bean.getTime());
        values.put("recordType", bean.getType());
        values.put("siteCourseID", bean.getSiteCourseID());
        values.put("cwID", bean.getCwID());
        values.put("userID", userID);

        // A record is identified by user, record ID and record type together, so the same record
        // ID under two types is kept as two separate rows.
        String where1 = "userID= ? and recordID = ? and recordType=?";
        String[] sqlArgs = new String[]{userID, bean.getRecordID(),
                bean.getType()};

        int rows = RecordDatabase.getInstance()
                .update(table, values, where1, sqlArgs);
        // If the where clause matched no row, update returns 0 and the values are inserted as a
        // new row. If it matched several rows, all of them are overwritten and nothing is
        // inserted.
        if (rows <= 0) {
            // 执行插入操作
            RecordDatabase.getInstance().insert(table, null, values);
        }
    }

    public static ArrayList<RecordBean> getRecords(String userID, String type) {
        ArrayList<RecordBean> list = new ArrayList<RecordBean>();
        // Rows are limited to one user and one record type and come back newest first by
        // createTime.
        String sql = "select * from record_table where userID = ? and recordType = ? order by createTime  desc";
        String[] sqlArgs = new String[]{userID, type};
        Cursor cursor = RecordDatabase.getInstance().rawQuery(sql,
                sqlArgs);
        while (cursor.moveToNext()) {
            RecordBean bean = new RecordBean();
            // recordID is read as an int and turned back into text, so a stored value of 42 comes
            // back as "42".
            bean.setRecordID(String.valueOf(cursor.getInt(cursor
                    .getColumnIndex("recordID"))));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("titleName")));
            bean.setScore(cursor.getString(cursor.getColumnIndex("userScore")));
            bean.setCount(String.valueOf(cursor.getString(cursor
                    .getColumnIndex("count"))));
            bean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
            bean.setTime(cursor.getString(cursor.getColumnIndex("createTime")));
            bean.setPaperViewID(cursor.getString(cursor
                    .getColumnIndex("paperViewID")));
            bean.setPointFlag(cursor.getString(cursor
                    .getColumnIndex("pointFlag")));
            bean.setSpendTime(cursor.getString(cursor
                    .getColumnIndex("spendTime")));
            bean.setType(cursor.getString(cursor.getColumnIndex("recordType")));
            bean.setSiteCourseID(cursor.getString(cursor
                    .getColumnIndex("siteCourseID")));
            // The column was added as cwid, and saveRecord writes it as cwID; SQLite resolves both
            // names to the same column because column names are case-insensitive.
            bean.setCwID(cursor.getString(cursor
                    .getColumnIndex("cwid")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 插入错题记录信息
     *
     * @param userID
     * @param mistakeBean
     */
    public static void saveMistake(String userID, MistakeRecord mistakeBean) {
        // A mistake row is keyed only by user and cwID, so saving the same cwID again replaces its
        // error count, names and course IDs.
        String sql = "userID= ? and cwID = ?";
        String[] sqlArgs = new String[]{userID, mistakeBean.getCwID()};
        ContentValues values = new ContentValues();
        values.put("errorNum", mistakeBean.getErrorNum());
        values.put("siteCwName", mistakeBean.getSiteCwName());
        values.put("cwID", mistakeBean.getCwID());
        values.put("courseID", mistakeBean.getCourseID());
        values.put("siteCourseID", mistakeBean.getSiteCourseID());
        values.put("userID", userID);
        int rows = RecordDatabase.getInstance()
                .update("MISTAKE_TABLE", values, sql, sqlArgs);
        // This is the same update-then-insert as saveRecord: a zero row count means no mistake row
        // exists yet for this user and cwID.
        if (rows <= 0) {
            // 执行插入操作
            RecordDatabase.getInstance().insert("MISTAKE_TABLE", null, values);
        }
    }

    public static ArrayList<MistakeRecord> getMistakes(String userID) {
        ArrayList<MistakeRecord> list = new ArrayList<MistakeRecord>();
        String sql = "select * from MISTAKE_TABLE where userID = ?";
        String[] sqlArgs = new String[]{userID};
        Cursor cusor = RecordDatabase.getInstance().rawQuery(sql,
                sqlArgs);
        while (cusor.moveToNext()) {
            MistakeRecord bean = new MistakeRecord();
            // courseID and cwID are read as ints and converted to text, so their text form comes
            // from the integer value the cursor returns.
            bean.setCourseID(String.valueOf(cusor.getInt(cusor
                    .getColumnIndex("courseID"))));
            bean.setCwID(String.valueOf(cusor.getInt(cusor
                    .getColumnIndex("cwID"))));
            bean.setErrorNum(cusor.getString(cusor.getColumnIndex("errorNum")));
            bean.setSiteCwName(cusor.getString(cusor
                    .getColumnIndex("siteCwName")));
            bean.setSiteCourseID(cusor.getString(cusor
                    .getColumnIndex("siteCourseID")));
            list.add(bean);
        }
        cusor.close();
        return list;
    }

}
