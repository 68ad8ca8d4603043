/*
 * Two lazy Observables for the FAQ server's point features. submitQuestion posts a question tied
 * to a point and parses the code/msg reply; getPointList posts for a course's chapters and points
 * and parses PointListBean. Nothing is sent until subscription, and each subscription posts again
 * on the subscribing thread. answer turns a missing reply into an IOException that reaches
 * onError.
 */
package com.obdera.jmlpalmtop.second.faq.model;

import com.google.gson.Gson;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.module.PointListBean;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 答疑服务器上的知识点：课程的章节与知识点，按知识点提问。没有应答时出错（IOException）。
 */
public class FaqModel {

    private final Gson gson = new Gson();

    /**
     * All fields, including hasVoice, are sent to the server as the strings given.
     */
    public Observable<BaseBean> submitQuestion(final String title, final String content, final String hasVoice,
            final String chapterId, final String pointId, final String courseId, final String categoryId) {
        return Observable.fromCallable(new Callable<BaseBean>() {
            @Override
            public BaseBean call() throws Exception {
                FaqApiUrls urls = new FaqApiUrls();
                return gson.fromJson(answer(HttpUtil.post(urls.getPointSubmitUrl(), urls.getPointSubmitParams(title,
                        content, hasVoice, chapterId, pointId, courseId, categoryId), "utf-8")), BaseBean.class);
            }
        });
    }

    public Observable<PointListBean> getPointList(final String courseId, final String cwId) {
        return Observable.fromCallable(new Callable<PointListBean>() {
            @Override
            public PointListBean call() throws Exception {
                FaqApiUrls urls = new FaqApiUrls();
                return gson.fromJson(answer(HttpUtil.post(urls.getPointListUrl(),
                        urls.getPointListParams(courseId, cwId), "utf-8")), PointListBean.class);
            }
        });
    }

    /**
     * Throwing keeps null away from Gson, whose null result fromCallable cannot emit.
     */
    private static String answer(String response) throws IOException {
        if (response == null) {
            throw new IOException("no answer");
        }
        return response;
    }
}
