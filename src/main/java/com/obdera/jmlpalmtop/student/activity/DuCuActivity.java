/*
 * Shows the message text from the intent at once. When a bizID is given, it then requests the
 * notice detail and replaces the title and content with the server's version. Any failure leaves
 * the intent text on screen. The activity itself is the click listener for the back area.
 */
package com.obdera.jmlpalmtop.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.ts.activity.NoticeDetailRequest;

/**
 * 督促消息：学生待办里老师发来的一条消息（"content"），按 "bizID" 取这条通知的标题和最新内容
 */
public class DuCuActivity extends ZSGXBaseActivity {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_du_cu);
        titleHolder.titleText.setText("消息");
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.left_ll).setOnClickListener(this);
        String bizId = getIntent().getStringExtra("bizID");
        if (!TextUtils.isEmpty(bizId)) {
            // The error argument is ignored; showNotice decides from the response alone.
            new NoticeDetailRequest().requestNoticeDetail(bizId, new NoticeDetailRequest.NoticeDetailCallback() {
                @Override
                public void onResult(String response, String error) {
                    showNotice(response);
                }
            });
        }
    }

    private void showNotice(String response) {
        // The response can arrive after the page has started closing, so it is dropped then; an
        // empty response is dropped too.
        if (isFinishing() || TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject result = JSON.parseObject(response);
            JSONObject notice = result.getJSONObject("notice");
            // Only a code of "1" together with a notice object updates the views.
            if (!"1".equals(result.getString("code")) || notice == null) {
                return;
            }
            titleView.setText(notice.getString("title"));
            contentView.setText(notice.getString("content"));
        } catch (Exception e) {
            // Malformed JSON is logged, and the text already shown stays.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_ll) {
            finish();
        }
    }
}
