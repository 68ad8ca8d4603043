/*
 * Sends two form requests through the shared ApiClient: submitWork publishes a homework to classes
 * with its paper, courseware and time window, and submitAnswer updates a homework's name, classes
 * and answer visibility. Each builds a pkey by encrypting the user id, ApiClient key parts, the
 * current formatted time and the client token, and sends the same time string as the time
 * parameter. submitWork passes the raw response or error string to the callback. submitAnswer
 * parses the JSON instead and turns it into onSuccess or onFailure.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.ApiClient;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeworkSubmitter {

    SubmitCallback callback;

    public void submitWork(SubmitCallback callback, String workId, String startTime, String endTime, String classIds,
                           String workName, String paperId, String showAnswer, String cwareId) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.format(new Date());
        map.put("url", ApiUrls.PUBLISH_WORK);
        map.put("userID", PageExtra.getUid());
        map.put("workID", workId);
        map.put("paperID", paperId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("pkey", EncryptUtils.encrypt(PageExtra.getUid()
                + ApiClient.KEY_PREFIX + ApiClient.KEY_SALT + time + ApiClient.KEY_SUFFIX + ApiClient.getInstance().getToken()));
        map.put("classIDStr", classIds);
        map.put("workName", workName);
        map.put("showAnswer", showAnswer);
        map.put("cwareID", cwareId);
        map.put("time", time);
        // remove returns the URL and drops it from the map, so the address is not also sent as a
        // form parameter.
        ApiClient.getInstance().request(map.remove("url"), map, new ResponseListener() {

            @Override
            public void onSuccess(String result) {
                // The base listener's handling runs before the callback is told.
                super.onSuccess(result);
                callback.onSubmitResponse(result);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onSubmitError(error);
            }
        });
    }

    public void submitAnswer(SubmitCallback callback, String workName, String showAnswer, String workId, String classIds) {
        this.callback = callback;
        // 提交作业基本信息
        final Map<String, String> map = new HashMap<>();
        String time = TimeUtil.format(new Date());
        map.put("url", ApiUrls.UPDATE_WORK);
        map.put("userID", PageExtra.getUid());
        String pkey = PageExtra.getUid()
                + ApiClient.KEY_PREFIX + ApiClient.KEY_SALT + time + ApiClient.KEY_SUFFIX
                + ApiClient.getInstance().getToken();
        map.put("pkey", EncryptUtils.encrypt(pkey));
        map.put("classIDStr", classIds);
        map.put("workID", workId);
        map.put("workName", workName);
        map.put("showAnswer", showAnswer);
        map.put("time", time);
        ApiClient.getInstance().request(map.remove("url"), map, new ResponseListener() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only a code field equal to "1" counts as success; a missing code gives null and
                // goes to onFailure.
                if ("1".equals(com.alibaba.fastjson.JSON.parseObject(result).getString("code"))) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // A transport error is reported the same way as a rejected update, without its
                // message.
                callback.onFailure();
            }
        });
    }

    /**
     * submitWork reports through the first two methods and submitAnswer through the last two.
     */
    public interface SubmitCallback {
        void onSubmitResponse(String response);

        void onSubmitError(String error);

        void onSuccess();

        void onFailure();
    }

}
