/*
 * Lets a student submit brainstorm ideas. start opens the shared lesson-action screen in mode 1
 * and adds the storm ID as an extra. onCreate then switches on the screen's "idea" text input, and
 * each submitted value is saved locally so the later sort step can find it.
 */
package com.obdera.jmlpalmtop.golessons.ui.brainstorm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdera.jmlpalmtop.golessons.record.ActionRecords;
import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONObject;

/**
 * 头脑风暴进行中，学生提交想法；提交过的想法记在本地（ActionRecords 类型 2），排序时凭它进入
 */
public class StormReportIdeaAct extends LessonActionAct {

    /** stormID 为头脑风暴的 ID（即活动 ID） */
    public static void start(Activity activity, String detailID, String stormID, String prepareID) {
        Intent intent = intent(activity, StormReportIdeaAct.class, detailID, 1, prepareID);
        intent.putExtra("stormID", stormID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInput("idea");
    }

    @Override
    protected String title() {
        return "提交想法";
    }

    @Override
    protected String rowText(JSONObject item) {
        return item.optString("text") + "  —" + item.optString("name");
    }

    @Override
    protected void onSubmitted(String op, String value) {
        // Stores the submitted text under a type "2" record key built from the prepare ID, the
        // activity ID and the user ID. The key is the same on every submit, so a later submit
        // overwrites the earlier one.
        AppSettings.getInstance().putString(ActionRecords.buildKey("2", prepareId, detailId, PageExtra.getUid()), value);
    }
}
