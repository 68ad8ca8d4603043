package com.obdera.jmlpalmtop.daysign;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 每日签到: shows whether the user has signed in today and how many days this month
 * (DAY_SIGN_INFO), and signs in for today (DAY_SIGN).
 */
public class StudentSignActivity extends BaseActivity {

    private TextView daysView;
    private TextView signButton;
    private TextView datesView;
    private boolean requesting;

    @Override
    protected void init() {
        setContentView(R.layout.activity_student_sign);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.bar_title)).setText("每日签到");
        daysView = (TextView) findViewById(R.id.sign_days);
        signButton = (TextView) findViewById(R.id.sign_button);
        datesView = (TextView) findViewById(R.id.sign_dates);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.bar_left).setOnClickListener(this);
        signButton.setOnClickListener(this);
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    private String url(String key) {
        Properties prop = BaseConfig.getInstance().getConfig();
        return prop.getProperty("courseapi") + prop.getProperty(key);
    }

    @Override
    protected void loadData() {
        StringRequest request = new StringRequest(StringUtils.buildUrl(url("DAY_SIGN_INFO"), userParams()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (!"1".equals(json.optString("code"))) {
                                showMessage(json.optString("msg"), "签到信息获取失败");
                                return;
                            }
                            showDays(json.optString("signDays", "0"));
                            showSigned("1".equals(json.optString("signedToday")));
                            JSONArray dates = json.optJSONArray("signDates");
                            StringBuilder text = new StringBuilder();
                            for (int i = 0; dates != null && i < dates.length(); i++) {
                                text.append(i == 0 ? "本月签到日期：\n" : "\n").append(dates.optString(i));
                            }
                            datesView.setText(text);
                        } catch (Exception e) {
                            Logger.error(tag, "sign info: " + e);
                        }
                    }
                }, errorListener);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            requesting = false;
            Toast.makeText(context, R.string.global_error_internet, Toast.LENGTH_SHORT).show();
        }
    };

    private void showDays(String days) {
        daysView.setText("本月已签到 " + days + " 天");
    }

    private void showSigned(boolean signed) {
        signButton.setText(signed ? "今日已签到" : "签到");
        signButton.setEnabled(!signed);
    }

    private void showMessage(String msg, String fallback) {
        Toast.makeText(context, TextUtils.isEmpty(msg) ? fallback : msg, Toast.LENGTH_SHORT).show();
    }

    private void sign() {
        if (requesting) {
            return;
        }
        requesting = true;
        final Map<String, String> params = userParams();
        StringRequest request = new StringRequest(Request.Method.POST, url("DAY_SIGN"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requesting = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
                                loadData();
                            } else {
                                showMessage(json.optString("msg"), "签到失败");
                                if ("2".equals(code)) {
                                    showSigned(true);
                                }
                            }
                        } catch (Exception e) {
                            showMessage(null, "签到失败");
                        }
                    }
                }, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left) {
            finish();
        } else if (v.getId() == R.id.sign_button) {
            sign();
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
