/*
 * Builds request strings for the remote mistake list and for paged record lists. Each is the
 * result of StringUtils.buildUrl applied to a configured base address and a parameter map. The
 * constructor captures the user ID, a fixed platform source of "1", the app version name and a
 * configured key; each request adds the current token, ltime and a fresh timestamp. A pkey is
 * computed by passing a concatenation of these values to EncryptUtils.encrypt and is sent
 * alongside the plain values.
 */
package com.obdera.jmlpalmtop.record.request;

import android.content.Context;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：请求练习记录和错题记录列表
 */
public class RecordRequest {

    private String userId;
    private String platformSource;
    private String version;
    private Context context;
    private String personalKey;

    public RecordRequest(Context context) {
        userId = PageExtra.getUid();
        platformSource = "1";
        version = AppInfo.getVersionName(context);
        // Read from configuration and used only inside the pkey input; it is never sent as a
        // parameter of its own.
        personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");

        this.context = context;
    }

    /**
     * 获取错题列表
     *
     * @return 列表信息
     */
    public String requestMistakes() {
        String token = PageExtra.getToken();
        String ltime = PageExtra.getLongTime();
        java.util.Date date = new java.util.Date();
        String ts = TimeUtil.formatDate(date);
        // The input is concatenated in this order: user, platform, version, timestamp, key, token.
        // The same ts string is also sent as time, and any change to the order or members changes
        // pkey.
        String pkey = EncryptUtils.encrypt(userId + platformSource + version + ts
                + personalKey + token);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("time", ts);
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        String URL = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("MISTAKES_URL");
        String json = StringUtils.buildUrl(URL, params);
        return json;
    }

    /**
     * 获取知识点练习记录，考试记录，作业记录
     *
     * @param pattern 获取的练习类型
     * @param id      上一页最后一条记录的ID，为空时不传
     * @return 记录列表
     */
    public String requestRecords(String pattern, String id) {
        String url = "";
        String key = "";
        // Pattern "1" selects the point-practice URL and "2" the exam URL, matching
        // ConstantRecord. Every other value, including null, falls through to the homework URL.
        // key names the parameter that carries id for that branch.
        if ("1".equals(pattern)) {
            url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("RECORD_POINT_URL");
            key = "SmallListID";
        } else if ("2".equals(pattern)) {
            url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("RECORD_EXAM_URL");
            key = "paperScoreID";
        } else {
            url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("RECORD_HOMEWORK_URL");
            key = "workCurveID";
        }
        String token = PageExtra.getToken();
        String ltime = PageExtra.getLongTime();
        java.util.Date date = new java.util.Date();
        String ts = TimeUtil.formatDate(date);
        // id sits second in the signature input; a null id is concatenated as the text "null", and
        // an empty one adds nothing.
        String pkey = EncryptUtils.encrypt(userId + id + platformSource + version
                + ts + personalKey + token);
        Map<String, String> params = new HashMap<String, String>();

        params.put("userID", userId);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("time", ts);
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        // Fixed page size of 20 records per request.
        params.put("count", "20");
        // The paging key is sent only for a non-empty id, so a first-page request carries no
        // paging parameter, although id still feeds the signature.
        if (null != id && !"".equals(id)) {
            params.put(key, id);
        }
        String json = StringUtils.buildUrl(url, params);
        return json;
    }
}
