/*
 * Shows questionnaire dialogs through one FunctionTip, so each publish, statistics or answer
 * message replaces the previous one. Ending a questionnaire dismisses whatever dialog is showing,
 * without checking which questionnaire it belongs to.
 */
package com.obdera.webcastgb.livemodule.live.function.questionnaire;

import android.content.Context;
import android.view.View;

import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.obdera.webcastgb.livemodule.live.function.FunctionTip;

/**
 * 问卷：发布、统计、答案各弹一个提示，问卷结束时关掉
 */
public class QuestionnaireFunction {
    private Context context;
    private final FunctionTip tip = new FunctionTip();

    public void init(Context context) {
        this.context = context;
    }

    public void showQuestionnaire(View liveView, QuestionnaireInfo info) {
        // info must be non-null, since its id is put into the message text.
        tip.show(liveView, "问卷", "老师发布了问卷（" + info.getId() + "）");
    }

    public void dismissQuestionnaire(View liveView) {
        tip.dismiss();
    }

    public void showQuestionnaireStatis(View liveView, QuestionnaireStatisInfo info) {
        tip.show(liveView, "问卷统计", "问卷（" + info.getId() + "）的统计已公布");
    }

    public void showQuestionnaireResult(View liveView, String questionnaireId, String questionId) {
        // questionId is inserted as given; for example, "2" reads as question 2.
        tip.show(liveView, "问卷答案", "问卷（" + questionnaireId + "）第 " + questionId + " 题的答案已公布");
    }
}
