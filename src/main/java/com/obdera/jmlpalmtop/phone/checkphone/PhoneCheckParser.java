/*
 * Turns a server JSON body into a map holding only the requested keys. It uses optString, so a
 * missing key becomes "" rather than an error.
 */
package com.obdera.jmlpalmtop.phone.checkphone;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析验证码与换绑手机的返回；为空或不是 JSON 时返回 null
 */
public class PhoneCheckParser {

    /** {"code","verifycode","msg"} */
    public static Map<String, String> parseSendCode(String response) {
        return parse(response, "code", "verifycode", "msg");
    }

    /** {"code","msg"} */
    public static Map<String, String> parseChangePhone(String response) {
        return parse(response, "code", "msg");
    }

    private static Map<String, String> parse(String response, String... keys) {
        // A null body returns null here; an empty or non-JSON body makes the JSONObject
        // constructor throw, which also returns null.
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            Map<String, String> map = new HashMap<String, String>();
            for (String key : keys) {
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
