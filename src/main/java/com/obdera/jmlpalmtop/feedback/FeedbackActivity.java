/*
 * Builds its screen in code: a title, a text box and two buttons. Submit posts the trimmed text
 * together with the user's uid and sid through CourseApi under FEEDBACK_SUBMIT, then reads the
 * JSON code from the reply. A code of "1" shows a thank-you toast and closes the screen, and any
 * other value shows a failure toast. The other button opens FeedbackHistoryActivity.
 */
package com.obdera.jmlpalmtop.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问题反馈：填写反馈内容提交到服务器（FEEDBACK_SUBMIT），成功后关闭
 */
public class FeedbackActivity extends Activity {

    private EditText contentEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Padding of 16dp on every side, e.g. 32px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("问题反馈");
        title.setTextSize(18);
        contentEdit = new EditText(this);
        contentEdit.setHint("请描述您遇到的问题或建议");
        contentEdit.setMinLines(5);
        submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        Button historyButton = new Button(this);
        historyButton.setText("历史记录");
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen on top of this one, which stays underneath.
                startActivity(new Intent(FeedbackActivity.this, FeedbackHistoryActivity.class));
            }
        });
        root.addView(title);
        root.addView(contentEdit);
        root.addView(submitButton);
        root.addView(historyButton);
        setContentView(root);
    }

    private void submit() {
        final String content = contentEdit.getText().toString().trim();
        // Input made only of whitespace counts as empty, so nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request is pending so repeated taps can't send the same feedback
        // twice; both callbacks enable it again.
        submitButton.setEnabled(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("content", content);
        CourseApi.send(Request.Method.POST, "FEEDBACK_SUBMIT", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        submitButton.setEnabled(true);
                        // Starts empty, so a response that is not valid JSON falls through to the
                        // failure toast.
                        String code = "";
                        try {
                            // optString gives an empty string when the reply has no code field.
                            code = new JSONObject(response).optString("code");
                        } catch (Exception ignored) {
                        }
                        if ("1".equals(code)) {
                            Toast.makeText(FeedbackActivity.this, "反馈已提交，谢谢！", Toast.LENGTH_SHORT).show();
                            // The screen closes only after the server confirms the submission.
                            finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submitButton.setEnabled(true);
                        // A network error keeps the typed text in place so the user can try again.
                        Toast.makeText(FeedbackActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
