package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;

/**
 * 打开教师的一份作业/试卷：试卷名为标题，页面显示各班的作答成绩
 */
public class HomeworkEditIntentBuilder {

    private final int showAnswer;
    private final int flag;
    private final String workName;
    private final String cwId;
    private final String cwareId;
    private final String paperId;
    private final int isGrade;
    private ExamTeaObj examObj;
    private boolean editable;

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

    public Intent build(Context context) {
        Intent intent = new Intent(context, StatisticsActivity.class);
        intent.putExtra("title", workName);
        intent.putExtra("paperID", paperId);
        intent.putExtra("showAnswer", showAnswer);
        intent.putExtra("flag", flag);
        intent.putExtra("cwID", cwId);
        intent.putExtra("cwareID", cwareId);
        intent.putExtra("isGrade", isGrade);
        intent.putExtra("editable", editable);
        if (examObj != null) {
            intent.putExtra("examObj", examObj);
        }
        return intent;
    }
}
