/*
 * In-class test screen on the shared lesson-action base, opened in mode 0 with the theme passed as
 * an extra. While state is "3", the op button becomes a results link that opens the statistics
 * page with a result URL. In every other state the base class handles the button.
 */
package com.obdera.jmlpalmtop.golessons.ui.lessontest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.jmlpalmtop.golessons.api.TestUrlBuilder;
import com.obdera.jmlpalmtop.golessons.ui.LessonActionAct;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;

import org.json.JSONObject;

/**
 * 随堂测：老师开始、结束测试，结束后看结果（成绩统计）
 */
public class LessonTestAct extends LessonActionAct {

    public static void start(Activity activity, String detailID, String prepareID, String theme, boolean isTeacher) {
        Intent intent = intent(activity, LessonTestAct.class, detailID, 0, prepareID);
        intent.putExtra("theme", theme);
        activity.startActivity(intent);
    }

    @Override
    protected String title() {
        return "随堂测";
    }

    @Override
    protected String rowText(JSONObject item) {
        return item.optString("text");
    }

    @Override
    protected void showOpButton() {
        // The base sets the button first; state "3" then overrides its visibility and text so the
        // result link shows even if the base had hidden the button.
        super.showOpButton();
        if ("3".equals(state)) {
            opButton().setVisibility(View.VISIBLE);
            opButton().setText("查看结果");
        }
    }

    @Override
    protected void onOpClick() {
        if ("3".equals(state)) {
            Intent results = new Intent(this, StatisticsActivity.class);
            results.putExtra("title", "随堂测结果");
            results.putExtra("url", new TestUrlBuilder().buildResultUrl(detailId, prepareId, ""));
            results.putExtra("actionId", detailId);
            startActivity(results);
        } else {
            // Any state other than "3" keeps the base class's click action.
            super.onOpClick();
        }
    }
}
