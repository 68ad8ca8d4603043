/*
 * Builds request parameter maps and config-keyed request URLs for the preparation screens.
 * getParams is the base that every other method starts from. The URL methods add user and school
 * IDs and pass the map to CourseApi.url. loadResources also sends the request and reports back to
 * a Handler with message 5 whether it succeeded or not; it stores the response in the cache only
 * when the response looks like a resource list.
 */
package com.obdera.jmlpalmtop.prepare.util;

import android.app.Activity;
import android.os.Handler;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.simplelib.cache.CacheUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters every request of the app carries; callers add their own to the returned map.
 */
public class BaseParams {

    /**
     * A new map each call, so callers may change it freely.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("platformSource", "1");
        // When no app name is set, the appname key is left out rather than sent empty.
        if (BaseApplication.appName != null) {
            map.put("appname", BaseApplication.appName);
        }
        return map;
    }

    /**
     * 备课的科目与班级列表的地址（config 键 PREPARE_COURSE_LIST）：教师不限班级（classId 为 null），学生为自己的班级
     */
    public String buildCourseListParams(String uid, String schoolId, String classId) {
        Map<String, String> map = getParams();
        map.put("userID", uid);
        map.put("schoolID", schoolId);
        // Teachers pass null, so classID is left out and no single class is requested.
        if (classId != null) {
            map.put("classID", classId);
        }
        return CourseApi.url("PREPARE_COURSE_LIST", map);
    }

    /**
     * 教室盒子地址的请求地址（config 键 PREPARE_SERVER_IP），返回 {"code":1,"serverIp"}
     */
    public String getServerIpUrl() {
        Map<String, String> map = getParams();
        map.put("userID", PageExtra.getUid());
        map.put("schoolID", PageExtra.getSchoolId());
        return CourseApi.url("PREPARE_SERVER_IP", map);
    }

    /**
     * 重新获取备课资源列表（config 键 PREPARE_RESOURCE_LIST），成功时存入缓存的 key 下；结束后给 handler 发消息 5
     */
    public void loadResources(final String key, Activity activity, final Handler handler) {
        Map<String, String> map = getParams();
        map.put("userID", PageExtra.getUid());
        map.put("schoolID", PageExtra.getSchoolId());
        HttpRequest.send(CourseApi.url("PREPARE_RESOURCE_LIST", map), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The check is a substring test for the quoted key; any other response leaves the
                // earlier cached value in place, and the handler then reads that value.
                if (response != null && response.contains("\"resourceList\"")) {
                    CacheUtil.saveCache(key, response);
                }
                // The message is sent after saving, so the receiver reads the new cache value.
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onFailure() {
                // Failure sends the same message, so receivers must inspect the cache to tell
                // success from failure.
                handler.sendEmptyMessage(5);
            }
        });
    }
}
