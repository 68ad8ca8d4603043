package com.obdera.frame.codec;

import android.util.Base64;

import org.json.JSONObject;

import java.util.Map;

/**
 * 接口数据里 paramValue 字段的编解码：paramValue 是 UTF-8 的 JSON 文本经 Base64 编码而成。
 * 服务器返回的 paramValue 用 decode 还原成 JSON 文本；上传时用 encode 把参数表打成 paramValue。
 */
public class ParamDecoder {

    /**
     * @return 还原的 JSON 文本；不是 Base64 时为空串
     */
    public static String decode(String paramValue) {
        if (paramValue == null) {
            return "";
        }
        try {
            return new String(Base64.decode(paramValue, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encode(String json) {
        try {
            return Base64.encodeToString((json == null ? "" : json).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encode(Map<String, String> params) {
        return encode(new JSONObject(params).toString());
    }
}
