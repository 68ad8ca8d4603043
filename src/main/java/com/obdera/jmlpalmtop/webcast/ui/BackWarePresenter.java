/*
 * Fetches the logged-in user's replay lessons and passes them to a callback. The request carries
 * uid and sid. The JSON response is parsed into a LessonListBean and sent to onLessonsLoaded or
 * onLoadFailed. Network failure gives a fixed retry message.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：我的直播（录播）：登录用户已有、回放已上传的直播课，每门带它的课件
 */
public class BackWarePresenter {

    public interface BackWareCallback {
        void onLessonsLoaded(LessonListBean lessonBean);

        void onLoadFailed(String msg);
    }

    public void load(final BackWareCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        HttpRequest.send(CourseApi.url("WEBCAST_BACKWARE", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LessonListBean bean = null;
                try {
                    bean = new Gson().fromJson(response, LessonListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A response that cannot be parsed leaves bean null, and that null is passed to
                // onLessonsLoaded as if it loaded, so the callback must handle a null bean.
                if (bean == null || "1".equals(bean.code)) {
                    callback.onLessonsLoaded(bean);
                } else {
                    // The server's msg is used when present, otherwise a default message.
                    callback.onLoadFailed(TextUtils.isEmpty(bean.msg) ? "获取直播列表失败" : bean.msg);
                }
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed("网络异常，请稍后重试");
            }
        });
    }
}
