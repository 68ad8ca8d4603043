/*
 * Reads and writes exam data in the shared ExamDatabase singleton: paper parts, paper questions,
 * question options, questions and per-user answer records. Each save method updates rows matched
 * by its key columns and inserts the same values when no row changed. findRecordResult,
 * buildQuestionBundle and loadQuestionsWithOptions choose a record column from a type string,
 * where "1" means pointTestID, "2" paperScoreID, "3" workCurveID and "4" sceneTeachUserID. The
 * loaders join QZ_QUESTION with QZ_RECORD_RESULT on the question id, so answers must be saved with
 * the matching record id column before they can be read back.
 */
package com.obdera.jmlpalmtop.exam.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.PaperPart;
import com.obdera.jmlpalmtop.exam.entity.PaperQuestion;
import com.obdera.jmlpalmtop.exam.entity.QuestionOption;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no state; every call reaches the database through
 * ExamDatabase.getInstance().
 */
public class ExamDbStore {

    /**
     * 保存试卷Part
     */
    public static void savePaperPart(PaperPart paperPart) {
        Logger.log("AAA", paperPart.toString());
        // partID alone is the key, so saving a part whose id already exists overwrites its paper,
        // name, sequence and time even when paperID differs.
        String where = "partID= ?";
        String[] whereArgs = {paperPart.getPartId()};
        ContentValues values = new ContentValues();
        values.put("partID", paperPart.getPartId());
        values.put("paperID", paperPart.getPaperId());
        values.put("partName", paperPart.getPartName());
        values.put("sequence", paperPart.getSequence());
        values.put("createTime", paperPart.getCreateTime());
        // update returns the number of changed rows; zero means no part with this id exists yet,
        // so the same values are inserted as a new row.
        int rows = ExamDatabase.getInstance().update("qz_paper_part", values, where, whereArgs);
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("qz_paper_part", null, values);
        }
    }

    /**
     * 保存试卷题目
     */
    public static void savePaperQuestion(PaperQuestion paperQuestion) {
        // questionID alone identifies the row, so a question saved under two papers keeps only the
        // last saved paperID and partID.
        String where = "questionID= ?";
        String[] whereArgs = {paperQuestion.getQuestionID()};
        ContentValues values = new ContentValues();
        values.put("questionID", paperQuestion.getQuestionID());
        values.put("paperID", paperQuestion.getPaperID());
        values.put("partID", paperQuestion.getPartID());
        values.put("sequence", paperQuestion.getSequence());
        values.put("score", paperQuestion.getScore());
        values.put("createTime", paperQuestion.getCreateTime());
        values.put("parentID", paperQuestion.getParentID());
        int rows = ExamDatabase.getInstance().update("qz_paper_question", values, where, whereArgs);
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("qz_paper_question", null, values);
        }
    }

    /**
     * 根据paperid删除试卷下的题目
     */
    public static void deletePaperQuestions(String paperId) {
        // Removes every question row of the paper at once; parts and options of those questions
        // stay in their own tables.
        String sql = "delete from qz_paper_question where paperid = ?";
        String[] whereArgs = {paperId};
        ExamDatabase.getInstance().execSQL(sql, whereArgs);
    }

    /**
     * 保存题目选项
     */
    public static void saveQuestionOption(QuestionOption questionOption) {
        // An option is keyed by its question and its value, so saving an option whose value
        // changed adds a new row instead of replacing the old one.
        String where = "questionID= ? and quesValue = ?";
        String[] whereArgs = {questionOption.getQuestionId(), questionOption.getQuesValue()};
        ContentValues values = new ContentValues();
        values.put("questionID", questionOption.getQuestionId());
        values.put("quesOption", questionOption.getQuesOption());
        values.put("quesValue", questionOption.getQuesValue());
        values.put("sequence", questionOption.getSequence());
        values.put("updateTime", questionOption.getUpdateTime());
        int rows = ExamDatabase.getInstance().update("qz_question_option", values, where, whereArgs);
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("qz_question_option", null, values);
        }
    }

    /**
     * Upserts one question into qz_question keyed by _id; getId() is turned into a string for the
     * where argument while the _id column receives the raw value.
     */
    public static void saveQuestion(Question questionEntity) {
        AppLog.log(">] 数据插入数据库");
        Logger.log("AAA", questionEntity.toString());
        String where = "_id= ?";
        String[] whereArgs = {questionEntity.getId() + ""};
        ContentValues values = new ContentValues();
        values.put("_id", questionEntity.getId());
        values.put("status", questionEntity.getStatus());
        values.put("parentID", questionEntity.getParentID());
        values.put("quesTypeID", questionEntity.getQuesTypeID());
        values.put("quesViewType", questionEntity.getQuesViewType());
        values.put("content", questionEntity.getContent());
        values.put("answer", questionEntity.getAnswer());
        values.put("analysis", questionEntity.getAnalysis());
        values.put("score", questionEntity.getScore());
        values.put("createTime", questionEntity.getCreateTime());
        values.put("splitScore", questionEntity.getSplitScore());
        values.put("viewTypeName", questionEntity.getViewTypeName());
        values.put("quesRight", questionEntity.getQuesRight());
        values.put("quesCount", questionEntity.getQuesCount());
        int rows = ExamDatabase.getInstance().update("qz_question", values, where, whereArgs);
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("qz_question", null, values);
        }
    }

    /**
     * 根据题目id更新part的排序
     */
    public static void updatePartSequenceByQuestion(String questionID, String sequence) {
        Logger.log("AAA", "questionID:" + questionID);
        Logger.log("AAA", "sequence:" + sequence);
        // The subquery finds the part holding the question; if the question has no row in
        // qz_paper_question it yields NULL, partid = NULL matches nothing, and no part changes.
        String sql = "update qz_paper_part set sequence = ? where partid = " +
                "(select partid from qz_paper_question where questionid = ?)";
        String[] whereArgs = {sequence, questionID};
        ExamDatabase.getInstance().execSQL(sql, whereArgs);
    }

    /**
     * 根据题目id，用户id， 获取结果
     */
    public static RecordResult findRecordResult(RecordBean recordBean, String
            questionID, String userID) {
        // Only the stored result code is read; without a bean or with an unknown type no record
        // filter is added, so all records of this user and question match.
        String sql = "select userAnswerResult from QZ_RECORD_RESULT where questionID = ?" +
                " and userID = ?";
        List<String> args = new ArrayList<String>();
        args.add(questionID);
        args.add(userID);
        if (null != recordBean && StringUtils.isNotEmpty(recordBean.getType())) {
            // Type "1" filters on pointTestID, "2" on paperScoreID, "3" on workCurveID and "4" on
            // sceneTeachUserID, each bound to getRecordID().
            switch (recordBean.getType()) {
                case "1":
                    sql += " and pointTestID = ?";
                    args.add(recordBean.getRecordID());
                    break;
                case "2":
                    sql += " and paperScoreID = ?";
                    args.add(recordBean.getRecordID());
                    break;
                case "3":
                    sql += " and workCurveID = ?";
                    args.add(recordBean.getRecordID());
                    break;
                case "4":
                    sql += " and sceneTeachUserID = ?";
                    args.add(recordBean.getRecordID());
                    break;
            }
        }
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, args.toArray(new String[args.size()]));
        RecordResult recordResult = null;
        // Each matching row replaces the previous object, so the last row wins; with no rows the
        // method returns null, not an empty result.
        while (cursor.moveToNext()) {
            recordResult = new RecordResult();
            recordResult.setAnswerResult(cursor.getInt(0));
            System.out.println("RecordResultquesId = " + questionID + ", result = " +
                    recordResult.getAnswerResult());
        }
        cursor.close();
        return recordResult;
    }

    /**
     * 保存答题记录
     */
    public static void saveRecordResult(RecordResult recordResult,
                                        String workCurveID, String paperScoreID,
                                        String pointTestID, String sceneTeachUserIDString) {
        // rows is overwritten by each update that runs, so only the last non-empty id decides
        // whether the insert happens; with all four ids empty no update runs and a row is always
        // inserted.
        int rows = 0;
        String where;
        String[] whereArgs;
        ContentValues values = new ContentValues();
        values.put("questionID", recordResult.getQuestionID());
        values.put("userAnswer", recordResult.getUserAnswer());
        values.put("userID", recordResult.getUserID());
        // A zero result is treated as unset and not written, so an update keeps the stored
        // userAnswerResult; the workCurveID branch below writes it anyway, zero included.
        if (recordResult.getAnswerResult() != 0) {
            values.put("userAnswerResult", recordResult.getAnswerResult());
        }

        // values is shared and grows branch by branch: with both workCurveID and paperScoreID
        // given, the second update also writes workCurveID, and an inserted row carries every id
        // column that was set.
        if (!StringUtils.isEmpty(workCurveID)) {
            where = "workCurveID= ? and questionID= ? and userID= ?";
            whereArgs = new String[]{workCurveID, recordResult.getQuestionID(), recordResult.getUserID()};
            values.put("workCurveID", workCurveID);
            values.put("userAnswerResult", recordResult.getAnswerResult());
            rows = ExamDatabase.getInstance().update("QZ_RECORD_RESULT", values, where, whereArgs);
        }
        if (!StringUtils.isEmpty(paperScoreID)) {
            where = "paperScoreID= ? and questionID= ? and userID= ?";
            whereArgs = new String[]{paperScoreID, recordResult.getQuestionID(),
                    recordResult.getUserID()};
            values.put("paperScoreID", paperScoreID);
            // userScore is stored only on the paperScoreID path.
            values.put("userScore", recordResult.getUserScore());
            rows = ExamDatabase.getInstance().update("QZ_RECORD_RESULT", values, where, whereArgs);
        }
        if (!StringUtils.isEmpty(pointTestID)) {
            where = "pointTestID= ? and questionID= ? and userID= ?";
            whereArgs = new String[]{pointTestID, recordResult.getQuestionID(), recordResult.getUserID()};
            values.put("pointTestID", pointTestID);
            rows = ExamDatabase.getInstance().update("QZ_RECORD_RESULT", values, where, whereArgs);
        }
        if (!StringUtils.isEmpty(sceneTeachUserIDString)) {
            where = "sceneTeachUserID= ? and questionID= ? and userID= ?";
            whereArgs = new String[]{sceneTeachUserIDString, recordResult.getQuestionID(),
                    recordResult.getUserID()};
            values.put("sceneTeachUserID", sceneTeachUserIDString);
            rows = ExamDatabase.getInstance().update("QZ_RECORD_RESULT", values, where, whereArgs);
        }
        if (rows <= 0) {
            ExamDatabase.getInstance().insert("QZ_RECORD_RESULT", null, values);
        }
    }

    /**
     * Collects the user's answered questions for one record into a Bundle of id lists, a total,
     * and serialized questions and results, or returns null when no question ids are found.
     */
    public static Bundle buildQuestionBundle(RecordBean recordBean,
                                             String recordType) {
        Bundle b = new Bundle();
        ArrayList<String> rightQuestionIds = new ArrayList<String>();
        ArrayList<String> errorQuestionIds = new ArrayList<String>();
        ArrayList<String> doneQuestionIds = new ArrayList<String>();
        ArrayList<String> questionIds = new ArrayList<String>();
        String paperView = "";
        ArrayList<String> partNames = new ArrayList<String>();// 试题分类
        // This default is used only when recordType matches none of the four cases below; the
        // mapped columns carry the join alias b.
        String recordIdCol = "paperScoreID";
        String recordID = "";
        if (recordBean != null) {
            recordID = recordBean.getRecordID();
        }
        int type = -1;
        // recordType is turned into an internal code and then into a column: "1"→2→b.pointTestID,
        // "2"→1→b.paperScoreID, "3"→0→b.workCurveID, "4"→3→b.sceneTeachUserID.
        switch (recordType) {
            case "1":
                type = 2;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 0;
                break;
            case "4":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                recordIdCol = "b.workCurveID";
                break;
            case 1:
                recordIdCol = "b.paperScoreID";
                break;
            case 2:
                recordIdCol = "b.pointTestID";
                break;
            case 3:
                recordIdCol = "b.sceneTeachUserID";
                break;
        }
        int totalScore = 0;
        String condition = "a._id, a.parentID, a.quesTypeID, a.quesViewType, a.content, " +
                "a.answer, a.analysis, a.limitMinute, a.score,a.splitScore, b.userAnswer, " +
                "b.userScore, a.viewTypeName  from QZ_QUESTION as a inner join " +
                "QZ_RECORD_RESULT as b on a._id=b.questionID where " +
                recordIdCol + "= ? and b.userID = ?";
        // The user comes from PageExtra.getUid(), not from recordBean; a null bean leaves the
        // record id as an empty string.
        String[] conditionArgs = {recordID, PageExtra.getUid()};
        ExamDatabase db = ExamDatabase.getInstance();
        List<Question> questions = new ArrayList<Question>();
        List<QuestionResult> questionResults = new ArrayList<QuestionResult>();
        Cursor cursorQuestion = db.rawQuery(
                "select " + condition, conditionArgs);
        // Column indexes follow the select list in condition: 10 is b.userAnswer, 11 b.userScore
        // and 12 a.viewTypeName.
        while (cursorQuestion.moveToNext()) {
            Question question = new Question();
            question.setId(cursorQuestion.getString(0));
            question.setParentID(cursorQuestion.getString(1));
            question.setQuesTypeID(cursorQuestion.getInt(2));
            question.setQuesViewType(cursorQuestion.getString(3));
            question.setContent(cursorQuestion.getString(4));
            question.setAnswer(cursorQuestion.getString(5));
            question.setAnalysis(cursorQuestion.getString(6));
            question.setLimitMinute(cursorQuestion.getString(7));
            question.setScore(cursorQuestion.getInt(8));
            question.setSplitScore(cursorQuestion.getInt(9));
            question.setViewTypeName(cursorQuestion.getString(12));
            questions.add(question);
            // Unanswered rows, whose userAnswer is SQL NULL or the text "null", stay in questions
            // but get no result and enter none of the right, error or done lists.
            if (cursorQuestion.getString(10) == null
                    || "null".equals(cursorQuestion.getString(10))) {
                continue;
            }
            QuestionResult qResult = new QuestionResult();
            qResult.setAnswer(cursorQuestion.getString(5));
            qResult.setQuestionID(cursorQuestion.getString(0));
            qResult.setQuesTypeID(cursorQuestion.getInt(2));
            qResult.setScore(cursorQuestion.getInt(8));
            qResult.setUserAnswer(cursorQuestion.getString(10));
            qResult.setUserScore(cursorQuestion.getString(11));

            qResult.setSplitScore(cursorQuestion.getFloat(9));
            doneQuestionIds.add(question.getId());// 所有已做的放入doneQuestionIds
            // Correctness is an exact string match of stored answer and user answer: answers "AB"
            // and "AB" count as right, "AB" and "BA" do not.
            if (question.getAnswer().equals(qResult.getUserAnswer())) {
                qResult.setResult(QuestionResult.RESULT_CORRECT);// 标记该题正确
                rightQuestionIds.add(question.getId());
                // The score is cast to int when added; with right questions scored 2 and 3 the
                // total becomes 5.
                totalScore = (int) (totalScore + question.getScore());
            } else {
                errorQuestionIds.add(question.getId());
                qResult.setResult(QuestionResult.RESULT_WRONG);// 标记该题错误
            }
            questionResults.add(qResult);
        }
        b.putStringArrayList("rightQuestionIds", rightQuestionIds);
        b.putStringArrayList("errorQuestionIds", errorQuestionIds);
        b.putStringArrayList("doneQuestionIds", doneQuestionIds);
        // For recordType "2" the total is taken from recordBean.getScore() instead of the sum
        // counted above.
        if (recordType.equals("2")) {

            b.putString("totalScore", recordBean.getScore());
        } else {
            b.putString("totalScore", totalScore + "");
        }
        // partNames is put into the bundle while still empty and is filled by the loop below;
        // recordType "2" gets no partNames entry.
        if (!"2".equals(recordType)) {
            b.putStringArrayList("partNames", partNames);
        }
        b.putSerializable("questions", (Serializable) questions);// 所有已做的题目集合;来源于数据库,但是没有选项
        // Sorting runs after questions is put under "questions" and before the loop, so
        // questionIds and partNames follow Question's natural order.
        Collections.sort(questions);
        if (recordBean != null) {
            String paperViewID = recordBean.getPaperViewID();
            if (!StringUtils.isEmpty(paperViewID)) {
                // A record tied to a paper view resolves that view to a paper id through ExamDao.
                paperView = ExamDao.loadPaperIdByViewId(paperViewID);
            }
        }
        for (Question q : questions) {
            // Without a paper the ids come from the answered rows in sorted order; with a paper
            // they are replaced below by the paper's full question id list.
            if (StringUtils.isEmpty(paperView)) {
                //非试卷生成的题目id集合
                questionIds.add(q.getId());
            }
            if (!"2".equals(recordType)) {
                // Both branches add a name only when it is absent, so partNames holds each view
                // type name once, in the order first seen.
                if (partNames.size() == 0) {
                    partNames.add(q.getViewTypeName());
                } else {
                    if (!partNames.contains(q.getViewTypeName())) {
                        partNames.add(q.getViewTypeName());
                    }
                }
            }
        }
        if (!StringUtils.isEmpty(paperView)) {
            questionIds = ExamDao.loadPaperQuestionIds(paperView);
        }
        b.putStringArrayList("questionIds", questionIds);// 所有题目ids
        b.putSerializable("questionResults", (Serializable) questionResults);// 所有已做的题目答案集合，不含选项
        b.putString("recordType", recordType);
        cursorQuestion.close();

        // An empty id list gives the caller null instead of a bundle.
        if (questionIds.size() > 0) {
            return b;
        }
        return null;
    }

    /**
     * 查询题目的答案列表
     */
    public static HashMap<String, UserAnswer> loadUserAnswers(RecordBean recordBean, String recordType) {
        // Keyed by question id, so when several rows share a question the later row replaces the
        // earlier entry.
        HashMap<String, UserAnswer> userAnswers = new HashMap<>();
        // Records are filtered on paperScoreID only, with no user condition; DISTINCT applies to
        // the whole selected row.
        String sql = "SELECT distinct(a.questionID), a.userAnswer, a.userScore, b.answer," +
                " a.userAnswerResult FROM QZ_RECORD_RESULT AS a INNER JOIN QZ_QUESTION AS b " +
                "on a.questionID = b._id  WHERE a.paperScoreID = ?";
        Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, new String[]{recordBean.getRecordID()});
        while (cursor.moveToNext()) {
            UserAnswer answer = new UserAnswer();
            answer.setQuestionId(cursor.getString(0));
            answer.setUserAnswer(cursor.getString(1));
            String userScore = cursor.getString(2);
            try {
                // An empty score becomes 0; text that Float.valueOf cannot parse is caught and
                // leaves the score unset, and the result code below is read the same
                // catch-and-continue way.
                if (StringUtils.isEmpty(userScore)) {
                    answer.setUserScore(0.0F);
                } else {
                    answer.setUserScore(Float.valueOf(userScore));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            answer.setRightAnswer(cursor.getString(3));
            try {
                answer.setAnswerResult(cursor.getInt(4));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One extra query per answer: a question with no option rows is flagged through
            // setZhuGuanQues(true).
            String sql2 = "select * from qz_question_option where questionId = ?";
            Cursor cursor2 = ExamDatabase.getInstance().rawQuery(sql2, new String[]{answer.getQuestionId()});
            if (!cursor2.moveToNext()) {
                answer.setZhuGuanQues(true);
            }
            cursor2.close();
            userAnswers.put(answer.getQuestionId(), answer);
        }
        cursor.close();
        return userAnswers;
    }

    /**
     * Returns a map whose key "0" holds the sorted questions with their options and key "1" the
     * answers keyed by question id.
     */
    public static HashMap<String, Object> loadQuestionsWithOptions(RecordBean recordBean,
                                                                   String recordType, String userId) {
        HashMap<String, Object> bundle = new HashMap<>();
        ArrayList<Question> questions = new ArrayList<>();
        HashMap<String, UserAnswer> userAnswers = new HashMap<>();
        String recordID = recordBean.getRecordID();
        int type = -1;
        String conditionColumn = null;
        // Same recordType mapping as buildQuestionBundle, ending in a b.-prefixed record column.
        switch (recordType) {
            case "1":
                type = 2;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 0;
                break;
            case "4":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                conditionColumn = "b.workCurveID";
                break;
            case 3:
                conditionColumn = "b.sceneTeachUserID";
                break;
            case 1:
                conditionColumn = "b.paperScoreID";
                break;
            case 2:
                conditionColumn = "b.pointTestID";
                break;
        }
        // Unlike buildQuestionBundle, this query also reads b.userAnswerResult and takes the user
        // id from the caller.
        String sql = "select a._id, a.parentID, a.quesTypeID, a.quesViewType, a.content, " +
                "a.answer, a.analysis, a.limitMinute, a.score,a.splitScore, b.userAnswer, " +
                "b.userScore, a.viewTypeName, b.userAnswerResult  " +
                "from QZ_QUESTION as a inner join QZ_RECORD_RESULT as b on a._id=b.questionID where " +
                conditionColumn + "= ? and b.userID = ?";
        Cursor cursorQuestion = ExamDatabase.getInstance().rawQuery(sql, new String[]{recordID, userId});
        while (cursorQuestion.moveToNext()) {
            Question question = new Question();
            question.setId(cursorQuestion.getString(0));
            question.setParentID(cursorQuestion.getString(1));
            question.setQuesTypeID(cursorQuestion.getInt(2));
            question.setQuesViewType(cursorQuestion.getString(3));
            question.setContent(cursorQuestion.getString(4));
            question.setAnswer(cursorQuestion.getString(5));
            question.setAnalysis(cursorQuestion.getString(6));
            question.setLimitMinute(cursorQuestion.getString(7));
            // Score and split score are read as floats here, so a fractional score such as 1.5 is
            // kept.
            question.setScore(cursorQuestion.getFloat(8));
            question.setSplitScore(cursorQuestion.getFloat(9));
            question.setViewTypeName(cursorQuestion.getString(12));

            //读取选项数据
            String optionSql = "select _id,quesOption,quesValue,sequence from qz_question_option " +
                    "where questionId = ? order by sequence Asc";
            Cursor cursorOption = ExamDatabase.getInstance().rawQuery(optionSql, new String[]{question.getId()});
            List<Option> options = new ArrayList<>();
            while (cursorOption.moveToNext()) {
                Option option = new Option();
                option.setId(cursorOption.getInt(0));
                option.setOption(cursorOption.getString(1));
                option.setValue(cursorOption.getString(2));
                option.setSequence(cursorOption.getInt(3));
                options.add(option);
            }
            cursorOption.close();
            question.setOptions(options);
            questions.add(question);
            String userAnswer = cursorQuestion.getString(10);
            // Answers are kept only when non-empty and not the text "null"; every question row is
            // kept regardless.
            if (StringUtils.isNotEmpty(userAnswer) && !"null".equals(userAnswer)) {
                UserAnswer answer = new UserAnswer();
                answer.setUserAnswer(userAnswer);
                answer.setQuestionId(question.getId());
                answer.setRightAnswer(question.getAnswer());
                try {
                    // A null or non-numeric userScore makes Float.valueOf throw, which is
                    // swallowed so the answer stays without a score.
                    String s = cursorQuestion.getString(11);
                    Float userScore = Float.valueOf(s);
                    answer.setUserScore(userScore);
                } catch (Exception e) {
                    // 分数无法解析时不设置
                }
                if (question.getOptions() == null || question.getOptions().size() == 0) {
                    answer.setZhuGuanQues(true);
                }
                try {
                    // The result column is looked up by name rather than by its index 13.
                    answer.setAnswerResult(cursorQuestion.getInt(cursorQuestion.getColumnIndex("userAnswerResult")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userAnswers.put(answer.getQuestionId(), answer);
            }
        }
        cursorQuestion.close();
        // Sorting uses Question's natural order and runs after every option query has finished.
        Collections.sort(questions);
        bundle.put("0", questions);
        bundle.put("1", userAnswers);
        return bundle;
    }
}
