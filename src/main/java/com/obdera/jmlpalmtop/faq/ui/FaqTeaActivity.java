/*
 * Reuses the question list screen for answering. It changes only the title, the list address and
 * the tap action. A tap opens a dialog for typing an answer. The answer is posted with
 * CookieStringRequest, and a success code reloads the list through the inherited loadData.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.CookieStringRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * 老师的答疑：所教课程里学生提的问题；点一个问题写回答，回答带登录时答疑服务器给的会话 cookie 提交，成功后列表刷新。
 * 从通知打开时标题是课程名（cwName）。
 */
public class FaqTeaActivity extends FaqTopicActivity {

    @Override
    protected void initTitleBar() {
        String cwName = getIntent().getStringExtra("cwName");
        // Without cwName, a fixed title is used.
        titleBar.setTitle(TextUtils.isEmpty(cwName) ? "学生提问" : cwName);
    }

    @Override
    protected String getListUrl() {
        // No course or question number is passed here, unlike the parent, which passes its
        // siteCourseID and QNo.
        return new FaqApiUrls().getQuestionListUrl(null, null);
    }

    @Override
    protected void onQuestionClick(final FaqQuestion question) {
        final EditText edit = new EditText(this);
        edit.setHint(R.string.faq_answer_hint);
        // The dialog title is the question text with image and voice tags replaced by placeholders
        // and HTML removed.
        new AlertDialog.Builder(this).setTitle(text(question.getContent())).setView(edit)
                .setPositiveButton("回答", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(question, edit.getText().toString());
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void answer(FaqQuestion question, String content) {
        final FaqApiUrls urls = new FaqApiUrls();
        // getAnswerParams is given the uid, question id and typed text, and the uid entry is then
        // dropped from the resulting map.
        final Map<String, String> params = urls.getAnswerParams(PageExtra.getUid(), question.getId(), content);
        params.remove("uid");// 老师由会话 cookie 确定
        CookieStringRequest request = new CookieStringRequest(Request.Method.POST, urls.getAnswerUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server's msg is shown whatever the code. Only code "1" reloads
                            // the list so the new answer appears.
                            ToastUtil.show(context, json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                loadData();
                            }
                        } catch (Exception e) {
                            // A response that is not JSON ends up here.
                            ToastUtil.show(context, "回答失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(context, R.string.global_no_internet);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads the POST body from getParams, so the map built above is what gets
                // sent.
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
