/*
 * Fills a JsonListActivity list screen with the current user's push messages and opens one by id.
 * loadItems always requests the first PAGE_SIZE messages and hands the "msgList" array to
 * showList. openDetail fetches one message and passes its title, content and time to showDetail;
 * on failure it reloads the list.
 */
package com.obdera.jmlpalmtop.ts.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.util.MessageDetailRequest;
import com.obdera.frame.jpush.util.MessageListRequest;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.JsonListActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONObject;

/**
 * 消息中心：推送给当前用户的消息（催学、公告、作业等）列表，点开一条向服务器取它的详情。
 * 通知栏里的催学、公告推送都打开这里。
 */
public class MessageActivity extends JsonListActivity {

    /** 一次取的条数 */
    private static final int PAGE_SIZE = 20;

    public MessageActivity() {
        super(R.layout.jpush_msg_list, R.layout.jpush_msg_list_item, "pushID", "time");
    }

    @Override
    protected void loadItems() {
        // Always asks for page 1 with 20 per page.
        BaseApplication.getInstance().addToRequestQueue(new MessageListRequest(this, PageExtra.getUid(), null,
                1, PAGE_SIZE, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MessageActivity.this, getString(R.string.jpush_msg_load_fail));
                // showList is still called after a failure, with no array.
                showList();
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response and a reply without "msgList" both reach showList as null.
                showList(response == null ? null : response.optJSONArray("msgList"));
            }
        }));
    }

    @Override
    protected void openDetail(String pushId) {
        BaseApplication.getInstance().addToRequestQueue(new MessageDetailRequest(this, pushId,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 消息已被删除等：提示后刷新列表
                        ToastUtil.show(MessageActivity.this, getString(R.string.jpush_msg_not_exist));
                        // The whole list is requested again, from page 1.
                        loadItems();
                    }
                }, new Response.Listener<PushMessage>() {
                    @Override
                    public void onResponse(PushMessage message) {
                        // Only the message's title, content and time are shown.
                        showDetail(message.getTitle(), message.getContent(), message.getTime());
                    }
                }));
    }
}
