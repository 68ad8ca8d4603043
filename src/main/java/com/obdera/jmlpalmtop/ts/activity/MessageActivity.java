package com.obdera.jmlpalmtop.ts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.util.MessageDetailRequest;
import com.obdera.frame.jpush.util.MessageListRequest;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：推送给当前用户的消息（催学、公告、作业等）列表，点开一条向服务器取它的详情。
 * 通知栏里的催学、公告推送都打开这里。
 */
public class MessageActivity extends Activity {

    /** 一次取的条数 */
    private static final int PAGE_SIZE = 20;

    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private MessageAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpush_msg_list);
        emptyView = (TextView) findViewById(R.id.empty_desc);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(messages.get(position).optString("pushID"));
            }
        });
        loadMessages();
    }

    private void loadMessages() {
        BaseApplication.getInstance().addToRequestQueue(new MessageListRequest(this, PageExtra.getUid(), null,
                1, PAGE_SIZE, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MessageActivity.this, getString(R.string.jpush_msg_load_fail));
                showList();
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                messages.clear();
                JSONArray list = response == null ? null : response.optJSONArray("msgList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    messages.add(list.optJSONObject(i));
                }
                showList();
            }
        }));
    }

    private void showList() {
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openDetail(String pushId) {
        BaseApplication.getInstance().addToRequestQueue(new MessageDetailRequest(this, pushId,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 消息已被删除等：提示后刷新列表
                        ToastUtil.show(MessageActivity.this, getString(R.string.jpush_msg_not_exist));
                        loadMessages();
                    }
                }, new Response.Listener<PushMessage>() {
                    @Override
                    public void onResponse(PushMessage message) {
                        if (isFinishing()) {
                            return;
                        }
                        new AlertDialog.Builder(MessageActivity.this)
                                .setTitle(message.getTitle())
                                .setMessage(message.getContent() + "\n\n" + message.getTime())
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }));
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.jpush_msg_list_item, parent, false);
            }
            JSONObject message = messages.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(message.optString("title"));
            ((TextView) convertView.findViewById(R.id.tv_sj)).setText(message.optString("time"));
            return convertView;
        }
    }
}
