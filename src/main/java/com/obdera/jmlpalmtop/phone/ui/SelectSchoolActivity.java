package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.widget.EditSelectSchoolDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 选择学校: a teacher of several schools picks the one to work in. The list and the choice go
 * through the school server (SCHOOL_LIST, SELECT_SCHOOL). Extra "from" = "login" when opened right
 * after logging in: the choice then leads to the home page, with a tip that can be turned off.
 */
public class SelectSchoolActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
    private String from;
    private final List<String[]> schools = new ArrayList<String[]>();
    private ArrayAdapter<String> adapter;
    private boolean requesting;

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
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        StringRequest request = new StringRequest(buildUrl("SCHOOL_LIST", params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showSchools(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(tag, "school list: " + error);
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.global_error_internet, Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    private String buildUrl(String key, Map<String, String> params) {
        Properties prop = BaseConfig.getInstance().getConfig();
        return StringUtils.buildUrl(prop.getProperty("courseapi") + prop.getProperty(key), params);
    }

    /**
     * Fills the list; the school marked selected (or the current one) is checked.
     */
    private void showSchools(String response) {
        schools.clear();
        adapter.clear();
        int checked = -1;
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.optString("code"))) {
                JSONArray list = json.optJSONArray("schoolList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    String schoolId = item.optString("schoolID");
                    schools.add(new String[]{schoolId, item.optString("schoolName")});
                    adapter.add(item.optString("schoolName"));
                    if ("1".equals(item.optString("selected"))
                            || (checked < 0 && schoolId.equals(PageExtra.getSchoolId()))) {
                        checked = i;
                    }
                }
            } else if (!TextUtils.isEmpty(json.optString("msg"))) {
                Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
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
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("schoolID", school[0]);
        StringRequest request = new StringRequest(buildUrl("SELECT_SCHOOL", params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requesting = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            if ("1".equals(json.optString("code"))) {
                                String name = json.optString("schoolName", school[1]);
                                onSchoolSelected(json.optString("schoolID", school[0]), name);
                            } else {
                                String msg = json.optString("msg");
                                Toast.makeText(context, TextUtils.isEmpty(msg) ? "选择学校失败" : msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "选择学校失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requesting = false;
                Toast.makeText(context, R.string.global_error_internet, Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    private void onSchoolSelected(String schoolId, String schoolName) {
        PageExtra.setSchoolId(schoolId);
        PageExtra.setSchoolName(schoolName);
        // The home page shows the new name (MainActivity subscribes to this tag).
        EventBus.getDefault().post(schoolName, "eventbus_get_school_name_tag");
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
        intent.putExtra("fromSplash", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left) {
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
    protected void release() {
    }

    @Override
    protected void onRetry() {
        loadData();
    }
}
