/*
 * Activity that shows no screen of its own. onCreate shows one of two toasts, depending on whether
 * Global holds both a sid and a course_code, and then closes itself.
 */
package com.obdera.webcast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdera.webcast.consts.Global;

/**
 * 非 CC 平台直播间的入口：会话（sid、用户、课程）从 Global 读。本应用只带 CC 的直播间，
 * 这里没有别的平台的播放，提示后关闭
 */
public class Welcome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(Global.sid) || TextUtils.isEmpty(Global.course_code)) {
            Toast.makeText(this, "未获取到直播间信息", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂不支持该直播平台", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the activity always closes right after the toast.
        finish();
    }
}
