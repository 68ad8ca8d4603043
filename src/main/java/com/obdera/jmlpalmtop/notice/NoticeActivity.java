package com.obdera.jmlpalmtop.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.ts.activity.NoticeDetailRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知列表（首页"通知"模块）：老师发给本班或本人的通知，点开一条取它的详情
 */
public class NoticeActivity extends Activity {

    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    private NoticeAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemnotice_layout);
        emptyView = (TextView) findViewById(R.id.empty_desc);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(notices.get(position).optString("notice_id"));
            }
        });
        loadNotices();
    }

    private void loadNotices() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PageExtra.getSid());
        AppInfo.getInstance().get("NOTICE_LIST", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                notices.clear();
                try {
                    JSONObject o = new JSONObject(response);
                    if ("1".equals(o.optString("code"))) {
                        JSONArray list = o.optJSONArray("noticeList");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            notices.add(list.optJSONObject(i));
                        }
                    } else {
                        ToastUtil.show(NoticeActivity.this, o.optString("msg", getString(R.string.notice_load_fail)));
                    }
                } catch (Exception e) {
                    ToastUtil.show(NoticeActivity.this, getString(R.string.notice_load_fail));
                }
                showList();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastUtil.show(NoticeActivity.this, getString(R.string.notice_load_fail));
                showList();
            }
        });
    }

    private void showList() {
        emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openDetail(String noticeId) {
        new NoticeDetailRequest().requestNoticeDetail(noticeId, new NoticeDetailRequest.NoticeDetailCallback() {
            @Override
            public void onResult(String response, String error) {
                JSONObject notice = null;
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
                if (isFinishing()) {
                    return;
                }
                if (notice == null) {
                    ToastUtil.show(NoticeActivity.this, msg);
                    return;
                }
                new AlertDialog.Builder(NoticeActivity.this)
                        .setTitle(notice.optString("title"))
                        .setMessage(notice.optString("content") + "\n\n" + notice.optString("createTime"))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.systemnotice_item, parent, false);
            }
            JSONObject notice = notices.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(notice.optString("title"));
            ((TextView) convertView.findViewById(R.id.tv_sj)).setText(notice.optString("createTime"));
            return convertView;
        }
    }
}
