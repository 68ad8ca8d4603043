/*
 * Vote screen that lists the options with their vote counts and a tick on the user's choice. All
 * three starters open the shared lesson-action screen with the activity ID, the mode and the
 * prepare ID, and one of them also passes a class-task ID. Students vote by tapping a row.
 */
package com.obdera.jmlpalmtop.golessons.ui.voteask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONObject;

/**
 * 投票问答：各选项和得票数；进行中学生点一个选项投票（再点别的即改投），老师开始/结束投票
 */
public class VoteAskMainAct extends LessonActionAct {

    /** 模式 1 进行中，3 看结果 */
    public static void start(Context context, String detailID, int mode, String prepareID) {
        context.startActivity(intent(context, VoteAskMainAct.class, detailID, mode, prepareID));
    }

    /** 从上课任务打开：dailyTaskID 为任务 ID */
    public static void start(Context context, String detailID, int mode, String prepareID, String dailyTaskID) {
        Intent intent = intent(context, VoteAskMainAct.class, detailID, mode, prepareID);
        intent.putExtra("dailyTaskID", dailyTaskID);
        context.startActivity(intent);
    }

    /** 老师打开未开始的投票（模式 0）去开始它 */
    public static void startForTeacher(Activity activity, String detailID, int mode, String prepareID, boolean isTeacher) {
        activity.startActivity(intent(activity, VoteAskMainAct.class, detailID, mode, prepareID));
    }

    @Override
    protected String title() {
        return "投票问答";
    }

    @Override
    protected String rowText(JSONObject item) {
        // Example: text "A", count 5 and mine true give "A    5票  ✓"; when mine is false the tick
        // is left off.
        return item.optString("text") + "    " + item.optInt("count") + "票" + (item.optBoolean("mine") ? "  ✓" : "");
    }

    @Override
    protected void onItemTap(JSONObject item) {
        // Teachers only start and end the vote, so their taps are ignored and no "vote" submit is
        // sent.
        if (!PageExtra.isTeacher()) {
            submit("vote", item.optString("id"));
        }
    }
}
