/*
 * Lists courses as expandable groups, with each course's classes as children, and opens
 * PrepareLessonsActivity for the class that was tapped. loadData first tries JSON cached for the
 * current user id and uses it only if it holds at least one course. Otherwise fetchCourseList
 * requests the list, caches the raw response and parses it when the code is 1. showCourseList
 * creates the adapter on first use and refreshes it afterwards. The group click handler keeps at
 * most one group expanded.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.golessons.util.GsonParser;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.adapter.CourseExpandableAdapter;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;
import com.obdera.frame.util.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PrepareCourseActivity extends BaseActivity {

    /**
     * Set in init so the anonymous listeners and the HTTP callback can reach the activity.
     */
    private Context context;
    private ExpandableListView courseListView;
    CourseExpandableAdapter courseAdapter;

    private TextView titleView;
    private TextView leftButton;
    /**
     * Starts empty and is replaced by each parsed list; the adapter is given the list current when
     * it is created.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList = new ArrayList<GsonCourse.CourseListEntity>();

    @Override
    protected void setLayout() {
        setContentView(R.layout.prepare_course_layout);
    }

    @Override
    protected void init() {
        context = this;
    }

    @Override
    protected void initViews() {
        courseListView = (ExpandableListView) findViewById(R.id.courseListView);
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        titleView.setText("备课");

        leftButton = (TextView) findViewById(R.id.leftButton);// 左边按钮
        DensityUtil.adjustView(leftButton, 80, 80, 80, 80);
    }

    @Override
    protected void setListeners() {
        // 退出
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // 展开
        courseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Collapses every group except the clicked one and expands that one. With 3 groups
                // and a click on 1, groups 0 and 2 collapse and 1 expands. Returning true stops
                // the default toggle, so clicking an open group keeps it open.
                if (courseAdapter != null) {
                    for (int i = 0; i < courseAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            courseListView.collapseGroup(i);
                        } else {
                            courseListView.expandGroup(groupPosition);
                        }
                    }
                }
                return true;
            }
        });

        courseListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                            View v, int groupPosition, int childPosition,
                            long id) {
                        // Note that the arguments go child position first, then group position.
                        courseAdapter.setSelection(childPosition, groupPosition);
                        Intent intent = new Intent(context,
                                PrepareLessonsActivity.class);
                        // The "class" extra is the tapped child entry and "course" is its parent
                        // group. Both are cast to Serializable, so a class that does not implement
                        // it fails here with ClassCastException.
                        intent.putExtra(
                                "class",
                                (Serializable) courseList.get(groupPosition)
                                        .getClassList().get(childPosition));
                        intent.putExtra("course", (Serializable) courseList
                                .get(groupPosition));
                        startActivity(intent);
                        return false;
                    }
                });
    }

    @Override
    protected void loadData() {
        // The cache is keyed by the current user id, and fetchCourseList writes to it.
        String cacheCourseData = AppSettings.getInstance().getCourseData(PageExtra.getUid());
        if (StringUtils.isNotEmpty(cacheCourseData)) {
            GsonCourse gsonCourse = (GsonCourse) new GsonParser().parse(cacheCourseData,
                    GsonCourse.class);
            courseList = (ArrayList<GsonCourse.CourseListEntity>) gsonCourse.getCourseList();
            // A cached list that is empty or missing counts as no cache and triggers a network
            // fetch.
            if (courseList != null && courseList.size() >= 1) {
                showCourseList();
            } else {
                fetchCourseList();
            }
        } else {
            fetchCourseList();
        }
    }

    private void showCourseList() {
        // With an empty list nothing is done, so no adapter is set and the list stays blank.
        if (courseList != null && courseList.size() > 0) {
            if (courseAdapter == null) {
                courseAdapter = new CourseExpandableAdapter(context, courseList,
                        courseListView);
                courseListView.setAdapter(courseAdapter);
                // On first display only the first course is expanded.
                courseListView.expandGroup(0);
            } else {
                courseAdapter.notifyDataSetChanged();
            }
        }
    }

    private void fetchCourseList() {
        // Without a network connection nothing happens at all: no loading dialog and no message.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoadingDialogUtil.show(context, "正在加载...");
            // Teachers send null in place of a class id, and students send their own class id.
            HttpRequest.request(new BaseParams().buildCourseListParams(PageExtra.getUid(),
                    PageExtra.getSchoolId(),
                    PageExtra.isTeacher() ? null : PageExtra.getClassId()),
                    new HttpRequest.HttpCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                LoadingDialogUtil.dismiss(context);
                                // The raw response is stored before its code is checked, so any
                                // response the server returns becomes the cache read by loadData.
                                AppSettings.getInstance().saveCourseData(
                                        PageExtra.getUid(), result);
                                JSONObject object = new JSONObject(result);
                                // A code other than 1 leaves the list as it was and shows no
                                // message. Parsing errors are only printed to the log.
                                if (object.optInt("code") == 1) {
                                    GsonCourse gsonCourse = (GsonCourse) new GsonParser()
                                            .parse(result, GsonCourse.class);
                                    courseList = (ArrayList<GsonCourse.CourseListEntity>) gsonCourse
                                            .getCourseList();
                                    showCourseList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure() {
                            // The loading dialog is dismissed on failure as well as on success.
                            LoadingDialogUtil.dismiss(context);
                            Toast.makeText(context, "获取课表科目与班级数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, new DefaultRetryPolicy(10000, 0, 1.0f));
        }

    }

    @Override
    protected void onFinishInit() {

    }
}
