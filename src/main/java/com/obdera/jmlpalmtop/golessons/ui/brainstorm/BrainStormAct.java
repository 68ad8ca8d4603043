/*
 * Brainstorm screen on top of LessonActionAct. Each row shows an idea, its author and the votes it
 * received while ranking, and the base class's teacher button starts the activity and later stops
 * it. The static starters all build the base intent; some also put extra values.
 */
package com.obdera.jmlpalmtop.golessons.ui.brainstorm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;

import org.json.JSONObject;

/**
 * 头脑风暴：学生提交的想法（提交人、得到的排序票数）；老师开始、收起（进入排序）和结束活动
 */
public class BrainStormAct extends LessonActionAct {

    public static void start(Context context, String detailID, int mode, String prepareID) {
        context.startActivity(intent(context, BrainStormAct.class, detailID, mode, prepareID));
    }

    /** 从上课任务打开 */
    public static void start(Context context, String detailID, int mode, String dailyTaskID, String courseID, boolean isScore) {
        // Passes an empty prepare ID, so the first load takes it from the server reply.
        Intent intent = intent(context, BrainStormAct.class, detailID, mode, "");
        intent.putExtra("dailyTaskID", dailyTaskID);
        intent.putExtra("courseID", courseID);
        intent.putExtra("isScore", isScore);
        context.startActivity(intent);
    }

    public static void startForTeacher(Activity activity, String detailID, int mode, String prepareID, boolean isTeacher) {
        activity.startActivity(intent(activity, BrainStormAct.class, detailID, mode, prepareID));
    }

    /** currentTime 为活动开始后服务器的时间 */
    public static void startWithTime(Activity activity, String detailID, int mode, String prepareID, String currentTime) {
        Intent intent = intent(activity, BrainStormAct.class, detailID, mode, prepareID);
        intent.putExtra("currentTime", currentTime);
        activity.startActivity(intent);
    }

    @Override
    protected String title() {
        return "头脑风暴";
    }

    @Override
    protected String rowText(JSONObject item) {
        // Example: text "A", name "B" and count 3 give "A  —B    3票"; a missing count shows as 0.
        return item.optString("text") + "  —" + item.optString("name") + "    " + item.optInt("count") + "票";
    }
}
