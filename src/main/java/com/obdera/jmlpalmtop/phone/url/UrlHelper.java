/*
 * Turns a phone number into the CHECK_BIND request URL through CourseApi.url, sending it as the
 * mobile parameter.
 */
package com.obdera.jmlpalmtop.phone.url;

import android.content.Context;

import com.obdera.frame.request.CourseApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关请求地址
 */
public class UrlHelper {

    /** 查询手机号是否已绑定账号（CHECK_BIND）："1" 已绑定，"2" 未绑定 */
    public static String buildCheckBindUrl(Context context, String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        return CourseApi.url("CHECK_BIND", params);
    }
}
