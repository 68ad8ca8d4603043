/*
 * Saves one link with a name to the teacher's collection, then shows the whole collection.
 * loadContent sends the add request. When any server reply arrives, it calls loadLinks, which
 * fetches the full list and replaces the ListView adapter with name/link rows. Both requests are
 * signed by params() with a fresh time and built by url() from configuration. Both carry TAG, so
 * release() can cancel them together. A network failure on the add leaves the list unloaded and
 * changes only the status text.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 收藏链接（TeaLinkCollectActivity 确认后打开）：把链接与它的名称存到老师的收藏（TEACHER_LINK_ADD），
 * 再列出老师收藏的全部链接（TEACHER_LINK_LIST）
 */
public class TeaAddLinkCollectActivity extends BaseUIActivity {

    private static final String TAG = "TeaAddLinkCollectActivity";
    private TextView statusText;
    private ListView linkList;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_add_link_collect_tea, null);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("我的收藏");
        statusText = (TextView) findViewById(R.id.tv_link_status);
        linkList = (ListView) findViewById(R.id.lv_links);
    }

    @Override
    protected void loadContent() {
        Map<String, String> params = params();
        params.put("name", value(getIntent().getStringExtra("")));
        // value() turns a missing extra into an empty string, so the map never carries null.
        params.put("link", value(getIntent().getStringExtra("link")));
        // Shown before the request is queued; both the success listener and the error listener
        // dismiss it.
        LoadingDialogUtil.show(this, "收藏中。。。");
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url("TEACHER_LINK_ADD", params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialogUtil.dismiss(TeaAddLinkCollectActivity.this);
                        // The reply must be a JSON object with a "code" member; otherwise this
                        // listener throws before the status text or the list are touched.
                        JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                        if ("1".equals(o.get("code").getAsString())) {
                            statusText.setText("收藏成功");
                        } else {
                            statusText.setText(o.has("msg") ? o.get("msg").getAsString() : "收藏失败");
                        }
                        // Runs after both success and refusal, so the existing collection is shown
                        // even when this link was not added.
                        loadLinks();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtil.dismiss(TeaAddLinkCollectActivity.this);
                statusText.setText("收藏失败，请检查网络");
            }
        }), TAG);
    }

    /** 老师收藏的链接，新的在前 */
    private void loadLinks() {
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url("TEACHER_LINK_LIST", params()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                        // On refusal the previous adapter stays, so an earlier list remains
                        // visible.
                        if (!"1".equals(o.get("code").getAsString())) {
                            ToastUtil.show(context, o.has("msg") ? o.get("msg").getAsString() : "获取收藏失败");
                            return;
                        }
                        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                        // Each entry must have string "name" and "link" members; they become text1
                        // and text2 of simple_list_item_2.
                        for (JsonElement e : o.getAsJsonArray("linkList")) {
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("name", e.getAsJsonObject().get("name").getAsString());
                            row.put("link", e.getAsJsonObject().get("link").getAsString());
                            rows.add(row);
                        }
                        // A new adapter is set each time, so the list shows exactly the latest
                        // server reply.
                        linkList.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                                new String[]{"name", "link"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, "获取收藏失败，请检查网络");
            }
        }), TAG);
    }

    @Override
    protected void release() {
        super.release();
        // Drops any add or list request still pending, so their listeners do not touch this page's
        // views after release.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    /** userID、time 与签名 pkey */
    private static Map<String, String> params() {
        String userId = PageExtra.getUid();
        // One timestamp feeds both the "time" parameter and the signature, so the two always
        // agree.
        String time = TimeUtil.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("time", time);
        // The signature covers userId, time, the PERSONAL_KEY3 config value and the token, in that
        // order; changing the order or any part changes pkey.
        params.put("pkey", EncryptUtils.encrypt(userId + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        return params;
    }

    private static String url(String key, Map<String, String> params) {
        Properties p = BaseConfig.getInstance().getConfig();
        // Joins the "examapi" base address with the endpoint path stored under key, then appends
        // params via StringUtils.buildUrl.
        return StringUtils.buildUrl(p.getProperty("examapi") + p.getProperty(key), params);
    }
}
