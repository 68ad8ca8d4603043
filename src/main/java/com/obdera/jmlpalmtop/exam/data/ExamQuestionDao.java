/*
 * Stores and reads a user's wrongly answered exam questions in the QZ_ERROR_RESULT table of the
 * shared ExamDatabase instance, and loads full question rows from qz_question. Writes go through
 * saveErrorQuestion and deleteErrorQuestion, while the read methods scope most queries to the
 * current user id from PageExtra.getUid(). The join queries pair each error row with its question
 * by matching qz_question._id to QZ_ERROR_RESULT.questionID, then fill in the saved answer through
 * getUserAnswer, which costs one extra query per row. Every reader builds its result from
 * positional cursor columns and closes the cursor before returning.
 */
package com.obdera.jmlpalmtop.exam.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.ArrayList;

/**
 * 试卷DAO类,基于数据库
 * 包含试题相关的数据库操作方法
 */
public class ExamQuestionDao {
    /**
     * 保存做错的题，如果没有就插入，如果有了就更新
     */
    public static void saveErrorQuestion(ErrorQuestion errorQuestion) {
        // The three key columns used to find an existing row; each whereArgs entry lines up with
        // one placeholder in this order.
        String whereClause = "courseID = ? and questionID = ? and userID = ?";
        String[] whereArgs = {errorQuestion.getCourseID(), errorQuestion.getQuestionID(), errorQuestion.getUserID()};
        // The same values serve both the update and the fallback insert, so the key columns are
        // rewritten with their own values on update.
        ContentValues contentValues = new ContentValues();
        //构建更新的contentValue
        contentValues.put("courseID", errorQuestion.getCourseID());
        contentValues.put("locationDesc", errorQuestion.getLocationDesc());
        contentValues.put("questionID", errorQuestion.getQuestionID());
        contentValues.put("userAnswer", errorQuestion.getUserAnswer());
        contentValues.put("userID", errorQuestion.getUserID());

        // Update comes first and insert only runs when no row matched, so a course and question
        // pair gets at most one new row per call. The match includes userID, so only the same
        // user's existing row for the course and question is overwritten.
        int count = ExamDatabase.getInstance().update("QZ_ERROR_RESULT", contentValues, whereClause, whereArgs);
        // Example: the first save of a question for a user and course updates 0 rows and inserts
        // one; a second save updates that 1 row, replacing locationDesc and userAnswer, and skips
        // the insert.
        if (count <= 0) {
            //如果没有记录就插入
            ExamDatabase.getInstance().insert("QZ_ERROR_RESULT", null,
                    contentValues);
        }

    }

    /**
     * 基于课程ID和试题ID删除错题
     */
    public static void deleteErrorQuestion(String courseID, String questionID) {

        // Matches on course and question only, with no user filter, so rows for that pair are
        // removed for every user id stored in the table.
        String sql = "delete from QZ_ERROR_RESULT where courseID = ? and questionID = ?";
        String[] selectionArgs = {courseID, questionID};
        ExamDatabase.getInstance().execSQL(sql, selectionArgs);
    }

    /**
     * 基于课程ID获取错题
     */
    public static ArrayList<ErrorQuestion> getErrorQuestions(String courseID) {

        // The user id is read at call time, so results follow whoever is the current user when the
        // method runs.
        String userID = PageExtra.getUid();
        String sql = "select * from QZ_ERROR_RESULT where courseID = ? and userID = ?";
        String[] selectionArgs = { courseID, userID };
        ArrayList<ErrorQuestion> errorQuestionArrayList = new ArrayList<>();
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
        // An empty result skips the loop and returns an empty list, never null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ErrorQuestion errorQuestion = new ErrorQuestion();
                // Columns are read by position from select *, so these indexes assume the table's
                // column order is courseID, locationDesc, questionID, userAnswer, userID, the same
                // order the save method puts them in.
                errorQuestion.setCourseID(cursor.getString(0));
                errorQuestion.setLocationDesc(cursor.getString(1));
                errorQuestion.setQuestionID(cursor.getString(2));
                errorQuestion.setUserAnswer(cursor.getString(3));
                errorQuestion.setUserID(cursor.getString(4));
                errorQuestionArrayList.add(errorQuestion);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return errorQuestionArrayList;
    }

    /**
     * 基于位置ID获取错题
     */
    public static ArrayList<Question> findQuestionsByLocation(String courseid, String locationDesc) {
        String userID = PageExtra.getUid();
        // The inner join drops error rows whose questionID has no matching qz_question._id, so
        // only questions that still exist are returned.
        String sql = "select * from qz_question as a inner join QZ_ERROR_RESULT as b on a._id = b.questionID where b.courseID = ? and b.locationDesc = ? and b.userID = ?";
        String[] selectionArgs = {courseid, locationDesc, userID};

        ArrayList<Question> questionArrayList = new ArrayList<>();
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Question question = new Question();
                // The first fifteen positions are read as qz_question's columns, in the same
                // mapping used by the other question readers below.
                question.setStatus(cursor.getString(0));
                question.setId(cursor.getString(1));
                question.setParentID(cursor.getString(2));
                question.setQuesTypeID(cursor.getInt(3));
                question.setQuesViewType(cursor.getString(4));
                question.setContent(cursor.getString(5));
                question.setAnswer(cursor.getString(6));
                question.setAnalysis(cursor.getString(7));
                question.setLimitMinute(cursor.getString(8));
                question.setOptNum(cursor.getString(9));
                question.setScore(cursor.getFloat(10));
                question.setCreateTime(cursor.getString(11));
                question.setSplitScore(cursor.getFloat(12));
                question.setViewTypeName(cursor.getString(13));
                question.setQuesRight(cursor.getString(14));
                // Index 15 is skipped and index 16 is read for the question count, so any change
                // to either table's columns shifts which value lands here.
                question.setQuesCount(cursor.getString(16));
                // Column 1 holds the question id; the answer comes from a separate lookup by
                // question id and user, not from the joined row's userAnswer column.
                question.setUserAnswer(getUserAnswer(cursor.getString(1)));
                questionArrayList.add(question);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return questionArrayList;
    }

    /**
     * 基于课程ID获取错题
     */
    public static ArrayList<Question> findQuestionsByCourse(String courseID) {

        String userID = PageExtra.getUid();
        // Same join as the location query but without the locationDesc filter, so a question
        // recorded at several locations of the course appears once per error row.
        String sql = "select * from qz_question as a  inner join QZ_ERROR_RESULT " +
                "as b on a._id = b.questionID where b.courseID = ? and b.userID = ?";
        String[] selectionArgs = {courseID, userID};

        ArrayList<Question> questionArrayList = new ArrayList<>();
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Question question = new Question();
                question.setStatus(cursor.getString(0));
                question.setId(cursor.getString(1));
                question.setParentID(cursor.getString(2));
                question.setQuesTypeID(cursor.getInt(3));
                question.setQuesViewType(cursor.getString(4));
                question.setContent(cursor.getString(5));
                question.setAnswer(cursor.getString(6));
                question.setAnalysis(cursor.getString(7));
                question.setLimitMinute(cursor.getString(8));
                question.setOptNum(cursor.getString(9));
                question.setScore(cursor.getFloat(10));
                question.setCreateTime(cursor.getString(11));
                question.setSplitScore(cursor.getFloat(12));
                question.setViewTypeName(cursor.getString(13));
                question.setQuesRight(cursor.getString(14));
                question.setQuesCount(cursor.getString(16));
                question.setUserAnswer(getUserAnswer(cursor.getString(1)));
                questionArrayList.add(question);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return questionArrayList;
    }

    /**
     * 基于课程ID获取错题
     */
    public static ArrayList<SimpleQuestion> getSimpleQuestions(String cousrseID) {

        String userID = PageExtra.getUid();
        // DISTINCT applies to the whole selected row; since type id and type name come from the
        // single joined question, error rows repeated for one question collapse to one entry.
        String sql = "select distinct(b.questionid), a.quesTypeID, a.viewTypeName from qz_question as a  inner join QZ_ERROR_RESULT " +
                "as b on a._id = b.questionID where b.courseID = ? and b.userID = ? ORDER BY a.quesViewType ASC";
        String[] selectionArgs = {cousrseID, userID};

        ArrayList<SimpleQuestion> simpleQuestions = new ArrayList<>();
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SimpleQuestion simpleQuestion = new SimpleQuestion();
                simpleQuestion.setQuestionId(cursor.getString(0));
                // The type id is read as text here, unlike the question readers, which read it
                // with getInt.
                simpleQuestion.setQuesTypeId(cursor.getString(1));
                simpleQuestion.setQuesTypeName(cursor.getString(2));
                simpleQuestions.add(simpleQuestion);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return simpleQuestions;
    }

    /**
     * 获取错题中保存的用户答案，没有时返回空串
     */
    protected static String getUserAnswer(String id) {
        // Unlike the other error queries, this one has no course filter.
        String sql = "select userAnswer from QZ_ERROR_RESULT where questionID = ? and userID = ?";
        String[] selectionArgs = {id, PageExtra.getUid()};
        // Stays the empty string when no row matches or reading throws, so callers always get a
        // non-null value unless the stored column itself is null.
        String answer = "";
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
        try {
            // Only the first matching row of this user is used, whichever course it belongs to.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                answer = cursor.getString(0);
            }
        } catch (Exception e) {
        }

        if (cursor != null) {
            cursor.close();
        }
        return answer;
    }

    /**
     * 基于试题ID获取试题
     */
    public static Question getQuestionById(String id) {

        // Looks up by primary id only; no user filter and no error-table join, so any question can
        // be loaded.
        String sql = "select * from qz_question where _id = ?";
        String[] selectionArgs = {id};

        // Left null when nothing matches, so callers must check the result before use.
        Question question = null;
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);

        // Only the first row is read even if several share the id.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            question = new Question();
            question.setStatus(cursor.getString(0));
            question.setId(cursor.getString(1));
            question.setParentID(cursor.getString(2));
            question.setQuesTypeID(cursor.getInt(3));
            question.setQuesViewType(cursor.getString(4));
            question.setContent(cursor.getString(5));
            question.setAnswer(cursor.getString(6));
            question.setAnalysis(cursor.getString(7));
            question.setLimitMinute(cursor.getString(8));
            question.setOptNum(cursor.getString(9));
            question.setScore(cursor.getFloat(10));
            question.setCreateTime(cursor.getString(11));
            question.setSplitScore(cursor.getFloat(12));
            question.setViewTypeName(cursor.getString(13));
            question.setQuesRight(cursor.getString(14));
            question.setQuesCount(cursor.getString(16));
            // Attaches this user's saved wrong answer, or the empty string if the question has no
            // error row for them.
            question.setUserAnswer(getUserAnswer(cursor.getString(1)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return question;
    }

    /**
     * 基于试题ID获取错题
     */
    public static ErrorQuestion getErrorQuestionByQuestionId(String id) {
        // The same positional column mapping as the course-based error reader applies to the
        // fields set below.
        String sql = "select * from QZ_ERROR_RESULT where questionID = ? and userID = ?";
        String[] selectionArgs = {id, PageExtra.getUid()};

        ErrorQuestion errorQuestion = null;
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);

        // The lookup is by question id and this user, so when several courses share it, whichever
        // row comes first is returned. Returns null when none match.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            errorQuestion = new ErrorQuestion();
            errorQuestion.setCourseID(cursor.getString(0));
            errorQuestion.setLocationDesc(cursor.getString(1));
            errorQuestion.setQuestionID(cursor.getString(2));
            errorQuestion.setUserAnswer(cursor.getString(3));
            errorQuestion.setUserID(cursor.getString(4));
        }
        if (cursor != null) {
            cursor.close();
        }
        return errorQuestion;
    }

}
