/*
 * Lets a student join a group while a group task runs. Tapping a row submits that group's id, and
 * a successful submit sets a local flag that marks the user as being in a group.
 */
package com.obdera.jmlpalmtop.golessons.ui.grouptask;

import android.app.Activity;

import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONObject;

/**
 * 组内任务进行中，学生点一个小组加入（再点别的即换组）；加入后记下（AppSettings.isInGroup 读的键）
 */
public class GroupTaskSelectGroupAct extends LessonActionAct {

    public static void start(Activity activity, String detailID) {
        activity.startActivity(intent(activity, GroupTaskSelectGroupAct.class, detailID, 1, ""));
    }

    @Override
    protected String title() {
        return "选择小组";
    }

    @Override
    protected String rowText(JSONObject item) {
        return item.optString("text") + "（" + item.optInt("count") + "人）  " + item.optString("members")
                + (item.optBoolean("mine") ? "  ✓" : "");
    }

    @Override
    protected void onItemTap(JSONObject item) {
        submit("group", item.optString("id"));
    }

    @Override
    protected void onSubmitted(String op, String value) {
        // The key is built as group_<prepareId>_<detailId>_<uid> and holds no group id, so
        // switching groups only writes the same true flag again.
        AppSettings.getInstance().putBoolean("group_" + prepareId + "_" + detailId + "_" + PageExtra.getUid(), true);
    }
}
