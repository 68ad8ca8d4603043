/*
 * Fetches one notice's detail by id and returns the raw response through NoticeDetailCallback. The
 * endpoint depends on the role: teachers use the teacher detail URL and everyone else the student
 * one. The query carries only notice_id plus the signed pkey and time, and the GET goes through
 * the AppInfo singleton.
 */
package com.obdera.jmlpalmtop.ts.activity;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeDetailRequest {
    public void requestNoticeDetail(String notice_id, NoticeDetailCallback callback){
        String url;
        if (PageExtra.isTeacher()) {
            url = ApiUrls.TEACHER_NOTICE_DETAIL;
        } else {
            url = ApiUrls.STUDENT_NOTICE_DETAIL;
        }

        Map<String, String> params = new HashMap<>();
        params.put("notice_id", notice_id);
        // The time string is read once and used both inside the pkey and as the time parameter, so
        // the two cannot differ.
        String time = TimeUtil.format(new Date());
        params.put("pkey",
                EncryptUtils.encrypt(PageExtra.getUid() +
                        AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE + time + AppInfo.APP_KEY
                        + AppInfo.getInstance().getSignToken()));
        params.put("time", time);
        AppInfo.getInstance().get(url, params, new ResponseListener() {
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
     * A successful call passes the response with a null error; a failed call passes null with the
     * error text.
     */
    public interface NoticeDetailCallback{
        void onResult(String response, String error);
    }
}
