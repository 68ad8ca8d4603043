package com.obdera.jmlpalmtop.phone.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A screen's request to the school server ({@link CourseApi}: courseapi + the path of a config key), with
 * an {@link Answer}: an answer whose "code" is "1" goes to onSuccess; another code shows the answer's "msg"
 * as a toast (else the Answer's fail text) and goes to onFailure; no answer shows
 * R.string.global_error_internet and goes to onNetworkError. getOnce and postOnce send nothing while an
 * earlier one of the same instance still waits for its answer (a second tap).
 */
public class ServerCall {

    private static final String TAG = "ServerCall";

    private final Context context;
    private boolean requesting;

    public ServerCall(Context context) {
        this.context = context;
    }

    public void get(String key, Map<String, String> params, Answer answer) {
        call(Request.Method.GET, key, params, false, answer);
    }

    public void post(String key, Map<String, String> params, Answer answer) {
        call(Request.Method.POST, key, params, false, answer);
    }

    public void getOnce(String key, Map<String, String> params, Answer answer) {
        call(Request.Method.GET, key, params, true, answer);
    }

    public void postOnce(String key, Map<String, String> params, Answer answer) {
        call(Request.Method.POST, key, params, true, answer);
    }

    private void call(int method, final String key, Map<String, String> params, final boolean once,
                      final Answer answer) {
        if (once) {
            if (requesting) {
                return;
            }
            requesting = true;
        }
        CourseApi.send(method, key, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (once) {
                    requesting = false;
                }
                if (answer.isWanted()) {
                    read(key, response, answer);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (once) {
                    requesting = false;
                }
                if (answer.isWanted()) {
                    ToastUtil.show(context, R.string.global_error_internet);
                    answer.onNetworkError(error);
                }
            }
        });
    }

    private void read(String key, String response, Answer answer) {
        JSONObject json;
        try {
            json = new JSONObject(response);
            if ("1".equals(json.optString("code"))) {
                answer.onSuccess(json);
                return;
            }
        } catch (Exception e) {
            Logger.error(TAG, key + ": " + e);
            if (answer.tellsUnreadable()) {
                refuse(null, answer);
            }
            return;
        }
        refuse(json, answer);
    }

    private void refuse(JSONObject json, Answer answer) {
        String msg = json == null ? "" : json.optString("msg");
        String text = TextUtils.isEmpty(msg) ? answer.failText : msg;
        if (text != null) {
            ToastUtil.show(context, text);
        }
        answer.onFailure(json);
    }

    /** What a screen does with the server's answer. */
    public abstract static class Answer {
        private final String failText;

        /**
         * failText: the toast when the server says no without a "msg", or its answer can't be read;
         * null: no toast then
         */
        public Answer(String failText) {
            this.failText = failText;
        }

        /** The server's "code" is "1". */
        protected abstract void onSuccess(JSONObject json) throws JSONException;

        /** Another code (json), or an answer that can't be read (null); the toast has been shown. */
        protected void onFailure(JSONObject json) {
        }

        /** No answer; the toast has been shown. */
        protected void onNetworkError(VolleyError error) {
        }

        /**
         * Whether an answer that is not JSON (or that onSuccess failed on) is told as a refusal without
         * "msg" (the default), or only logged.
         */
        protected boolean tellsUnreadable() {
            return true;
        }

        /** False when the answer comes too late to be shown (the screen has gone): nothing is done. */
        protected boolean isWanted() {
            return true;
        }
    }
}
