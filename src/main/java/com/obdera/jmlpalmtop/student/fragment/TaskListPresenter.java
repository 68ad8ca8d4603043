/*
 * Sends one page request for the student's tasks through AppInfo under the STU_MY_TASK_LIST key.
 * The view gets either the Gson-parsed list or an error text. The status and sort values come from
 * the fragment's RequestParams and are sent unchanged.
 */
package com.obdera.jmlpalmtop.student.fragment;

import com.google.gson.Gson;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.Fragment.TaskListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生的任务列表：按课程取第 startIndex 到 endIndex 条任务（STU_MY_TASK_LIST）
 */
public class TaskListPresenter {

    public interface TaskListView {
        void onTaskListLoaded(GsonMyTaskList taskListBean);

        void onTaskLoadFailed(String error);
    }

    public void loadTaskList(final TaskListView view, TaskListFragment.RequestParams params, int startIndex, int endIndex) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", PageExtra.getSid());
        // A null course ID is sent as empty; status and sort are put as given.
        map.put("courseID", params.getCourseId() == null ? "" : params.getCourseId());
        map.put("status", params.getStatusFilter());
        map.put("sort", params.getSortOrder());
        map.put("startIndex", String.valueOf(startIndex));
        map.put("endIndex", String.valueOf(endIndex));
        AppInfo.getInstance().get("STU_MY_TASK_LIST", map, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                GsonMyTaskList list;
                try {
                    list = new Gson().fromJson(response, GsonMyTaskList.class);
                } catch (Exception e) {
                    // The view gets the parser's exception message as the error text.
                    view.onTaskLoadFailed(e.getMessage());
                    return;
                }
                // An empty response parses to null and reaches the view as null.
                view.onTaskListLoaded(list);
            }

            @Override
            public void onError(String error) {
                view.onTaskLoadFailed(error);
            }
        });
    }
}
