/*
 * Requests today's lesson schedule for the current class and user from the GO_LESSON_SCHEDULE
 * endpoint and hands a successful response to ClassScheduleHelper.postEvent. A loading dialog
 * shown on the caller's context is dismissed in both callbacks. The body is then parsed with Gson
 * into TeaGoLessonListBean, and only code "1" is forwarded, together with the caller's source tag.
 * Any other code, or a transport failure, shows a toast instead.
 */
package com.obdera.jmlpalmtop.ts.lesson;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.app.config.AppInfo;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.ts.bean.TeaGoLessonListBean;
import com.obdera.simplelib.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载上课数据
 */
public class ClassScheduleLoader {

    public static void loadClassSchedule(final Context context, final String source) {
        LoadingDialogUtil.show(context, "加载中。。。");
        // One timestamp feeds both the pkey input and the "time" parameter, so the two always
        // carry the same value.
        String time = TimeUtil.format(new Date());
        // Input order is school ID, user ID, platform source, version, channel ID, device ID,
        // time; channel and device ID are sent only through pkey, not as separate parameters.
        String pkey = EncryptUtils.encrypt(PageExtra.getSchoolId() + PageExtra.getUid() + AppInfo.platformSource + AppInfo.version + AppInfo.channelId + AppInfo.getInfo().getDeviceId() + time);

        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("classID", PageExtra.getClassId());
        keyMap.put("courseID", "");
        keyMap.put("lessonDate", DateUtils.formatDay(new Date()));
        keyMap.put("ltime", AppInfo.getInfo().getLearnTime());
        keyMap.put("platformSource", AppInfo.platformSource);
        keyMap.put("time", time);
        keyMap.put("userID", PageExtra.getUid());
        keyMap.put("version", AppInfo.version);
        keyMap.put("schoolID", PageExtra.getSchoolId());
        keyMap.put("pkey", pkey);
        if (PageExtra.isTeacher()) {
            keyMap.put("role", "1");
        } else {
            keyMap.put("role", "0");
        }
        String url = CourseApi.url("GO_LESSON_SCHEDULE");
        url = StringUtils.buildUrl(url, keyMap);

        // The retry policy gives a 10000 ms timeout and no retries, so a slow server ends in
        // onFailure after one attempt.
        HttpRequest.request(url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissing first closes the dialog even when parsing throws or the code is not
                // "1".
                LoadingDialogUtil.dismiss(context);
                try {
                    Gson parser = new Gson();
                    TeaGoLessonListBean lessonListBean = parser.fromJson(result, TeaGoLessonListBean.class);
                    // A null parse result returns without a toast, and so does an exception below,
                    // which is only printed.
                    if (lessonListBean == null) {
                        return;
                    }
                    if ("1".equals(lessonListBean.code)) {
                        ClassScheduleHelper.postEvent(lessonListBean, source);
                    } else {
                        ToastUtil.show(ModelApplication.context, "上课信息获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LoadingDialogUtil.dismiss(context);
                ToastUtil.show(ModelApplication.context, "上课信息获取失败！");
            }
        }, new DefaultRetryPolicy(10000, 0, 1.0f));

    }

}
