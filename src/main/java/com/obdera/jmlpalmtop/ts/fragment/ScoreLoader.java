/*
 * Sends one TS_MARK_SCORES request with the current user, session and class from PageExtra, and
 * passes the outcome to a ScoreLoadListener.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 取当前学生各门课的成绩（TS_MARK_SCORES）：应答文本交给 onSuccess，请求失败时 onFailure 给出提示
 */
public class ScoreLoader {

    public interface ScoreLoadListener {
        void onSuccess(String result);

        void onFailure(String error);
    }

    public void requestScores(final ScoreLoadListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("classID", PageExtra.getClassId());
        AppInfo.getInstance().get("TS_MARK_SCORES", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The raw response text is passed through unparsed, so checking its code is left
                // to the listener.
                listener.onSuccess(response);
            }

            @Override
            public void onError(String error) {
                // The transport's error text is dropped in favour of a fixed message.
                listener.onFailure("成绩获取失败，请检查网络");
            }
        });
    }
}
