/*
 * Voting screen for the brainstorm sort step, opened in mode 2 with an empty prepare ID. Each row
 * shows the idea, its author, the vote count and a tick on the user's own choice.
 */
package com.obdera.jmlpalmtop.golessons.ui.brainstorm;

import android.app.Activity;

import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;

import org.json.JSONObject;

/**
 * 头脑风暴的排序：学生给认为最好的想法投一票（只算一票，再点别的即改投），按票数排
 */
public class StormStudentSortAct extends LessonActionAct {

    public static void start(Activity activity, String detailID) {
        activity.startActivity(intent(activity, StormStudentSortAct.class, detailID, 2, ""));
    }

    @Override
    protected String title() {
        return "想法排序";
    }

    @Override
    protected String rowText(JSONObject item) {
        return item.optString("text") + "  —" + item.optString("name") + "    " + item.optInt("count") + "票"
                + (item.optBoolean("mine") ? "  ✓" : "");
    }

    @Override
    protected void onItemTap(JSONObject item) {
        // Tapping sends a "sort" submit carrying the idea's id; a missing id is sent as an empty
        // string, because optString returns one.
        submit("sort", item.optString("id"));
    }
}
