/*
 * Student version of the activity list: it only replaces the row button with a sign-up action and
 * adds the ACTIVITY_JOIN request, reusing the parent's loading, params and adapter.
 */
package com.obdera.jmlpalmtop.education.view.activity;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课外活动（首页 CeShiPluger，学生）：本班可参加的活动，未报名且有名额的可点“报名”，报名后重新加载人数
 */
public class StudentExtracurricularActivity extends ExtracurricularActivity {

    @Override
    protected void bindJoin(TextView joinView, final JSONObject activity) {
        joinView.setVisibility(View.VISIBLE);
        // The checks run in order, and joined wins over full, so a joined student on a full
        // activity still sees 已报名. Each branch sets or clears the click listener, because recycled
        // rows would otherwise keep the previous row's listener.
        if (activity.optInt("joined") == 1) {
            joinView.setText("已报名");
            joinView.setOnClickListener(null);
        } else if (activity.optInt("count") >= activity.optInt("quota")) {
            joinView.setText("已满");
            joinView.setOnClickListener(null);
        } else {
            joinView.setText("报名");
            joinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    join(activity.optString("activityID"));
                }
            });
        }
    }

    private void join(String activityId) {
        Map<String, String> params = userParams();
        params.put("activityID", activityId);
        CourseApi.send(Request.Method.POST, "ACTIVITY_JOIN", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    ToastUtil.show(StudentExtracurricularActivity.this, object.optString("msg"));
                    if ("1".equals(object.optString("code"))) {
                        // The server's msg is always shown as a toast; only code "1" reloads the
                        // list so the new count and the 已报名 state appear.
                        loadData();
                    }
                } catch (JSONException e) {
                    ToastUtil.show(StudentExtracurricularActivity.this, "报名失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(StudentExtracurricularActivity.this, "网络异常");
            }
        });
    }
}
