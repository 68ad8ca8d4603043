/*
 * Fetches the current user's profile with one GET to the user-info endpoint, sending role, sid,
 * uid and schoolID from PageExtra. Unlike the other requests in this package, its pkey covers only
 * sid, time, APP_KEY and the sign token. The callback has separate success and failure methods
 * instead of one two-argument method.
 */
package com.obdera.jmlpalmtop.ts.activity;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserInfoRequest {
    public void requestUserInfo(UserInfoCallback callback){
        Map<String, String> params = new HashMap<>();
        // sid is read once, so the value sent and the value inside the pkey are the same.
        String sid = PageExtra.getSid();
        // Teachers are sent as role "1" and everyone else as "0".
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        params.put("sid", sid);
        params.put("uid", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        String time = TimeUtil.format(new Date());
        params.put("time", time);
        params.put("pkey",
                EncryptUtils.encrypt(sid + time + AppInfo.APP_KEY + AppInfo.getInstance().getSignToken()));
        AppInfo.getInstance().get(ApiUrls.USER_INFO, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onSuccess(response);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                callback.onFailure(error);
            }
        });
    }

    public interface UserInfoCallback{
        void onSuccess(String response);
        void onFailure(String error);
    }
}
