/*
 * Reuses one Gson instance per parser object. It catches every exception from fromJson and prints
 * its stack trace before returning null, so callers must check the result.
 */
package com.obdera.jmlpalmtop.golessons.util;

import com.google.gson.Gson;

/**
 * 用 Gson 把 JSON 文本解析成给定类的对象；文本不合该类时为 null
 */
public class GsonParser {

    private final Gson gson = new Gson();

    public <T> T parse(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
