/*
 * Builds the request URLs for changing the bound phone number by filling a parameter map and
 * passing it, with a path key, to CourseApi.url.
 */
package com.obdera.jmlpalmtop.phone.checkphone;

import android.content.Context;

import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换绑定手机号用到的请求地址
 */
public class PhoneCheckRequests {

    /** 给新手机号发验证码（SEND_CODE，type 2：绑定新手机） */
    public static String getSendCodeUrl(Context context, String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("type", "2");
        // Here the uid comes from PageExtra, while getChangePhoneUrl takes it from its caller and
        // reads only the sid from PageExtra.
        params.put("uid", PageExtra.getUid());
        return CourseApi.url("SEND_CODE", params);
    }

    /** 把用户的手机号改为 phone（CHANGE_PHONE） */
    public static String getChangePhoneUrl(Context context, String userId, String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("sid", PageExtra.getSid());
        params.put("mobile", phone);
        return CourseApi.url("CHANGE_PHONE", params);
    }
}
