/*
 * LessonActionAct subclass for a running vote-and-ask or test activity, always opened in mode 1.
 * It lists each item's text. In place of the teacher's start/stop button it shows an answer button
 * only while the state is 1. That button opens the test screen for type 4 and the vote-and-ask
 * screen for any other type.
 */
package com.obdera.jmlpalmtop.golessons.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.jmlpalmtop.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;

import org.json.JSONObject;

/**
 * 演示模式下进行中的活动（类型 1 投票问答、4 随堂测）：主题和限时，按钮进入作答
 */
public class ActionDoingAct extends LessonActionAct {

    public static void start(Activity activity, String detailID, String type, String limitMinute, boolean isDoing,
                             String theme, String prepareID) {
        Intent intent = intent(activity, ActionDoingAct.class, detailID, 1, prepareID);
        intent.putExtra("type", type);
        intent.putExtra("limitMinute", limitMinute);
        intent.putExtra("theme", theme);
        activity.startActivity(intent);
    }

    @Override
    protected String title() {
        return "活动进行中（限时" + getIntent().getStringExtra("limitMinute") + "分钟）";
    }

    @Override
    protected String rowText(JSONObject item) {
        return item.optString("text");
    }

    @Override
    protected void showOpButton() {
        // This override replaces the base teacher-only rule, so students and teachers both see the
        // button while the activity runs.
        opButton().setVisibility("1".equals(state) ? View.VISIBLE : View.GONE);
        opButton().setText("进入作答");
    }

    @Override
    protected void onOpClick() {
        // Any type other than "4" goes to vote-and-ask, including a missing type.
        if ("4".equals(getIntent().getStringExtra("type"))) {
            GBDoQuestionActivity.start(this, detailId, "", 1, "", "");
        } else {
            VoteAskMainAct.start(this, detailId, 1, prepareId);
        }
    }
}
