/*
 * Lists either preparation resources or classroom activities as plain strings, chosen by the
 * "type" extra: "1" means resources, and any other value, including none, means activities. Both
 * paths fill the shared items list behind an ArrayAdapter and end in showItems, which refreshes
 * the list, the count summary and the empty text. Resources reach this page through a Handler
 * message after BaseParams has stored the response in the cache under
 * ResourcesActivity.resourceKey. Activities come from a direct request, and their JSON is parsed
 * here.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonResourceItem;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;
import com.obdera.simplelib.cache.CacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源库（type "1"：教师所教课程的备课资源，PREPARE_RESOURCE_LIST，列表存进备课资源的缓存）和活动库（type "2"：
 * 备课里的课堂活动，ACTION_BANK_LIST）；首页资源库、活动库模块和课程底部菜单打开这里
 */
public class ResourceAndActionBankAct extends Activity {

    private String type;
    private TextView summaryText;
    private TextView emptyText;
    private final List<String> items = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    /**
     * Starting an activity from a non-Activity context such as the application context needs
     * FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, ResourceAndActionBankAct.class);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_action_bank);
        type = getIntent().getStringExtra("type");
        // Any type other than "1", including a missing one, opens the activity bank.
        boolean resources = "1".equals(type);
        ((TextView) findViewById(R.id.bank_title)).setText(resources ? R.string.bank_resource_title : R.string.bank_action_title);
        summaryText = (TextView) findViewById(R.id.bank_summary);
        emptyText = (TextView) findViewById(R.id.bank_empty);
        emptyText.setText(resources ? R.string.bank_resource_empty : R.string.bank_action_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        ((ListView) findViewById(R.id.bank_list)).setAdapter(adapter);
        if (resources) {
            loadResources();
        } else {
            loadActions();
        }
    }

    /** 备课资源列表经 BaseParams 取回并存进缓存（ResourcesActivity.resourceKey），取回后（消息 5）从缓存显示 */
    private void loadResources() {
        // The no-argument Handler attaches to the looper of the thread running onCreate, so
        // handleMessage runs on the UI thread.
        new BaseParams().loadResources(ResourcesActivity.resourceKey, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // loadResources sends message 5 after both success and failure, so the cache read
                // below is what tells the two apart.
                if (msg.what != 5) {
                    return;
                }
                // A failed request still arrives here, and if an earlier run left a cached list,
                // that earlier list is shown.
                String cache = CacheUtil.getCache(ResourcesActivity.resourceKey);
                if (cache == null || cache.length() == 0) {
                    ToastUtil.show(ResourceAndActionBankAct.this, getString(R.string.bank_load_failed));
                    return;
                }
                // Each row is the resource name, plus two spaces and the suffix when one is
                // present: name "Unit1" with suffix "ppt" becomes "Unit1  ppt".
                GsonResourceItem item = new Gson().fromJson(cache, GsonResourceItem.class);
                items.clear();
                if (item.getResourceList() != null) {
                    for (GsonResourceItem.ResourceListEntity r : item.getResourceList()) {
                        items.add(r.getResourceName() + (r.getSuffix() == null ? "" : "  " + r.getSuffix()));
                    }
                }
                showItems(R.string.bank_resource_summary);
            }
        });
    }

    /** 应答 {"code":"1","actionCount","actionList":[{typeName,theme,courseName}]}；其他 code 提示服务器的 msg */
    private void loadActions() {
        // A plain map, so platformSource and appname from BaseParams are not sent with this
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        AppInfo.getInstance().get("ACTION_BANK_LIST", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // The code is compared as a string; optString turns a numeric 1 into "1" as
                    // well.
                    if (!"1".equals(o.optString("code"))) {
                        ToastUtil.show(ResourceAndActionBankAct.this, o.optString("msg"));
                        return;
                    }
                    JSONArray list = o.optJSONArray("actionList");
                    items.clear();
                    // A missing actionList leaves items empty, so the empty text is shown.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject a = list.getJSONObject(i);
                        // typeName "Vote", theme "Q1" and course "Math" give "[Vote] Q1" with
                        // "Math" on a second line of the same row.
                        items.add("[" + a.optString("typeName") + "] " + a.optString("theme") + "\n" + a.optString("courseName"));
                    }
                    showItems(R.string.bank_action_summary);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(ResourceAndActionBankAct.this, getString(R.string.bank_load_failed));
            }
        });
    }

    private void showItems(int summaryRes) {
        adapter.notifyDataSetChanged();
        // The summary string takes the item count as its format argument.
        summaryText.setText(getString(summaryRes, items.size()));
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
