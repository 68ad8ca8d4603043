/*
 * Shows the students' answers to one task, working from the task entity passed in by start.
 * initData unpacks that entity; initViews reads it again, so initData must have run before
 * initViews. loadContent fills the collapsible description and puts TaskResultListFragment into
 * the content frame. The title's right button opens the participation screen, and a result with
 * request code 200 posts a refresh event. Two event bus subscribers update the submitted/total
 * counters and show or hide the description.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.util.DensityUtil;
import com.obdera.jmlpalmtop.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.jmlpalmtop.golessons.widget.ExpandTextView;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonGetTaskResultList;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.Fragment.TaskResultListFragment;

import org.simple.eventbus.Subscriber;

public class OtherTaskResultActivity extends BaseUIFragmentActivity {

    private String courseId;
    private GsonMyTaskList.TaskListEntity taskItem;
    private String dailyTaskId;

    private String theme;
    private String instructions;
    private ExpandTextView taskDescView;
    private TextView submitNumView;
    private TextView allNumView;
    private FrameLayout contentFrame;
    private TextView statusView;

    /**
     * 打开本页面
     */
    public static void start(Context context, GsonMyTaskList.TaskListEntity taskItem) {
        Intent intent = new Intent(context, OtherTaskResultActivity.class);
        intent.putExtra("taskDetail", taskItem);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("学生回答");
        titleBar.getRightButton().setText("参与情况");
        // If the screen is opened without that extra, taskItem is null and the next line throws,
        // so callers should use start.
        taskItem = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("taskDetail");
        dailyTaskId = taskItem.getDailyTaskID();
        courseId = taskItem.getCourseID();
        theme = taskItem.getTheme();
        instructions = taskItem.getInstructions();
    }

    @Override
    protected void initViews() {
        super.initViews();
        taskDescView = findViewById(R.id.view_task_desc);
        taskDescView.setLineViewHeight(1);
        // Both padding values are 10dp converted to pixels for the current screen density.
        taskDescView.setContentPadding(
                (int) DensityUtil.dip2px(this, 10.0F),
                (int) DensityUtil.dip2px(this, 10.0F));
        statusView = (TextView) findViewById(R.id.tv_task_status);
        submitNumView = (TextView) findViewById(R.id.tv_submit_num);
        allNumView = (TextView) findViewById(R.id.tv_all_num);
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        String curStatus = taskItem.getCurStatus();
        // A switch on a String throws if curStatus is null. "2" shows in progress, "0" shows
        // ended, and any other value, including empty, shows not started.
        switch (curStatus) {
            case "2":
                statusView.setText("任务进行中...");
                break;
            case "0":
                statusView.setText("任务已结束");
                break;
            default:
                statusView.setText("任务未开始");
        }
    }

    @Override
    protected void loadContent() {
        taskDescView.setTitle(theme);
        taskDescView.setContent(instructions);
        addFragment(R.id.fl_content, TaskResultListFragment.newInstance(
                dailyTaskId,
                taskItem));
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_other_task_result, null);
    }

    @Override
    protected void onResumeHook() {

    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        // An ended task (status "0") passes 3 as the last argument, and every other status passes
        // 1.
        LessonActionPartakeStudentAct.startForResult(this,
                dailyTaskId,
                courseId,
                "3",
                "0".equals(taskItem.getCurStatus()) ? 3 : 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results with no data, are ignored. When the participation
        // screen reports marking, the local task item is flagged as scored, and then an empty
        // payload is posted under the refresh tag.
        if(requestCode == 200 && data != null) {
            boolean isMarked = data.getBooleanExtra("isMarked", false);
            if(isMarked) {
                taskItem.setIsScore("1");
            }
            ClassScheduleHelper.postEvent("", "eventbus_tag_refresh_task_result");
        }
    }

    /**
     * Runs when an event with this tag is posted. The counters are shown as two parts, so 12
     * submitted of 30 shows "12" next to "/30".
     */
    @Subscriber(tag = "eventbus_tag_update_join_student_num")
    private void updateJoinStudentNum(GsonGetTaskResultList bean) {
        submitNumView.setText(bean.getStuNum());
        allNumView.setText("/" + bean.getTotalStuNum());
    }

    /**
     * The boolean payload decides whether the description body is shown.
     */
    @Subscriber(tag = "event_bus_tag_on_edit_bean_module")
    private void setTaskDescOpen(boolean isOpen) {
        taskDescView.setContentVisibility(isOpen);
    }

}
