/*
 * Builds a tab row from the columns the user has selected and shows the chosen tab's fragment in
 * my_task_content. showColumns rebuilds everything from ColumnManager when the screen is created
 * and after ColumnManageActivity returns OK. createTab both decides which columns get a tab and
 * builds the fragment when a tab is chosen. courseArguments gives every fragment the same course,
 * board and courseware IDs, taken from CourseDetailStore.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.TitleBar;
import com.obdera.jmlpalmtop.student.fragment.StuAskAnswerFragment;
import com.obdera.jmlpalmtop.student.fragment.StuExamFragment;
import com.obdera.jmlpalmtop.student.fragment.StuHomeworkFragment;
import com.obdera.jmlpalmtop.student.fragment.StuTaskFragment;
import com.obdera.jmlpalmtop.student.fragment.WrongQuestionFragment;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnItem;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnManageActivity;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnManager;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.jmlpalmtop.ts.activity.AttendClassActivity;
import com.obdera.jmlpalmtop.ts.fragment.MarkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务（学生）：任务、考试、作业、问答、成绩、上课记录、错题集几个标签页，按栏目管理（ColumnManager）中选中栏目的顺序排列，
 * 标签行的“编辑”打开栏目管理（ColumnManageActivity），改过后按新的栏目重排；
 * 课程为最近选中的课程（CourseDetailStore），没有时列出全部课程的
 */
public class MyTaskActivity extends ZSGXBaseActivity {

    private LinearLayout tabLayout;
    private final List<String> tabNames = new ArrayList<String>();
    private final List<TextView> tabViews = new ArrayList<TextView>();
    /**
     * -1 means no tab is chosen yet, so the first selectTab(0) after a rebuild is never skipped by
     * the same-index check.
     */
    private int currentTab = -1;
    private static final int REQUEST_COLUMNS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        TitleBar.show(this, getString(R.string.my_task_title));
        tabLayout = (LinearLayout) findViewById(R.id.my_task_tabs);
        findViewById(R.id.my_task_columns).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyTaskActivity.this, ColumnManageActivity.class), REQUEST_COLUMNS);
            }
        });
        showColumns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result rebuilds the tabs. Backing out of column management leaves them
        // unchanged.
        if (requestCode == REQUEST_COLUMNS && resultCode == RESULT_OK) {
            showColumns();
        }
    }

    /** 选中栏目中有页面的，按顺序做成标签页，显示第一个 */
    private void showColumns() {
        tabLayout.removeAllViews();
        tabNames.clear();
        tabViews.clear();
        // Clearing both lists and resetting currentTab together keeps each tab's index in line
        // with tabNames and tabViews.
        currentTab = -1;
        List<ColumnItem> columns = ColumnManager.getInstance(ModelApplication.getInstance().getColumnManager())
                .getSelectedColumns();
        for (ColumnItem column : columns) {
            // createTab is called here only to test whether a column has a page, and the fragment
            // it builds is thrown away. A repeated name gets a single tab. For example, columns
            // 任务, an unknown name, 任务 give one tab, for 任务.
            if (createTab(column.getName()) != null && !tabNames.contains(column.getName())) {
                addTab(column.getName());
            }
        }
        if (!tabNames.isEmpty()) {
            selectTab(0);
        } else if (getSupportFragmentManager().findFragmentById(R.id.my_task_content) != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentById(R.id.my_task_content)).commitAllowingStateLoss();
        }
    }

    private void addTab(String name) {
        // The index captured here equals the tab's position in tabNames and tabViews, which the
        // click listener relies on.
        final int index = tabNames.size();
        tabNames.add(name);
        TextView tab = new TextView(this);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        // A width of 0 with weight 1 gives every tab an equal share of the row.
        tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabViews.add(tab);
    }

    private void selectTab(int index) {
        // Tapping the current tab again does nothing and avoids rebuilding its fragment.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? Color.parseColor("#1f92ff") : Color.parseColor("#666666"));
        }
        // A new fragment is built on every switch, so a tab does not keep its state between
        // visits.
        Fragment fragment = createTab(tabNames.get(index));
        fragment.setArguments(courseArguments());
        // commitAllowingStateLoss lets the switch go through even after the state has been saved.
        // If the activity is later restored, this change may be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_task_content, fragment).commitAllowingStateLoss();
    }

    /** 栏目名对应的标签页；没有对应页面的栏目为 null */
    private Fragment createTab(String name) {
        if ("任务".equals(name)) {
            return new StuTaskFragment();
        }
        if ("作业".equals(name)) {
            return new StuHomeworkFragment();
        }
        if ("考试".equals(name)) {
            return new StuExamFragment();
        }
        if ("问答".equals(name)) {
            return new StuAskAnswerFragment();
        }
        if ("错题集".equals(name)) {
            return new WrongQuestionFragment();
        }
        if ("成绩".equals(name)) {
            // 个人成绩，在标签页里不带自己的标题栏
            MarkFragment mark = new MarkFragment();
            mark.showHead = false;
            return mark;
        }
        // 上课记录 gets a tab only while a course is stored. With no course, showColumns leaves it
        // out.
        if ("上课记录".equals(name) && CourseDetailStore.getCourseDetail() != null) {
            // 一门课的上课记录，只在选过课程时有
            return new AttendClassActivity();
        }
        return null;
    }

    /** 最近选中的课程；没有时课程、课件 ID 为 "all"（全部课程） */
    private Bundle courseArguments() {
        Bundle args = new Bundle();
        LessonListBean.LessonDetail detail = CourseDetailStore.getCourseDetail();
        // Empty or missing values fall back: the course and both courseware IDs to "all", the
        // board to "0". With no stored course, the fragment gets courseID=all, boardID=0, cwID=all
        // and cwareID=all.
        String courseId = detail == null || TextUtils.isEmpty(detail.courseID) ? "all" : detail.courseID;
        args.putString("courseID", courseId);
        args.putString("boardID", detail == null || TextUtils.isEmpty(detail.boardID) ? "0" : detail.boardID);
        args.putString("cwID", detail == null || TextUtils.isEmpty(detail.cwId) ? "all" : detail.cwId);
        args.putString("cwareID", detail == null || TextUtils.isEmpty(detail.cwareId) ? "all" : detail.cwareId);
        return args;
    }
}
