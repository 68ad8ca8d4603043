/*
 * Stores paper metadata, per-paper done-times rows, submit counts and exam courseware entries in
 * ExamDatabase through static methods. Papers and courseware are written by updating matched rows
 * and inserting when none changed, keyed on cwID with paperID, and on cwID with the current user
 * from PageExtra.getUid(). insertPaperDoneTimes adds a row with a zero count without checking,
 * while hasPaperDoneTimes reports whether such a row already exists.
 */
package com.obdera.jmlpalmtop.exam.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.CwareForExam;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

public class PaperDbStore {
    public static void savePaper(Paper paper) {
        // A paper is keyed by courseware and paper id together, so the same paperID under two
        // cwIDs gives two rows.
        String where = "cwID = ? and paperID = ?";
        String[] whereArgs = {paper.getCwID(), paper.getPaperID()};
        ContentValues values = new ContentValues();
        values.put("paperID", paper.getPaperID());
        values.put("paperViewName", paper.getPaperViewName());
        values.put("siteCourseID", paper.getSiteCourseID());
        values.put("paperViewID", paper.getPaperViewID());
        values.put("contestTimeLimit", paper.getContestTimeLimit());
        values.put("cwID", paper.getCwID());
        values.put("eduSubjectID", paper.getEduSubjectID());
        values.put("contestTimes", paper.getContestTimes());
        values.put("outChapterID", paper.getOutChapterID());
        values.put("submitTimes", paper.getSubmitTimes());
        values.put("paperUse", paper.getPaperUse());
        int rows = ExamDatabase.getInstance().update("qz_paper", values, where, whereArgs);
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("qz_paper", null, values);
        }
    }

    public static boolean hasPaperDoneTimes(String paperId, String siteCourseId) {
        boolean exist = false;
        String sql = "select * from QZ_PAPER_DONETIMES where paperID = ? and siteCourseID = ?";
        String[] whereArgs = {paperId, siteCourseId};
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, whereArgs);
        // Any matching row sets the flag; zero rows leave it false.
        while (cursor.moveToNext()) {
            exist = true;
        }
        cursor.close();
        return exist;
    }

    public static void insertPaperDoneTimes(String paperId, String siteCourseId) {
        String sql = "insert into QZ_PAPER_DONETIMES(paperID, siteCourseID, doneTimes) values (?,?,0)";
        String[] whereArgs = {paperId, siteCourseId};
        ExamDatabase.getInstance().execSQL(sql, whereArgs);
    }

    public static void updatePaperSubmitTimes(String paperId, String submitTimes) {
        // Updates every paper row with this id, across all cwIDs.
        String sql = "update QZ_PAPER set submitTimes = ? where paperID = ?";
        String[] whereArgs = {submitTimes, paperId};
        ExamDatabase.getInstance().execSQL(sql, whereArgs);
    }

    public static int getPaperSubmitTimes(String paperId) {
        int submitTimes = 0;
        String sql = "select submitTimes from QZ_PAPER where paperID = ?";
        String[] whereArgs = {paperId};
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, whereArgs);
        // Only the first matching row is read; a paper with no row gives 0.
        if (cursor.moveToNext()) {
            submitTimes = cursor.getInt(0);
        }
        cursor.close();
        return submitTimes;
    }

    public static void saveCwareForExam(CwareForExam cwareForExam) {
        // Rows are per user: the current uid is both part of the key and stored in userID.
        String where = "cwID = ? and userID = ?";
        String[] whereArgs = {cwareForExam.getCwID(), PageExtra.getUid()};
        ContentValues values = new ContentValues();
        values.put("cwareClassName", cwareForExam.getCwareClassName());
        values.put("cwID", cwareForExam.getCwID());
        values.put("cwShowName", cwareForExam.getCwShowName());
        values.put("eduSubjectID", cwareForExam.getEduSubjectID());
        values.put("rowunm", cwareForExam.getRownum());
        values.put("userID", PageExtra.getUid());
        int rows = ExamDatabase.getInstance().update("QZ_CW", values, where, whereArgs);
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("QZ_CW", null, values);
        }
    }
}
