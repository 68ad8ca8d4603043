/*
 * Lists every student's answer to one task. newInstance packs the task ID and entity into the
 * arguments. onCreate unpacks them and registers with EventBus, and onDestroy unregisters.
 * loadResults runs on every onCreateView and on every refresh event. On a reply with code "1" it
 * replaces the rows, toggles the empty view and posts the parsed bean on to the listeners.
 */
package com.obdera.jmlpalmtop.prepare.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonGetTaskResultList;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个任务（dailyTaskID）的学生回答列表（config 键 PREPARE_TASK_RESULT）：已提交的显示回答和时间，未提交的标“未提交”。
 * 每次取到后把人数（GsonGetTaskResultList）发给 "eventbus_tag_update_join_student_num"；
 * 收到 "eventbus_tag_refresh_task_result" 时重新获取。
 */
public class TaskResultListFragment extends Fragment {

    private String dailyTaskId;
    private GsonMyTaskList.TaskListEntity task;
    /**
     * Final, and the adapter reads from it. loadResults clears and refills it in place, so the
     * adapter always sees the current rows.
     */
    private final List<GsonGetTaskResultList.ResultEntity> results = new ArrayList<GsonGetTaskResultList.ResultEntity>();
    private ResultAdapter adapter;
    private TextView emptyView;

    public static TaskResultListFragment newInstance(String dailyTaskId, GsonMyTaskList.TaskListEntity task) {
        TaskResultListFragment fragment = new TaskResultListFragment();
        Bundle args = new Bundle();
        args.putString("dailyTaskId", dailyTaskId);
        args.putSerializable("task", task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dailyTaskId = getArguments().getString("dailyTaskId");
        task = (GsonMyTaskList.TaskListEntity) getArguments().getSerializable("task");
        // Registration lasts from onCreate to onDestroy and pairs with the unregister there.
        // Dropping either call would miss refresh events or leave this fragment registered.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_result_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.task_result_list);
        emptyView = (TextView) view.findViewById(R.id.task_result_empty);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        // Fetches every time a view is created, so coming back from the back stack loads fresh
        // data.
        loadResults();
        return view;
    }

    @Subscriber(tag = "eventbus_tag_refresh_task_result")
    private void onRefresh(String ignored) {
        loadResults();
    }

    private void loadResults() {
        Map<String, String> params = new BaseParams().getParams();
        params.put("userID", PageExtra.getUid());
        params.put("dailyTaskID", dailyTaskId == null ? "" : dailyTaskId);
        // A missing task ID, task entity or course ID is sent as an empty string, so the request
        // is always built.
        params.put("courseID", task == null || task.getCourseID() == null ? "" : task.getCourseID());
        HttpRequest.send(CourseApi.url("PREPARE_TASK_RESULT", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment has left its activity. In that case
                // there is no context for a toast, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                GsonGetTaskResultList bean = null;
                try {
                    // Malformed JSON leaves bean null, which the check below treats as a failure.
                    bean = new Gson().fromJson(response, GsonGetTaskResultList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean == null || !"1".equals(bean.getCode())) {
                    // Shows the server message when there is one, else the generic text. For
                    // example, code "0" with no msg shows 获取回答失败.
                    ToastUtil.show(getActivity(), bean == null || bean.getMsg() == null ? "获取回答失败" : bean.getMsg());
                    return;
                }
                // Reached only on success. A failed load leaves the earlier rows and the empty
                // view as they were.
                results.clear();
                if (bean.getResultList() != null) {
                    results.addAll(bean.getResultList());
                }
                adapter.notifyDataSetChanged();
                // The empty view shows only after a successful load that returned no rows.
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                // Posted only after a successful load, so listeners get stuNum and totalStuNum
                // from the same reply that filled this list.
                ClassScheduleHelper.postEvent(bean, "eventbus_tag_update_join_student_num");
            }

            @Override
            public void onFailure() {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), "获取回答失败");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_result, parent, false);
            }
            GsonGetTaskResultList.ResultEntity result = results.get(position);
            boolean submitted = "1".equals(result.getIsSubmit());
            ((TextView) convertView.findViewById(R.id.task_result_name)).setText(
                    result.getUserName() + "  " + result.getClassName());
            ((TextView) convertView.findViewById(R.id.task_result_time)).setText(submitted ? result.getSubmitTime() : "未提交");
            TextView content = (TextView) convertView.findViewById(R.id.task_result_content);
            // Cleared and hidden for rows that were not submitted, so a recycled row never keeps
            // another student's answer.
            content.setText(submitted ? result.getContent() : "");
            content.setVisibility(submitted ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
