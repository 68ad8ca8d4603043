/*
 * Runs one push, forward or delete action on a scene over the network: it checks connectivity,
 * shows a loading dialog, builds the URL through ExamApiClient and queues a Volley GET request.
 * The response JSON decides the outcome: code "1" calls the listener method that matches the type,
 * and any other code shows msg in a toast. setListener should be called before a response can
 * arrive, since the listener is read only at that point.
 */
package com.obdera.jmlpalmtop.exam.teacher.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenePresenter {

    private ExamApiClient sceneApi;
    private Context context;
    /**
     * May stay null; a successful action then closes the dialog without notifying anyone.
     */
    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onDeleteSuccess(String sceneId);

        void onPushSuccess(String sceneId, String sceneTeachName);

        void onForwardSuccess(String sceneId, String sceneTeachName);
    }


    public ScenePresenter(Context context) {
        this.context = context;
        sceneApi = new ExamApiClient(context);
    }

    /**
     * 推送 转发 删除
     * @param type 1：推送，2：转发，3：删除
     */
    public void performAction(final String type, final String sceneId, final String classIds, final String sceneTeachName) {
        // When offline, only a toast is shown, with no dialog and no request.
        if (NetworkUtil.isNetworkAvailable(context)) {
            String tip = "";
            // A type other than "1", "2" or "3" leaves the tip empty but still shows the dialog
            // and sends the request, and its success fires no callback.
            switch (type) {
                case "1":
                    tip = "正在推送...";
                    break;
                case "2":
                    tip = "正在转发...";
                    break;
                case "3":
                    tip = "正在删除...";
                    break;
            }

            LoadingDialogUtil.show(context, tip);

            // classIds only builds the URL. The push and forward callbacks receive sceneTeachName instead, so
            // the two values may differ.
            String url = sceneApi.getSceneActionUrl(type, sceneId, classIds);

            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LoadingDialogUtil.dismiss(context);
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString gives "" for a missing key, so a reply without code counts as
                        // a failure and toasts an empty msg.
                        String code = json.optString("code");
                        String msg = json.optString("msg");
                        if ("1".equals(code)) {
                            if (listener != null) {
                                switch (type) {
                                    case "1":
                                        listener.onPushSuccess(sceneId, sceneTeachName);
                                        break;
                                    case "2":
                                        listener.onForwardSuccess(sceneId, sceneTeachName);
                                        break;
                                    case "3":
                                        listener.onDeleteSuccess(sceneId);
                                        break;
                                }
                            }
                        } else {
                            ToastUtil.showMessage(context, msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON only logs the trace; the dialog is already
                        // closed, so the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure closes the dialog and does nothing else: no toast
                    // and no callback.
                    LoadingDialogUtil.dismiss(context);
                }
            });
            // All calls share the application's request queue.
            BaseApplication.getRequestQueue().add(request);
        } else {
            ToastUtil.showMessage(context, "请连接网络");
        }
    }

}
