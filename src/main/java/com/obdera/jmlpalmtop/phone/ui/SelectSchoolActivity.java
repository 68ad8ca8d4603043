/*
 * Loads the user's schools into a single-choice list and reports the chosen school to the server.
 * After that it stores the school locally and tells the home page. schools holds id and name pairs
 * in the same order as the adapter's rows, so a clicked position indexes both. Where the page goes
 * after a choice, or on back, depends on the "from" extra. When it is "login" the user always ends
 * on the home page; otherwise this page just closes.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.widget.EditSelectSchoolDialog;
import com.obdera.jmlpalmtop.phone.util.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学校: a teacher of several schools picks the one to work in. The list and the choice go
 * through the school server (SCHOOL_LIST, SELECT_SCHOOL). Extra "from" = "login" when opened right
 * after logging in: the choice then leads to the home page, with a tip that can be turned off.
 */
public class SelectSchoolActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
    private String from;
    /**
     * Parallel to the adapter rows: entry i is {schoolID, schoolName} for row i, so the two must
     * be cleared and filled together.
     */
    private final List<String[]> schools = new ArrayList<String[]>();
    private ArrayAdapter<String> adapter;
    private final ServerCall server = new ServerCall(this);

    @Override
    protected void init() {
        setContentView(R.layout.activity_select_school);
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.bar_title)).setText("选择学校");
        listView = (ListView) findViewById(R.id.school_list);
        emptyView = (TextView) findViewById(R.id.school_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                new ArrayList<String>());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.bar_left).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSchool(schools.get(position));
            }
        });
    }

    @Override
    protected void loadData() {
        // Answer gets no message here, because each failure case is handled by the overrides
        // below.
        server.get("SCHOOL_LIST", userParams(), new ServerCall.Answer(null) {
            @Override
            protected void onSuccess(JSONObject json) {
                showSchools(json.optJSONArray("schoolList"));
            }

            @Override
            protected void onFailure(JSONObject json) {
                // A failed answer empties the list and shows the empty view, like an empty
                // schoolList.
                showSchools(null);
            }

            @Override
            protected void onNetworkError(VolleyError error) {
                Logger.error(tag, "school list: " + error);
                // A network error only shows the empty view; rows from an earlier load stay in the
                // list.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new map on every call, so selectSchool can add schoolID without touching the map of
     * another request.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    /**
     * Fills the list; the school marked selected (or the current one) is checked.
     */
    private void showSchools(JSONArray list) {
        schools.clear();
        adapter.clear();
        int checked = -1;
        try {
            // The null check in the loop condition makes a missing schoolList behave as an empty
            // one.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String schoolId = item.optString("schoolID");
                schools.add(new String[]{schoolId, item.optString("schoolName")});
                adapter.add(item.optString("schoolName"));
                // A row marked "1" always takes the check, even over an earlier match. The current
                // school's id is only used while nothing is checked yet. Example: rows A (current
                // id) and B (selected "1") check A at i = 0, then B at i = 1.
                if ("1".equals(item.optString("selected"))
                        || (checked < 0 && schoolId.equals(PageExtra.getSchoolId()))) {
                    checked = i;
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop; the rows parsed before it stay shown.
            Logger.error(tag, "school list: " + e);
        }
        adapter.notifyDataSetChanged();
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        emptyView.setVisibility(schools.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Tells the server the chosen school, then keeps it as the current one.
     */
    private void selectSchool(final String[] school) {
        Map<String, String> params = userParams();
        params.put("schoolID", school[0]);
        server.getOnce("SELECT_SCHOOL", params, new ServerCall.Answer("选择学校失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                // The server's id and name are preferred; the clicked row's values are used when
                // the answer lacks them.
                String name = json.optString("schoolName", school[1]);
                onSchoolSelected(json.optString("schoolID", school[0]), name);
            }
        });
    }

    private void onSchoolSelected(String schoolId, String schoolName) {
        PageExtra.setSchoolId(schoolId);
        PageExtra.setSchoolName(schoolName);
        // The home page shows the new name (MainActivity subscribes to this tag).
        EventBus.getDefault().post(schoolName, "eventbus_get_school_name_tag");
        // Opened from anywhere but the login flow, the page simply closes after the choice.
        if (!"login".equals(from)) {
            finish();
            return;
        }
        new EditSelectSchoolDialog(this, R.style.MyDialogStyle,
                new EditSelectSchoolDialog.OnSelectListener() {
                    @Override
                    public void onSelected(boolean checked) {
                        // Checked = "don't ask again": the next logins go straight home.
                        PageExtra.setIsSelectSchoolHint(!checked);
                        goHome();
                    }
                }).show();
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // The same extra SplashActivity sets, so MainActivity is entered as in a normal start.
        intent.putExtra("fromSplash", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left) {
            // The title bar's back button goes through onBackPressed, so both back paths follow
            // the same login rule.
            onBackPressed();
        }
    }

    /**
     * Right after login, leaving without a choice keeps the school the login gave and goes home.
     */
    @Override
    public void onBackPressed() {
        if ("login".equals(from)) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRetry() {
        // A retry repeats the list request only; any selection in progress is not repeated.
        loadData();
    }
}
