/*
 * Loads a course's lessons for one class from PREPARE_LESSON_LIST into lessons, then builds
 * display strings into rows, which the ArrayAdapter shows directly. The flow is initViews, then
 * refresh, then showLessons. applyFilter either repeats the request or only rebuilds rows from the
 * lessons already held. courseId and classList or classId are read when the request is built, so
 * they should be set before the view is created, since initViews requests at once.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备课列表（TeaPrepareCourseListActivity 的内容）：一门课在一个班（classId，未选时是 classList 的第一个）的各讲，
 * 显示标题、上课时间和是否已备课；状态筛选（"1" 已备课、"0" 未备课、空为全部）在本地做
 */
public class TeaPrepareCourseListFragment extends ZSGXBaseFragment {

    /** 课程的班级（[{classID, className}]），由打开它的页面给出 */
    public JSONArray classList;
    public String courseId, cwareId, courseName, extra;
    /**
     * The selected class. When it is empty, refresh falls back to the first entry of classList
     * without storing it here.
     */
    public String classId;

    private String statusId;
    private ListView listView;
    private TextView emptyView;
    /**
     * Full result of the last successful request; rows is rebuilt from it on each status change.
     */
    private final List<JSONObject> lessons = new ArrayList<JSONObject>();
    /**
     * Shared with the ArrayAdapter, which displays this same list, so it is edited in place and
     * never reassigned.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static TeaPrepareCourseListFragment newInstance() {
        return new TeaPrepareCourseListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tea_prepare_course_list;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.lv_list);
        emptyView = findView(R.id.empty_desc);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        // The first load starts here, after the adapter exists, so showLessons can draw the
        // result.
        refresh();
    }

    /** 换了班级时重新向服务器要，只换状态时在已有的课次里筛 */
    public void applyFilter(FilterParams params, boolean classChanged) {
        classId = params.classId;
        statusId = params.statusId;
        if (classChanged) {
            refresh();
        } else {
            showLessons();
        }
    }

    public void refresh() {
        String cls = classId;
        // If classId is empty and classList is null or empty, the request goes out with that empty
        // or null class.
        if (TextUtils.isEmpty(cls) && classList != null && classList.size() > 0) {
            cls = classList.getJSONObject(0).getString("classID");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseID", courseId);
        params.put("classID", cls);
        params.put("schoolID", PageExtra.getSchoolId());
        AppInfo.getInstance().get("PREPARE_LESSON_LIST", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject result = JSON.parseObject(response);
                // On any code other than "1", the toast shows the server's msg and the lessons
                // already shown stay as they were.
                if (!"1".equals(result.getString("code"))) {
                    ToastUtil.show(getSafeContext(), result.getString("msg"));
                    return;
                }
                // Cleared only after a successful response; a missing LessonList array leaves the
                // list empty.
                lessons.clear();
                JSONArray list = result.getJSONArray("LessonList");
                for (int i = 0; list != null && i < list.size(); i++) {
                    lessons.add(list.getJSONObject(i));
                }
                showLessons();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastUtil.show(getSafeContext(), "获取课次失败");
            }
        });
    }

    private void showLessons() {
        // Before initViews there is no adapter, so nothing is drawn; initViews then loads again.
        if (adapter == null) {
            return;
        }
        rows.clear();
        for (JSONObject lesson : lessons) {
            // With statusId "1", only lessons whose isPrepare is "1" stay; with an empty statusId,
            // every lesson stays.
            if (!TextUtils.isEmpty(statusId) && !statusId.equals(lesson.getString("isPrepare"))) {
                continue;
            }
            // Each row has the title on its own line, then the date, start time, room and the
            // preparation label, e.g. "date 08:00  room  未备课" when isPrepare is not "1".
            rows.add(lesson.getString("LessonTitle") + "\n" + lesson.getString("date") + " "
                    + lesson.getString("startTime") + "  " + lesson.getString("roomName") + "  "
                    + ("1".equals(lesson.getString("isPrepare")) ? "已备课" : "未备课"));
        }
        adapter.notifyDataSetChanged();
        // The empty notice shows whenever the filter leaves no rows.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 筛选条件：班级、状态，以及班级标签页所选的班级 */
    public static class FilterParams {
        String classId;
        String statusId;
        String filterClassId;

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        public void setFilterClassId(String filterClassId) {
            this.filterClassId = filterClassId;
        }
    }
}
