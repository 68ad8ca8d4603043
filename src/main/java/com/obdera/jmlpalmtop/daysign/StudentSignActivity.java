/*
 * Daily sign-in screen: loadData fetches DAY_SIGN_INFO and fills in the day count, the button
 * state and this month's dates. Pressing the button posts DAY_SIGN, and a success reloads the info
 * so the count and button show the new sign-in. Both requests carry the uid and sid from
 * PageExtra, and onRetry runs the same load.
 */
package com.obdera.jmlpalmtop.daysign;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.ServerCall;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 每日签到: shows whether the user has signed in today and how many days this month
 * (DAY_SIGN_INFO), and signs in for today (DAY_SIGN).
 */
public class StudentSignActivity extends BaseActivity {

    private TextView daysView;
    private TextView signButton;
    private TextView datesView;
    /**
     * One ServerCall bound to this activity serves both requests.
     */
    private final ServerCall server = new ServerCall(this);

    @Override
    protected void init() {
        setContentView(R.layout.activity_student_sign);
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, "每日签到");
        daysView = (TextView) findViewById(R.id.sign_days);
        signButton = (TextView) findViewById(R.id.sign_button);
        datesView = (TextView) findViewById(R.id.sign_dates);
    }

    @Override
    protected void initListeners() {
        signButton.setOnClickListener(this);
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    @Override
    protected void loadData() {
        server.get("DAY_SIGN_INFO", userParams(), new ServerCall.Answer("签到信息获取失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                // A missing count shows as 0, and any value other than "1" in signedToday leaves
                // the button enabled.
                showDays(json.optString("signDays", "0"));
                showSigned("1".equals(json.optString("signedToday")));
                JSONArray dates = json.optJSONArray("signDates");
                StringBuilder text = new StringBuilder();
                // The header goes before the first date and a newline before each later one, so
                // dates d1 and d2 give the header, d1 and d2 on three lines; with no dates the
                // view is left empty.
                for (int i = 0; dates != null && i < dates.length(); i++) {
                    text.append(i == 0 ? "本月签到日期：\n" : "\n").append(dates.optString(i));
                }
                datesView.setText(text);
            }

            @Override
            protected boolean tellsUnreadable() {
                return false;
            }
        });
    }

    private void showDays(String days) {
        daysView.setText("本月已签到 " + days + " 天");
    }

    private void showSigned(boolean signed) {
        signButton.setText(signed ? "今日已签到" : "签到");
        // Disabling the button once signed stops a second DAY_SIGN from this screen.
        signButton.setEnabled(!signed);
    }

    private void sign() {
        server.postOnce("DAY_SIGN", userParams(), new ServerCall.Answer("签到失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
                loadData();
            }

            @Override
            protected void onFailure(JSONObject json) {
                // A failure reply with code "2" is treated as already signed today, so the button
                // switches to its signed state without a reload; other failures leave it
                // unchanged.
                if (json != null && "2".equals(json.optString("code"))) {
                    showSigned(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_button) {
            sign();
        }
    }

    @Override
    protected void onRetry() {
        loadData();
    }
}
