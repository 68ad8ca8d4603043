/*
 * Lists notices on a JsonListActivity base, set up with the list layouts and the notice_id and
 * createTime keys. loadItems asks the NOTICE_LIST service with the school ID and passes the
 * noticeList array, or nothing, to showList. openDetail fetches one notice and passes its title,
 * content and time to showDetail. Both paths end in a toast when they fail.
 */
package com.obdera.jmlpalmtop.notice;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.JsonListActivity;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.ts.activity.NoticeDetailRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知列表（首页"通知"模块）：老师发给本班或本人的通知，点开一条取它的详情
 */
public class NoticeActivity extends JsonListActivity {

    public NoticeActivity() {
        super(R.layout.systemnotice_layout, R.layout.systemnotice_item, "notice_id", "createTime");
    }

    @Override
    protected void loadItems() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PageExtra.getSid());
        AppInfo.getInstance().get("NOTICE_LIST", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The base listener's own handling runs before this parsing.
                super.onSuccess(response);
                JSONArray list = null;
                try {
                    JSONObject o = new JSONObject(response);
                    // Only code "1" yields a list. Any other code toasts the server's msg, or the
                    // load-failure string when msg is absent.
                    if ("1".equals(o.optString("code"))) {
                        list = o.optJSONArray("noticeList");
                    } else {
                        ToastUtil.show(NoticeActivity.this, o.optString("msg", getString(R.string.notice_load_fail)));
                    }
                } catch (Exception e) {
                    ToastUtil.show(NoticeActivity.this, getString(R.string.notice_load_fail));
                }
                // Reached on every outcome of onSuccess, so the list view is updated each time.
                // list is null after a bad code or an unparseable reply.
                showList(list);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastUtil.show(NoticeActivity.this, getString(R.string.notice_load_fail));
                // The no-argument form is used when the request itself failed.
                showList();
            }
        });
    }

    @Override
    protected void openDetail(String noticeId) {
        new NoticeDetailRequest().requestNoticeDetail(noticeId, new NoticeDetailRequest.NoticeDetailCallback() {
            @Override
            public void onResult(String response, String error) {
                JSONObject notice = null;
                // This is the default message. It is replaced by the server's msg only when a
                // reply parses but its code is not "1"; a null or unparseable reply keeps it.
                String msg = getString(R.string.notice_load_fail);
                try {
                    JSONObject o = response == null ? null : new JSONObject(response);
                    if (o != null && "1".equals(o.optString("code"))) {
                        notice = o.optJSONObject("notice");
                    } else if (o != null) {
                        msg = o.optString("msg", msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply may arrive after the screen has closed, so in that case neither a
                // toast nor the detail is shown.
                if (isFinishing()) {
                    return;
                }
                if (notice == null) {
                    ToastUtil.show(NoticeActivity.this, msg);
                    return;
                }
                showDetail(notice.optString("title"), notice.optString("content"), notice.optString("createTime"));
            }
        });
    }
}
