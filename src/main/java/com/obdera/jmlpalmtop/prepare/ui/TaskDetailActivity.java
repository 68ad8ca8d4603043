/*
 * Shows one task, passed as the serializable "task" extra, and for a classroom activity that is in
 * progress, a button that opens the matching answering screen. onCreate fills in the theme,
 * instructions, time range and status text. join picks one of four screens from the task's type
 * and passes along the task's detail, daily-task, courseware and board identifiers.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.jmlpalmtop.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.jmlpalmtop.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.jmlpalmtop.phone.util.TitleBar;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;

/**
 * 任务详情（学生）：任务的主题、说明、起止时间和状态；进行中的课堂活动（taskTypeID 2）可由此进入作答
 * （类型 1 投票问答、2 头脑风暴提交想法、3 选择小组、4 随堂测）
 */
public class TaskDetailActivity extends ZSGXBaseActivity {

    /** fromCode 为打开它的页面的来源码 */
    public static void start(Context context, GsonMyTaskList.TaskListEntity task, String fromCode) {
        // FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, which cannot start an
        // activity without it.
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("fromCode", fromCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_detail);
        TitleBar.show(this, "任务详情");
        // The task extra has to be present, because the lines below call its getters with no null
        // check.
        final GsonMyTaskList.TaskListEntity task = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("task");
        ((TextView) findViewById(R.id.tv_task_theme)).setText(task.getTheme());
        ((TextView) findViewById(R.id.tv_task_instructions)).setText(task.getInstructions());
        ((TextView) findViewById(R.id.tv_task_time)).setText(task.getStartDate() + " 至 " + task.getEndDate());
        // The status maps "1" to not started and "2" to in progress; any other value, including
        // null, shows ended.
        String status = task.getCurStatus();
        ((TextView) findViewById(R.id.tv_task_state)).setText(
                "1".equals(status) ? "未开始" : "2".equals(status) ? "进行中" : "已结束");
        Button join = (Button) findViewById(R.id.btn_task_join);
        // The button is made visible and given a listener only when both taskTypeID and status are
        // "2"; otherwise its visibility is not touched here.
        if ("2".equals(task.getTaskTypeID()) && "2".equals(status)) {
            join.setVisibility(View.VISIBLE);
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    join(task);
                }
            });
        }
    }

    private void join(GsonMyTaskList.TaskListEntity task) {
        // Dispatch uses the type field, not taskTypeID. Types other than "1" to "4" do nothing.
        String type = task.getType();
        if ("1".equals(type)) {
            VoteAskMainAct.start(this, task.getDetailID(), 1, "", task.getDailyTaskID());
        } else if ("2".equals(type)) {
            // The detail ID is passed for both of the first two arguments.
            StormReportIdeaAct.start(this, task.getDetailID(), task.getDetailID(), "");
        } else if ("3".equals(type)) {
            GroupTaskSelectGroupAct.start(this, task.getDetailID());
        } else if ("4".equals(type)) {
            GBDoQuestionActivity.start(this, task.getDetailID(), task.getCwID(), 1, task.getDailyTaskID(), task.getBoardID());
        }
    }
}
