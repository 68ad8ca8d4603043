/*
 * Holds one shared Gson, reached through getInstance, for converting objects to JSON and back.
 */
package com.obdera.framework.json;

import com.google.gson.Gson;

/**
 * 共用一个 Gson 实例做对象与 JSON 的互转
 */
public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();
    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Takes the target type first and the JSON second, which is the reverse of Gson's own fromJson
     * argument order.
     */
    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
