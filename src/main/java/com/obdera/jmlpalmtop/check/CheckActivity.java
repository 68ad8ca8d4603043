/*
 * Fetches the user's assessment list once in loadData and shows it through a SimpleAdapter.
 * showChecks turns each JSON item into a map of three strings: a title line, the item scores and a
 * result line. It rebuilds checkList from scratch, sets a new adapter each time, and shows
 * emptyView when nothing came back. A code other than "1" toasts the server's msg. A network error
 * only toasts and leaves the screen as it was.
 */
package com.obdera.jmlpalmtop.check;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
 * 评估检测（首页 AssessPluger）：学生本班的各次评估，每条是名称、日期和老师，各项得分（权重），
 * 服务器算出的总分、等级和班级排名；没有自己成绩的评估显示“未评估”
 */
public class CheckActivity extends BaseActivity {

    private TextView emptyView;
    private ListView checkListView;
    private List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_check);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_check_empty);
        checkListView = (ListView) findViewById(R.id.lv_check);
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        CourseApi.send(Request.Method.GET, "CHECK_LIST", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showChecks(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CheckActivity.this, "网络异常");
            }
        });
    }

    private void showChecks(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (!"1".equals(object.optString("code"))) {
                // The fallback replaces only a missing msg; an empty msg is shown as an empty
                // toast.
                ToastUtil.show(this, object.optString("msg", "加载失败"));
                return;
            }
            checkList.clear();
            JSONArray array = object.optJSONArray("checkList");
            // A missing checkList is treated as an empty list, which brings up the empty view.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Map<String, String> check = new HashMap<String, String>();
                check.put("title", obj.optString("title") + "  " + obj.optString("date") + "  " + obj.optString("teacher"));
                StringBuilder items = new StringBuilder();
                JSONArray itemArray = obj.optJSONArray("items");
                for (int j = 0; itemArray != null && j < itemArray.length(); j++) {
                    JSONObject item = itemArray.optJSONObject(j);
                    String mark = item.optString("mark");
                    // For example, items A (mark 90, weight 40) and B (empty mark, weight 60) give
                    // "A 90（40%）  B -（60%）". An empty mark shows as "-".
                    items.append(j > 0 ? "  " : "").append(item.optString("name")).append(" ")
                            .append(mark.length() == 0 ? "-" : mark).append("（").append(item.optString("weight")).append("%）");
                }
                check.put("items", items.toString());
                // Without a total, only the level text is shown, with no score or rank.
                if (obj.optString("total").length() == 0) {
                    check.put("result", obj.optString("level"));
                } else {
                    // optInt gives 0 for a missing rank or count, which then reads "班级第 0/0 名".
                    check.put("result", "总分 " + obj.optString("total") + "  " + obj.optString("level")
                            + "  班级第 " + obj.optInt("rank") + "/" + obj.optInt("count") + " 名");
                }
                checkList.add(check);
            }
            emptyView.setVisibility(checkList.size() == 0 ? View.VISIBLE : View.GONE);
            checkListView.setAdapter(new SimpleAdapter(this, checkList, R.layout.item_check,
                    new String[]{"title", "items", "result"},
                    new int[]{R.id.tv_check_title, R.id.tv_check_items, R.id.tv_check_result}));
        } catch (JSONException e) {
            // Only the outer JSONObject constructor throws JSONException here; the opt… calls
            // never do.
            ToastUtil.show(this, "加载失败");
        }
    }
}
