/*
 * Fetches the user's learning records once, on creation, and lists them as formatted lines.
 * loadData sends userID and sid through AppInfo under the key LEARN_RECORD_LIST. showRecords
 * parses the reply, rebuilds the string list that the ArrayAdapter wraps, and fills a summary with
 * the number of rows and the server's total.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习记录（课堂记录）：学生上课时老师给的评分，新的在前，连同累计得分（LEARN_RECORD_LIST）；首页学习记录模块打开这里
 */
public class LearnRecordActivity extends Activity {

    private TextView summaryText;
    private TextView emptyText;
    private ListView listView;
    /**
     * The adapter wraps this exact list, so it is cleared and refilled rather than replaced.
     */
    private final List<String> items = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_record);
        summaryText = (TextView) findViewById(R.id.learn_record_summary);
        emptyText = (TextView) findViewById(R.id.learn_record_empty);
        listView = (ListView) findViewById(R.id.learn_record_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        AppInfo.getInstance().get("LEARN_RECORD_LIST", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                showRecords(response);
            }

            @Override
            public void onError(String error) {
                // A failed request only shows a toast. The list keeps its contents, which are
                // empty on the first load.
                ToastUtil.show(LearnRecordActivity.this, getString(R.string.bank_load_failed));
            }
        });
    }

    /** 应答 {"code":"1","total","recordList":[{courseName,date,item,score}]}；其他 code 提示服务器的 msg */
    private void showRecords(String response) {
        try {
            JSONObject o = new JSONObject(response);
            // optString turns a numeric 1 into "1", so both forms count as success.
            if (!"1".equals(o.optString("code"))) {
                ToastUtil.show(this, o.optString("msg"));
                return;
            }
            JSONArray list = o.optJSONArray("recordList");
            items.clear();
            // A missing recordList means zero records: the loop does not run, the summary shows 0
            // and the empty text appears.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i);
                // Fills learn_record_item with date, course name, item and score, in that order.
                // Any missing key becomes an empty string through optString.
                items.add(getString(R.string.learn_record_item, r.optString("date"), r.optString("courseName"),
                        r.optString("item"), r.optString("score")));
            }
            adapter.notifyDataSetChanged();
            // The summary pairs the number of rows shown with the server's total, which is passed
            // through as text and not recomputed.
            summaryText.setText(getString(R.string.learn_record_summary, items.size(), o.optString("total")));
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
