/*
 * Shows the live classes for the user's class. The list is fetched again on every onResume and
 * kept in lives, which the ArrayAdapter displays directly. Each row shows the live name, teacher,
 * time and a status word. Tapping a row opens WebCastDetailActivity with that live's ids. The "my
 * live" button opens WebCastBackWareActivity.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.webcast.bean.WebCastListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：直播列表（登录用户班级的直播课，老师是所教的）：每次回到前台重新加载，点一项进入直播详情；
 * 上方"我的直播"进入回放列表
 */
public class WebCastListFragment extends Fragment {

    private ListView listView;
    private TextView emptyView;
    /**
     * Passed to the ArrayAdapter, which displays this same list, so clearing or filling it and
     * then calling notifyDataSetChanged updates the rows.
     */
    private final List<WebCastListBean.Live> lives = new ArrayList<WebCastListBean.Live>();
    private ArrayAdapter<WebCastListBean.Live> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_cast_list, container, false);
        listView = (ListView) view.findViewById(R.id.webcast_list);
        emptyView = (TextView) view.findViewById(R.id.webcast_empty);
        adapter = new ArrayAdapter<WebCastListBean.Live>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, lives) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts toString into text1; both
                // texts are then overwritten.
                View item = super.getView(position, convertView, parent);
                WebCastListBean.Live live = getItem(position);
                ((TextView) item.findViewById(android.R.id.text1)).setText(live.liveName);
                ((TextView) item.findViewById(android.R.id.text2)).setText(
                        live.teacherName + "  " + live.liveTime + "  " + statusText(live));
                return item;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads from the same list the adapter shows, so the position matches the tapped
                // row.
                WebCastListBean.Live live = lives.get(position);
                Intent intent = new Intent(getActivity(), WebCastDetailActivity.class);
                intent.putExtra("courseID", live.courseID);
                intent.putExtra("liveRankID", live.liveRankID);
                intent.putExtra("cwareID", live.cwareID);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.webcast_my_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebCastBackWareActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means a status change made on the detail page shows when the
        // user comes back.
        loadLives();
    }

    /** 2 未开始，3 直播中，1 已结束可看回放，0 已结束 */
    private static String statusText(WebCastListBean.Live live) {
        // For example liveStatus 3 shows "直播中"; any value not listed, including 0, shows "已结束".
        switch (live.liveStatus) {
            case 2:
                return "未开始";
            case 3:
                return "直播中";
            case 1:
                return "可看回放";
            default:
                return "已结束";
        }
    }

    private void loadLives() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("classID", PageExtra.getClassId());
        HttpRequest.send(CourseApi.url("WEBCAST_LIST", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment is detached, when getActivity is null;
                // it is then dropped.
                if (!isAdded()) {
                    return;
                }
                WebCastListBean bean = null;
                try {
                    bean = new Gson().fromJson(response, WebCastListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean == null || !"1".equals(bean.code)) {
                    // On failure the previous list stays on screen and only a toast is shown.
                    ToastUtil.show(getActivity(), bean == null || TextUtils.isEmpty(bean.msg) ? "直播列表获取失败" : bean.msg);
                    return;
                }
                lives.clear();
                // A successful reply without liveList empties the list.
                if (bean.liveList != null) {
                    lives.addAll(bean.liveList);
                }
                adapter.notifyDataSetChanged();
                // The empty text and the list are shown in turn, never both at once.
                emptyView.setVisibility(lives.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(lives.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // The toast is skipped if the fragment is no longer attached.
                if (isAdded()) {
                    ToastUtil.show(getActivity(), "网络异常，请稍后重试");
                }
            }
        });
    }
}
