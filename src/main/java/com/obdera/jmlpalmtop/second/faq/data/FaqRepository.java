/*
 * Wraps two posts to the FAQ server as lazy Observables: the list request and the delete request
 * are sent only when subscribed, and each subscription posts again. The raw text goes through
 * answer, which turns a missing reply into an IOException, and Gson then maps it to the bean. Both
 * kinds of error reach the subscriber's onError. One Gson instance serves both calls.
 */
package com.obdera.jmlpalmtop.second.faq.data;

import com.google.gson.Gson;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.module.FaqListItemBean;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 答疑服务器上学生自己的答疑：按课程（答疑板）分段取列表，删除还没有被回答的。没有应答时出错（IOException）。
 */
public class FaqRepository {

    private final Gson gson = new Gson();

    /** boardId 课程的答疑板，第 startIndex 到 endIndex 条 */
    public Observable<FaqListItemBean> getFaqList(final String cwareId, final int startIndex, final int endIndex,
            final String boardId, String xueduanId) {
        // The post runs on the thread that subscribes unless the caller adds a scheduler.
        return Observable.fromCallable(new Callable<FaqListItemBean>() {
            @Override
            public FaqListItemBean call() throws Exception {
                FaqApiUrls urls = new FaqApiUrls();
                return gson.fromJson(answer(HttpUtil.post(urls.getMyListUrl(),
                        urls.getMyListParams(boardId, cwareId, startIndex, endIndex), "utf-8")), FaqListItemBean.class);
            }
        });
    }

    /** 删除答疑 faqId */
    public Observable<BaseBean> submitFaq(final String faqId) {
        return Observable.fromCallable(new Callable<BaseBean>() {
            @Override
            public BaseBean call() throws Exception {
                FaqApiUrls urls = new FaqApiUrls();
                // The reply has the general code/msg shape, so it is parsed as BaseBean.
                return gson.fromJson(answer(HttpUtil.post(urls.getDeleteUrl(), urls.getDeleteParams(faqId), "utf-8")),
                        BaseBean.class);
            }
        });
    }

    /**
     * Null means no reply; throwing here keeps a null away from Gson, whose null result
     * fromCallable could not emit.
     */
    private static String answer(String response) throws IOException {
        if (response == null) {
            throw new IOException("no answer");
        }
        return response;
    }
}
