/*
 * Sends preparation edits to the course API as POST requests under config keys. Each public method
 * starts from params(), which always carries userID and prepareID, adds its own fields and hands
 * the map to send(). send passes the raw reply to an optional ResultCallback. It refreshes the
 * OnPublishListener when the reply's code is "1" and otherwise shows a toast.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.entity.DetailEntity;
import com.obdera.jmlpalmtop.teacher.adapter.TeaHomeworkAdapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备课详情里对活动与资源的操作（config 键 PREPARE_DELETE_ACTIVITY、PREPARE_UPDATE_TITLE、PREPARE_ADD_DETAILS）：
 * 删除、改这节课的标题、加入选中的资源；成功后让页面（OnPublishListener）刷新，失败时提示服务器的说明。
 */
public class ActivityService {

    public interface ResultCallback {
        /** content 为服务器的返回（失败时为 null），url 为请求的地址 */
        void onResult(String content, String url);
    }

    public void deleteActivity(String detailID, String detailType, String prepareID, String type,
                               TeaHomeworkAdapter.OnPublishListener listener) {
        Map<String, String> params = params(prepareID);
        params.put("detailID", detailID);
        params.put("detailType", detailType);
        params.put("type", type);
        // No ResultCallback here; success is signalled only through listener.refresh.
        send("PREPARE_DELETE_ACTIVITY", params, listener, null);
    }

    public void updateTitle(String prepareID, String lessonID, String title, ResultCallback callback) {
        Map<String, String> params = params(prepareID);
        params.put("lessonID", lessonID);
        params.put("title", title);
        // Only the callback hears the reply; with no listener, a success triggers nothing else.
        send("PREPARE_UPDATE_TITLE", params, null, callback);
    }

    public void addDetails(List<DetailEntity> details, String courseID, String cwareID, String prepareID,
                           String lessonID, TeaHomeworkAdapter.OnPublishListener listener) {
        Map<String, String> params = params(prepareID);
        // Null ids go out as empty strings; the selected resources travel as one JSON array in the
        // details field.
        params.put("courseID", courseID == null ? "" : courseID);
        params.put("cwareID", cwareID == null ? "" : cwareID);
        params.put("lessonID", lessonID == null ? "" : lessonID);
        params.put("details", new Gson().toJson(details));
        send("PREPARE_ADD_DETAILS", params, listener, null);
    }

    private static Map<String, String> params(String prepareID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        // A null prepareID is sent as an empty string.
        params.put("prepareID", prepareID == null ? "" : prepareID);
        return params;
    }

    private static void send(String key, Map<String, String> params, final TeaHomeworkAdapter.OnPublishListener listener,
                             final ResultCallback callback) {
        // Resolved once up front, so the success and error paths both hand the same URL to the
        // callback.
        final String url = CourseApi.url(key);
        CourseApi.send(Request.Method.POST, key, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // Runs before the code check, so the callback sees every reply, including
                    // failed or malformed ones.
                    callback.onResult(response, url);
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "1" counts as success; any other code shows the server's msg, or a
                    // generic failure text when msg is missing.
                    if ("1".equals(json.optString("code"))) {
                        if (listener != null) {
                            listener.refresh();
                        }
                    } else {
                        ToastUtil.show(BaseApplication.appContext, json.optString("msg", "操作失败"));
                    }
                } catch (Exception e) {
                    ToastUtil.show(BaseApplication.appContext, "操作失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // On network errors the callback still fires, with null content.
                    callback.onResult(null, url);
                }
                ToastUtil.show(BaseApplication.appContext, "网络异常，操作失败");
            }
        });
    }
}
