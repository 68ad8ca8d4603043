/*
 * Shows one feedback thread in a full-screen vertical RecyclerView built in code, with no layout
 * file. onCreate sends a GET with the session uid and sid plus the question ID from the intent.
 * The reply is parsed by Gson into FeedbackDetailBen and handed to FeedbackDetailAdapter. A parse
 * failure, a null result, a code other than 1 or a network error ends in a toast instead.
 */
package com.obdera.jmlpalmtop.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.base.bean.FeedbackDetailBen;
import com.obdera.jmlpalmtop.feedback.adapter.FeedbackDetailAdapter;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈详情：extra "question" 为反馈编号，向服务器取这条反馈的提问与回复（FEEDBACK_DETAIL）并列出
 */
public class FeedbackDetailActivity extends Activity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has no adapter until a good reply arrives, so the page stays blank while
        // loading and after any failure.
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // String.valueOf turns a missing extra into the text "null" rather than leaving the
        // parameter out.
        params.put("questionID", String.valueOf(getIntent().getStringExtra("question")));
        CourseApi.send(Request.Method.GET, "FEEDBACK_DETAIL", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FeedbackDetailBen detail;
                        // Gson returns null for an empty reply and throws on malformed JSON; both
                        // end up as null, so the single check below covers them.
                        try {
                            detail = new Gson().fromJson(response, FeedbackDetailBen.class);
                        } catch (JsonParseException e) {
                            detail = null;
                        }
                        if (detail == null || detail.getCode() != 1) {
                            Toast.makeText(FeedbackDetailActivity.this,
                                    detail == null ? "加载失败" : detail.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        recyclerView.setAdapter(new FeedbackDetailAdapter(detail, FeedbackDetailActivity.this));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FeedbackDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
