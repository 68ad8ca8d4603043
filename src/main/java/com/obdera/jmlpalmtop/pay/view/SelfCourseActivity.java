/*
 * Loads the school's course list with the user's uid and sid and keeps the JSON rows in courseList
 * for the adapter. It shows an empty label when no courses come back. Tapping a row's buy text
 * posts an order for that course, and a successful reply opens the order confirmation screen and
 * hands it the parsed OrderInfo as a sticky event. Both requests go through CourseApi and report
 * network errors with a toast.
 */
package com.obdera.jmlpalmtop.pay.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.pay.bean.OrderInfo;
import com.obdera.jmlpalmtop.pay.wechat.GetOrderActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购课（首页 GouKePluger、课程列表的购物车）：学校在售的课程，已购的显示“已购买”；点“购买”向服务器下单，
 * 订单交给确认订单界面（GetOrderActivity）去支付。支付服务在这里是替身：订单始终未支付，课程不会变成已购。
 */
public class SelfCourseActivity extends BaseActivity {

    private TextView emptyView;
    /**
     * Shared with the adapter, which reads it on every getCount and getView; loadData follows each
     * refill with notifyDataSetChanged.
     */
    private final List<JSONObject> courseList = new ArrayList<JSONObject>();
    private final CourseAdapter adapter = new CourseAdapter();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_self_course);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loadData's reply writes to emptyView, so this lookup must happen before any reply
        // arrives.
        emptyView = (TextView) findViewById(R.id.tv_self_course_empty);
        ((ListView) findViewById(R.id.lv_self_course)).setAdapter(adapter);
    }

    /**
     * Builds a fresh map on each call, so order can add courseID without changing the parameters
     * of other requests.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    @Override
    protected void loadData() {
        CourseApi.send(Request.Method.GET, "SELF_COURSE_LIST", userParams(), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On a non-"1" code, the previous rows stay on screen and only the server
                    // message, or "加载失败", is toasted.
                    if (!"1".equals(object.optString("code"))) {
                        ToastUtil.show(SelfCourseActivity.this, object.optString("msg", "加载失败"));
                        return;
                    }
                    // Cleared only after the code check, so a failed reload keeps the old rows and
                    // a repeated load does not append duplicates.
                    courseList.clear();
                    JSONArray array = object.optJSONArray("courseList");
                    // A missing courseList array is treated as empty, which shows the empty label.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        courseList.add(array.getJSONObject(i));
                    }
                    emptyView.setVisibility(courseList.size() == 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.show(SelfCourseActivity.this, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(SelfCourseActivity.this, "网络异常");
            }
        });
    }

    private void order(String courseId) {
        Map<String, String> params = userParams();
        params.put("courseID", courseId);
        CourseApi.send(Request.Method.POST, "SELF_COURSE_ORDER", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Gson fills OrderInfo by field name; a reply that parses to null is handled by
                // the check below.
                OrderInfo orderInfo = new Gson().fromJson(response, OrderInfo.class);
                if (orderInfo == null || !"1".equals(orderInfo.code)) {
                    // A parsed reply with a failing code shows its own msg.
                    ToastUtil.show(SelfCourseActivity.this, orderInfo == null ? "下单失败" : orderInfo.msg);
                    return;
                }
                startActivity(new Intent(SelfCourseActivity.this, GetOrderActivity.class));
                // 确认订单界面注册后收到粘性事件 "order_info"
                EventBus.getDefault().postSticky(orderInfo, "order_info");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(SelfCourseActivity.this, "网络异常");
            }
        });
    }

    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a view inflated once is reused for later positions.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelfCourseActivity.this).inflate(R.layout.item_self_course, parent, false);
            }
            // Declared final so the click listener captures this row's course. The second line
            // reads, for teacher T, 12 lessons and price 99, "T  12 课时  ¥99".
            final JSONObject course = courseList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_self_course_name)).setText(course.optString("courseName"));
            ((TextView) convertView.findViewById(R.id.tv_self_course_teacher)).setText(
                    course.optString("teacher") + "  " + course.optString("lessons") + " 课时  ¥" + course.optString("price"));
            TextView buyView = (TextView) convertView.findViewById(R.id.tv_self_course_buy);
            // isBuy 1 means bought; any other or missing value shows the buy action.
            if (course.optInt("isBuy") == 1) {
                buyView.setText("已购买");
                // Clearing the listener matters because a recycled view may still carry the
                // previous row's order listener.
                buyView.setOnClickListener(null);
            } else {
                buyView.setText("购买");
                buyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap sends a new order request; a missing courseID is sent as an
                        // empty string.
                        order(course.optString("courseID"));
                    }
                });
            }
            return convertView;
        }
    }
}
