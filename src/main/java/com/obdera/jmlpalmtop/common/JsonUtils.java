/*
 * Turns an object into JSON text with one shared Gson instance, and falls back to String.valueOf
 * when Gson throws a RuntimeException.
 */
package com.obdera.jmlpalmtop.common;

import com.google.gson.Gson;

/**
 * 把对象写成 JSON 文本（Gson），如上传的答案、日志里的数据
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** 写不成 JSON 的对象（如异常）给出它的 toString */
    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            return String.valueOf(object);
        }
    }
}
