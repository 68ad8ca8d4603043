/*
 * Implements the Query_Pluger query. query downloads the module list over a blocking
 * HttpURLConnection, checks the response code, and turns each list item into a Pluger chosen by
 * reflection from the item's type. Exceptions are logged rather than thrown, so the caller gets a
 * list back, possibly empty. The request carries the uid and sid from PageExtra, so the list
 * reflects whoever is logged in when query runs.
 */
package com.obdera.jmlpalmtop.phone.init;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.log.Logger;
import com.obdera.frame.query.QueryHandler;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.request.RequestTask;
import com.obdera.jmlpalmtop.phone.data.RequestType;
import com.obdera.jmlpalmtop.phone.entity.FaqPluger;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.entity.Pluger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页模块查询（Query_Pluger）：向服务器取当前用户的模块列表（PLUGER_LIST），按 type 找到
 * phone.entity 下的 Pluger 类，用 (名称, id) 构造。同步请求，须在后台线程调用；
 * 取不到时返回空列表，应用里没有的模块类型跳过。
 */
public class InitTaskA implements QueryHandler {

    private static final String TAG = "InitTaskA";
    private static final String PLUGER_PACKAGE = "com.obdera.jmlpalmtop.phone.entity.";

    @Override
    public String getName() {
        // The query is registered and looked up under this enum name, "Query_Pluger".
        return RequestType.Query_Pluger.name();
    }

    @Override
    public Object query(Context context, RequestTask requestTask, String params) {
        List<Pluger> plugers = new ArrayList<Pluger>();
        try {
            JSONObject json = new JSONObject(fetchModuleList());
            // Here "0" means success; any other code, or a missing one, yields an empty list.
            if (!"0".equals(json.optString("code"))) {
                Logger.error(TAG, "module list: " + json.optString("msg"));
                return plugers;
            }
            JSONArray list = json.optJSONArray("list");
            // A missing list gives an empty result instead of an exception.
            for (int i = 0; list != null && i < list.length(); i++) {
                Pluger pluger = createPluger(list.getJSONObject(i));
                if (pluger != null) {
                    plugers.add(pluger);
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown partway through the loop, returns the modules
            // built so far, so the list can be partial.
            Logger.error(TAG, e.toString());
        }
        return plugers;
    }

    private Pluger createPluger(JSONObject item) {
        String type = item.optString("type");
        String id = item.optString("id");
        Pluger pluger;
        try {
            // type names a class in PLUGER_PACKAGE: type "FaqPluger" loads
            // com.obdera.jmlpalmtop.phone.entity.FaqPluger. In the following cases the catch is
            // reached and the item is skipped: an empty or unknown type, a class without a public
            // (String, String) constructor, or a class that is not a Pluger.
            Class<?> cls = Class.forName(PLUGER_PACKAGE + type);
            pluger = (Pluger) cls.getConstructor(String.class, String.class)
                    .newInstance(item.optString("name"), id);
        } catch (Exception e) {
            Logger.warn(TAG, "module type not available: " + type);
            return null;
        }
        // Fields missing from the item take the optString and optInt defaults: an empty id and
        // image URL, and index 0.
        pluger.setId(id);
        pluger.setIndex(item.optInt("index"));
        pluger.setImageUrl(item.optString("imageUrl"));
        if (pluger instanceof FaqPluger) {
            // 首页的答疑入口按角色打开：老师 FaqTeaActivity，学生答疑板
            ((FaqPluger) pluger).setType(1);
            ((FaqPluger) pluger).setIntent(new Intent());
        }
        return pluger;
    }

    private String fetchModuleList() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        String url = CourseApi.url("PLUGER_LIST", params);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The 15-second connect and read timeouts limit how long the calling thread blocks.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // getInputStream throws for HTTP error statuses, and query's catch then returns an
            // empty list.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
