/*
 * Activity list screen for teachers, and also the base for the student screen. loadData sends a
 * GET for ACTIVITY_LIST with the user's uid and sid. showActivities then replaces activityList
 * with the reply's activityList array and refreshes the adapter, which renders each JSON object
 * into a row. The row's right-hand button is left to the overridable bindJoin, and userParams and
 * activityList are protected so a subclass can post its own requests and reload.
 */
package com.obdera.jmlpalmtop.education.view.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课外活动（首页 CeShiPluger，老师）：老师发布的活动，每条是名称、时间地点和报名人数/名额。
 * 学生的页面（StudentExtracurricularActivity）同样列出本班可参加的活动，并可报名。
 */
public class ExtracurricularActivity extends BaseActivity {

    private TextView emptyView;
    private ListView activityListView;
    /**
     * The adapter reads this list directly, so it is replaced only inside showActivities, just
     * before notifyDataSetChanged.
     */
    protected List<JSONObject> activityList = new ArrayList<JSONObject>();
    private ActivityAdapter adapter = new ActivityAdapter();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_extracurricular);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_activity_empty);
        activityListView = (ListView) findViewById(R.id.lv_activity);
        activityListView.setAdapter(adapter);
    }

    /**
     * Builds a fresh map on each call, so callers may add their own keys without affecting other
     * requests.
     */
    protected Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    @Override
    protected void loadData() {
        CourseApi.send(Request.Method.GET, "ACTIVITY_LIST", userParams(), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showActivities(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only show a toast; the current list stays on screen.
                ToastUtil.show(ExtracurricularActivity.this, "网络异常");
            }
        });
    }

    private void showActivities(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Only code "1" counts as success; otherwise the server's msg is shown (or 加载失败 when
            // it is absent) and the old list is kept.
            if (!"1".equals(object.optString("code"))) {
                ToastUtil.show(this, object.optString("msg", "加载失败"));
                return;
            }
            // Cleared before refilling so a reload replaces rows instead of appending to them; a
            // missing array yields an empty list and shows the empty view.
            activityList.clear();
            JSONArray array = object.optJSONArray("activityList");
            for (int i = 0; array != null && i < array.length(); i++) {
                activityList.add(array.getJSONObject(i));
            }
            emptyView.setVisibility(activityList.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            ToastUtil.show(this, "加载失败");
        }
    }

    /** 行右边的按钮：老师的页面不报名，不显示 */
    protected void bindJoin(TextView joinView, JSONObject activity) {
        joinView.setVisibility(View.GONE);
    }

    private class ActivityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activityList.size();
        }

        @Override
        public Object getItem(int position) {
            return activityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled; every field, including the join button, is
            // set on each call, so no value from a previous row leaks through.
            if (convertView == null) {
                convertView = LayoutInflater.from(ExtracurricularActivity.this).inflate(R.layout.item_extracurricular, parent, false);
            }
            JSONObject activity = activityList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_activity_title)).setText(activity.optString("title"));
            ((TextView) convertView.findViewById(R.id.tv_activity_time)).setText(activity.optString("startTime") + "  " + activity.optString("place"));
            ((TextView) convertView.findViewById(R.id.tv_activity_count)).setText("已报名 " + activity.optInt("count") + "/" + activity.optInt("quota") + " 人");
            bindJoin((TextView) convertView.findViewById(R.id.tv_activity_join), activity);
            return convertView;
        }
    }
}
