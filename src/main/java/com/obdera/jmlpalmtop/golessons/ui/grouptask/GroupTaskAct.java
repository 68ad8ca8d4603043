/*
 * Shows the groups of a group task and their members through the shared lesson-action screen.
 * Every starter builds its intent from the activity ID, the mode and the prepare ID, and
 * startWithTime also passes the server time. TaskGroupTaskAct reuses this screen and adds its own
 * extras.
 */
package com.obdera.jmlpalmtop.golessons.ui.grouptask;

import android.app.Activity;
import android.content.Intent;

import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;

import org.json.JSONObject;

/**
 * 组内任务：各小组和组员；老师开始/结束任务
 */
public class GroupTaskAct extends LessonActionAct {

    public static void start(Activity activity, String detailID, int mode, String prepareID) {
        activity.startActivity(intent(activity, GroupTaskAct.class, detailID, mode, prepareID));
    }

    public static void startForTeacher(Activity activity, String detailID, int mode, String prepareID, boolean isTeacher) {
        activity.startActivity(intent(activity, GroupTaskAct.class, detailID, mode, prepareID));
    }

    /** currentTime 为活动开始后服务器的时间 */
    public static void startWithTime(Activity activity, String detailID, int mode, String prepareID, String currentTime) {
        Intent intent = intent(activity, GroupTaskAct.class, detailID, mode, prepareID);
        intent.putExtra("currentTime", currentTime);
        activity.startActivity(intent);
    }

    @Override
    protected String title() {
        return "组内任务";
    }

    @Override
    protected String rowText(JSONObject item) {
        // Example: text "Group 1", count 3, members "A, B" and mine true give "Group 1（3人）  A, B
        // ✓"; a missing count shows as 0.
        return item.optString("text") + "（" + item.optInt("count") + "人）  " + item.optString("members")
                + (item.optBoolean("mine") ? "  ✓" : "");
    }
}
