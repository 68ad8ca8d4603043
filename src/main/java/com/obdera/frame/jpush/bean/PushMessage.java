/*
 * Holds the id, title, content and time of one push message, filled by parse from a JSON object.
 */
package com.obdera.frame.jpush.bean;

import org.json.JSONObject;

/**
 * 一条推送消息（消息详情接口的 msgDetail）
 */
public class PushMessage {

    private String pushID;
    private String title;
    private String content;
    private String time;

    public void parse(JSONObject object) {
        // Each missing key becomes an empty string, so the getters return non-null values after
        // parse; before parse they return null.
        pushID = object.optString("pushID", "");
        title = object.optString("title", "");
        content = object.optString("content", "");
        time = object.optString("time", "");
    }

    public String getPushID() {
        return pushID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
