/*
 * Builds the Intent that opens a teacher's homework or paper. An editable work goes to
 * HomeworkEditActivity, and anything else goes to StatisticsActivity. Required values are set in
 * the constructor and optional ones through chained setters, all read in build. Extras for the
 * work id, class and result URL are added only when a work id was set.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开教师的一份作业/试卷：试卷名为标题，页面显示各班的作答成绩；给了作业 id（setWorkId）时显示这份作业
 * 各学生的提交情况与得分（TEACHER_HOMEWORK_RESULT）；可编辑（editable）的作业打开编辑页 HomeworkEditActivity
 */
public class HomeworkEditIntentBuilder {

    /**
     * Required values, fixed when the builder is constructed. Every one is always put into the
     * intent.
     */
    private final int showAnswer;
    private final int flag;
    private final String workName;
    private final String cwId;
    private final String cwareId;
    private final String paperId;
    private final int isGrade;
    /**
     * The optional fields below stay null or false unless their setter is called before build.
     */
    private ExamTeaObj examObj;
    private boolean editable;
    private String workId;
    private String classId;
    private String finishScale;
    private String className;

    public HomeworkEditIntentBuilder(int showAnswer, int flag, String workName, String cwId, String cwareId,
                                     String paperId, int isGrade) {
        this.showAnswer = showAnswer;
        this.flag = flag;
        this.workName = workName;
        this.cwId = cwId;
        this.cwareId = cwareId;
        this.paperId = paperId;
        this.isGrade = isGrade;
    }

    public HomeworkEditIntentBuilder examObj(ExamTeaObj examObj) {
        this.examObj = examObj;
        return this;
    }

    public HomeworkEditIntentBuilder editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public HomeworkEditIntentBuilder setWorkId(String workId) {
        this.workId = workId;
        return this;
    }

    public HomeworkEditIntentBuilder setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    /** 已交人数/应交人数，如 "1/2" */
    public HomeworkEditIntentBuilder setFinishScale(String finishScale) {
        this.finishScale = finishScale;
        return this;
    }

    public HomeworkEditIntentBuilder setClassName(String className) {
        this.className = className;
        return this;
    }

    public Intent build(Context context) {
        // The editable flag alone decides which screen opens.
        Intent intent = new Intent(context, editable ? HomeworkEditActivity.class : StatisticsActivity.class);
        intent.putExtra("title", workName);
        intent.putExtra("paperID", paperId);
        intent.putExtra("showAnswer", showAnswer);
        intent.putExtra("flag", flag);
        intent.putExtra("cwID", cwId);
        intent.putExtra("cwareID", cwareId);
        intent.putExtra("isGrade", isGrade);
        intent.putExtra("editable", editable);
        // examObj is added only when it was set, so the receiving screen finds it missing
        // otherwise.
        if (examObj != null) {
            intent.putExtra("examObj", examObj);
        }
        // The class, finish ratio and result URL are added only together with a work id. Class and
        // name extras may still be null if their setters were not called.
        if (workId != null) {
            intent.putExtra("workID", workId);
            intent.putExtra("classID", classId);
            intent.putExtra("className", className);
            intent.putExtra("finishScale", finishScale);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", PageExtra.getUid());
            params.put("workID", workId);
            // The result URL carries the current user id and the work id as query parameters.
            intent.putExtra("url", StringUtils.buildUrl(ExamApiClient.buildUrl("examapi", "TEACHER_HOMEWORK_RESULT"), params));
        }
        return intent;
    }
}
