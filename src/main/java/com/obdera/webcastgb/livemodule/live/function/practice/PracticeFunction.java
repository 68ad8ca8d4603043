/*
 * Drives the practice dialogs through one FunctionTip. Publishing records the practice id, while
 * the result and statistics messages replace the current dialog without changing that id. End and
 * close events dismiss the dialog only when their id matches the recorded one, and then forget the
 * id.
 */
package com.obdera.webcastgb.livemodule.live.function.practice;

import android.content.Context;
import android.view.View;

import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.obdera.webcastgb.livemodule.live.function.FunctionTip;

/**
 * 随堂练：发布、提交结果、统计各弹一个提示；老师结束或关闭这道随堂练时收起
 */
public class PracticeFunction {
    private Context context;
    private final FunctionTip tip = new FunctionTip();
    private String practiceId;

    public void init(Context context) {
        this.context = context;
    }

    public void showPractice(View liveView, PracticeInfo info) {
        // Only this method sets practiceId, so later result and statistics dialogs are still tied
        // to the last published id.
        practiceId = info.getId();
        tip.show(liveView, "随堂练", "老师发布了随堂练");
    }

    public void showPracticeResult(View liveView, PracticeSubmitResultInfo info) {
        // Replaces whatever practice dialog is showing, including the dialog for the published
        // practice.
        tip.show(liveView, "随堂练", "答案已提交");
    }

    public void showPracticeStatis(View liveView, PracticeStatisInfo info) {
        tip.show(liveView, "随堂练统计", "随堂练的统计已公布");
    }

    public void endPractice(String id) {
        closeIfCurrent(id);
    }

    public void closePractice(String id) {
        closeIfCurrent(id);
    }

    private void closeIfCurrent(String id) {
        // After one match the stored id is null, so a second end or close for the same id does
        // nothing.
        if (practiceId != null && practiceId.equals(id)) {
            tip.dismiss();
            practiceId = null;
        }
    }
}
