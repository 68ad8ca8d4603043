/*
 * Turns a stored activity state into its integer code.
 */
package com.obdera.jmlpalmtop.websocket;

import org.json.JSONObject;

/**
 * 长连接消息的解析
 */
public class SocketMessageParser {

    /**
     * 保存下来的活动状态（状态码，或含 "state" 的消息 JSON）转为状态码；不能解析时抛 NumberFormatException
     */
    public static int parseStatusCode(String value) {
        // A null value becomes empty, so Integer.parseInt throws NumberFormatException for it.
        String text = value == null ? "" : value.trim();
        if (text.startsWith("{")) {
            try {
                // "{\"state\":3}" gives "3" and then 3; a JSON without state gives "", which
                // parseInt then rejects.
                text = new JSONObject(text).optString("state");
            } catch (Exception e) {
                // A bad JSON is turned into NumberFormatException, so callers catch only one
                // exception type.
                throw new NumberFormatException(value);
            }
        }
        return Integer.parseInt(text);
    }
}
