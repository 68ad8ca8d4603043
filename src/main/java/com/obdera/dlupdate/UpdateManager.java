/*
 * Each check call sends one request and reacts on the activity. The listener hears the result
 * first, and then the dialog or the settings toast appears. The theme color and background set
 * beforehand are applied only while the dialog is built, and a finishing activity gets neither
 * dialog nor toast.
 */
package com.obdera.dlupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.frame.log.Logger;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.AppInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本：问学校服务器（courseapi + UPDATE_CHECK，参数 version、appkey），
 * 应答 {"code":"1","update":"1"|"0","versionName","downloadUrl","updateInfo","force"}。
 * 有新版本时弹框，"立即更新"交给 UpdateDownAppService 下载 downloadUrl（带进度通知，下完安装）；force 为 "1" 时不能跳过。
 * 没有新版本或请求失败都按无更新回调；从设置页（from 为 "setting"）检查时另提示已是最新版本。
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private final Activity activity;
    private final String from;
    /**
     * A value of 0 means unset, so the dialog keeps its default button color and background.
     */
    private int themeColor;
    private int backgroundRes;

    public UpdateManager(Activity activity, String from) {
        this.activity = activity;
        this.from = from;
    }

    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    public void setBackgroundImage(int drawableRes) {
        this.backgroundRes = drawableRes;
    }

    public void check(final UpdateListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", AppInfo.getVersionName(activity));
        params.put("appkey", AppInfo.getAppKey(activity));
        CourseApi.send(Request.Method.GET, "UPDATE_CHECK", params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // json stays null when the body is not JSON, and that case takes the no-update
                // branch.
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    Logger.error(TAG, "bad answer: " + response);
                }
                // code and update are compared as strings, and optString turns a numeric 1 into
                // "1", so either form is accepted.
                if (json != null && "1".equals(json.optString("code")) && "1".equals(json.optString("update"))) {
                    if (listener != null) {
                        // The listener is told before the dialog, even when the activity is
                        // finishing and no dialog appears.
                        listener.onUpdateAvailable();
                    }
                    showDialog(json);
                } else {
                    noUpdate(listener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "check failed: " + error);
                // A network failure is reported as no update, but unlike noUpdate it shows no
                // toast from the settings page.
                if (listener != null) {
                    listener.onNoUpdate();
                }
            }
        });
    }

    private void noUpdate(UpdateListener listener) {
        if (listener != null) {
            listener.onNoUpdate();
        }
        // Only a check started from the settings page confirms the current version; other checks
        // stay silent.
        if ("setting".equals(from) && !activity.isFinishing()) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog(JSONObject json) {
        if (activity.isFinishing()) {
            return;
        }
        final String downloadUrl = json.optString("downloadUrl");
        // The title passed to the download service is the app label, a space, and versionName.
        final String title = activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                + " " + json.optString("versionName");
        // Only the string "1" forces the update; a forced dialog ignores back and has no negative
        // button.
        boolean force = "1".equals(json.optString("force"));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + json.optString("versionName"))
                .setMessage(json.optString("updateInfo"))
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 下载服务下载新版本并显示进度通知，下载完成后安装
                        Intent intent = new Intent(activity, UpdateDownAppService.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", downloadUrl);
                        // AlertDialog buttons close the dialog, so even a forced dialog disappears
                        // once the service is started.
                        activity.startService(intent);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        if (backgroundRes != 0) {
            dialog.getWindow().setBackgroundDrawableResource(backgroundRes);
        }
        dialog.show();
        // getButton returns the button only after show, so the color is set afterwards, and null
        // is still checked.
        if (themeColor != 0) {
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setTextColor(themeColor);
            }
        }
    }
}
