/*
 * Two independent requests that share one callback. loadChapters fetches the chapter and video
 * list of one courseware. loadReplay fetches the replay info of one video. Both send uid and sid
 * and parse the JSON with Gson. Each request reports only through its own pair of callback
 * methods.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.webcast.bean.LiveReplayInfoBean;
import com.obdera.jmlpalmtop.webcast.bean.WebCastChapterBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：直播课件的章节视频列表，串播课件（CC 回放）的回放信息
 */
public class ChapterPresenter {

    public interface ChapterCallback {
        /** 章节列表；取不到时为 null 或没有章节 */
        void onChaptersLoaded(WebCastChapterBean bean);

        void onLoadFailed(String message);

        void onReplayInfoLoaded(LiveReplayInfoBean bean);

        void onReplayFailed(String message);
    }

    /**
     * Shared by both requests when the HTTP call itself fails.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";

    public void loadChapters(final ChapterCallback callback, String cwareId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // A null id is sent as an empty value, so the key is always in the request.
        params.put("cwareID", cwareId == null ? "" : cwareId);
        HttpRequest.send(CourseApi.url("WEBCAST_CHAPTERS", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                WebCastChapterBean bean = null;
                try {
                    bean = new Gson().fromJson(response, WebCastChapterBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No code check here: the parsed bean, or null when parsing failed, always goes to
                // onChaptersLoaded, and onLoadFailed is used only for network failure.
                callback.onChaptersLoaded(bean);
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed(NET_ERROR);
            }
        });
    }

    public void loadReplay(final ChapterCallback callback, String videoId, String courseId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // Null ids become empty strings so both keys are always sent.
        params.put("vID", videoId == null ? "" : videoId);
        params.put("courseID", courseId == null ? "" : courseId);
        HttpRequest.send(CourseApi.url("WEBCAST_REPLAY", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LiveReplayInfoBean bean = null;
                try {
                    bean = new Gson().fromJson(response, LiveReplayInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // code is numeric here, and only 1 counts as success.
                if (bean != null && bean.code == 1) {
                    callback.onReplayInfoLoaded(bean);
                } else {
                    // An unparseable reply and a failure without msg both show the same default
                    // text.
                    callback.onReplayFailed(bean == null || TextUtils.isEmpty(bean.msg) ? "未获取到直播间信息" : bean.msg);
                }
            }

            @Override
            public void onFailure() {
                callback.onReplayFailed(NET_ERROR);
            }
        });
    }
}
