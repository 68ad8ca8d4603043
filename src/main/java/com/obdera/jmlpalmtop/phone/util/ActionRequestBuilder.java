/*
 * Builds request URLs for two user actions. Each joins a base and a path property from BaseConfig
 * and adds the signed-in user's id and sid from PageExtra. Nothing is sent here; callers make the
 * request with the returned string.
 */
package com.obdera.jmlpalmtop.phone.util;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 用户操作的请求地址
 */
public class ActionRequestBuilder {

    /**
     * 标记已读：id 为被标记的对象（如试卷 ID），type 为对象的种类（"3" 试卷）
     */
    public String buildMarkReadUrl(String id, String type) {
        // Mark-read uses the examapi base and sends the user as userID, while build below uses
        // courseapi and uid.
        Properties config = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("id", id);
        params.put("type", type);
        return StringUtils.buildUrl(config.getProperty("examapi") + config.getProperty("MARK_READ"), params);
    }

    /**
     * 上报一次行为（ACTION_RECORD）：type 为行为种类（11 点开任务），id 为对象（如 dailyTaskID），
     * actionCode 为对象细目（如 "1_" + 活动 ID），fromCode 为来源
     */
    public String build(int type, String id, String actionCode, String fromCode) {
        Properties config = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // A one-element JSON array written by hand, with every field quoted as a string, type
        // included. For example, type 11, id "7", actionCode "1_3" and fromCode "home" give
        // [{"type":"11","id":"7","action":"1_3","from":"home"}].
        params.put("actions", "[{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"action\":\"" + actionCode
                + "\",\"from\":\"" + fromCode + "\"}]");
        return StringUtils.buildUrl(config.getProperty("courseapi") + config.getProperty("ACTION_RECORD"), params);
    }
}
