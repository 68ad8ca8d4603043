/*
 * Creates or updates a notice with one POST through AppInfo. A non-empty noticeId selects the
 * update endpoint and adds notice_id to the form; a null or empty one selects the add endpoint.
 * Every other argument is put into the form under its server key as given, and the result or error
 * comes back through NoticeCallback.
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.text.TextUtils;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeRequest {
    public void sendNotice(String classId, String content, String cwareId, String groupType, String send, String studentId, String title, String noticeId, NoticeCallback callback){
        String url;
        Map<String, String> params = new HashMap<>();
        String time = TimeUtil.format(new Date());
        // For example, a noticeId of null goes to ADD_NOTICE with no notice_id key, while "12"
        // goes to UPDATE_NOTICE with notice_id set to 12.
        if (!TextUtils.isEmpty(noticeId)) {
            url = ApiUrls.UPDATE_NOTICE;
            params.put("notice_id", noticeId);
        }else {
            url = ApiUrls.ADD_NOTICE;
        }
        params.put("classID", classId);
        params.put("content", content);
        params.put("cwareID", cwareId);
        params.put("notice_group_type", groupType);
        params.put("notice_send", send);
        // The studentId argument is sent under the key uidstr.
        params.put("uidstr", studentId);
        params.put("title", title);
        // The pkey parts are uid, PERSON_KEY, PLATFORM_SOURCE, time, APP_KEY and sign token, and
        // the same time string is sent as the time field.
        params.put("pkey",
                EncryptUtils.encrypt(PageExtra.getUid() +
                        AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE + time
                        + AppInfo.APP_KEY + AppInfo.getInstance().getSignToken()));
        params.put("time", time);

        // Of the requests in this package, this is the only one sent with post instead of get.
        AppInfo.getInstance().post(url, params, new ResponseListener() {
            @Override
            public void onError(String error) {
                super.onError(error);
                callback.onResult(null, error);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult(response, null);
            }
        });
    }


    /**
     * On success onResult gets the response and a null error; on failure it gets a null response
     * and the error text.
     */
    public interface NoticeCallback{
        void onResult(String response, String error);
    }
}
