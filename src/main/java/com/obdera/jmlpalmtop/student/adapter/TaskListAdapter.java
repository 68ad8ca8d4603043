/*
 * Binds a student's task entries to list rows, reusing inflated views through a holder kept as the
 * row's tag. Each bind sets the theme as the title and wires the more button to open
 * TaskDetailActivity with that task and the source string given to the constructor. It also shows
 * the attachment icon, picks a type icon from the string taskTypeID, and styles the row from the
 * string curStatus. The status choice sets the unread dot, the coins text, the text colour through
 * setBlackText or setGrayText, the background, and the start or end date with its icon.
 */
package com.obdera.jmlpalmtop.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.TaskDetailActivity;
import com.obdera.jmlpalmtop.ts.lesson.DrawableUtil;

import java.util.List;

/**
 * 学生端作业/活动/其他适配器
 */

public class TaskListAdapter extends BaseAdapter {
    private List<GsonMyTaskList.TaskListEntity> tasks;
    private Context context;

    /**
     * Passed unchanged to TaskDetailActivity.start for every row.
     */
    private String source;

    public TaskListAdapter(Context activity, List<GsonMyTaskList.TaskListEntity> tasks, String source) {
        this.context = activity;
        this.tasks = tasks;
        this.source = source;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_task_list_resource_student, null);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            holder.accessoryIcon = (ImageView) convertView.findViewById(R.id.iv_accessory_img);
            holder.taskPointIcon = (ImageView) convertView.findViewById(R.id.iv_task_point);
            holder.resourceIcon = (ImageView) convertView.findViewById(R.id.resourceIcon);
            holder.coinsNum = (TextView) convertView.findViewById(R.id.tv_coins_num);
            holder.resourceName = (TextView) convertView.findViewById(R.id.resourceName);
            holder.teacherTime = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            holder.firstLayout = (LinearLayout) convertView.findViewById(R.id.ll_first);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        final GsonMyTaskList.TaskListEntity task = tasks.get(position);
        holder.resourceName.setText(task.getTheme());

        // A new listener on each bind captures this row's task, so a recycled button opens the
        // task now shown.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailActivity.start(context, task, source);
            }
        });

        // The attachment icon shows only when accessory is exactly "1". Empty or any other value
        // hides it.
        if (StringUtils.isNotEmpty(task.getAccessory())) {
            if ("1".equals(task.getAccessory())) {
                holder.accessoryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.accessoryIcon.setVisibility(View.GONE);
            }
        } else {
            holder.accessoryIcon.setVisibility(View.GONE);
        }


        // Type ids "1", "2" and "3" each have their own icon. Any other id leaves whatever image
        // the recycled row last had.
        switch (task.getTaskTypeID()) {
            case "1":
                holder.resourceIcon.setImageResource(R.drawable.task_list_icon_zy);
                break;
            case "2":
                holder.resourceIcon.setImageResource(R.drawable.task_list_icon_hd);
                break;
            case "3":
                holder.resourceIcon.setImageResource(R.drawable.task_list_icon_qt);
                break;
        }


        // Status "2" gives a red background, the unread dot and the end date. Status "0" gives
        // gray text, the coins line and the end date. Status "1" gives black text and the start
        // date with the start icon.
        switch (task.getCurStatus()) {
            case "2":
                if (1 == task.getIsRead()) {
                    // INVISIBLE keeps the dot's space in the layout, while the other statuses use
                    // GONE.
                    holder.taskPointIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.taskPointIcon.setVisibility(View.VISIBLE);
                }
                holder.coinsNum.setVisibility(View.GONE);
                setBlackText(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_red);
                holder.teacherTime.setText(task.getEndDate());
                DrawableUtil.applyLeftDrawable(context, holder.teacherTime, R.drawable.icon_list_jssj);
                break;
            case "0":
                holder.taskPointIcon.setVisibility(View.GONE);
                holder.coinsNum.setVisibility(View.VISIBLE);
                // isRecord "0" shows "未作答" (not answered). Otherwise the earned coins are shown,
                // e.g. getGetCoins 5 gives "+5金豆".
                if (task.getIsRecord().equals("0")) {
                    holder.coinsNum.setText("未作答");
                } else {
                    holder.coinsNum.setText("+" + task.getGetCoins() + "金豆");
                }
                setGrayText(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.teacherTime.setText(task.getEndDate());
                DrawableUtil.applyLeftDrawable(context, holder.teacherTime, R.drawable.icon_list_jssj);
                break;
            case "1":
                holder.taskPointIcon.setVisibility(View.GONE);
                holder.coinsNum.setVisibility(View.GONE);
                setBlackText(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.teacherTime.setText(task.getStartDate());
                DrawableUtil.applyLeftDrawable(context, holder.teacherTime, R.drawable.icon_list_kssj);
                break;
        }
        return convertView;
    }

    /**
     * Only the date and title are recoloured; the coins text keeps its colour from the layout.
     */
    private void setBlackText(Resources resources, TaskViewHolder holder) {
        setTextColor(resources, holder.teacherTime, R.color.black);
        setTextColor(resources, holder.resourceName, R.color.black);
    }

    private void setGrayText(Resources resources, TaskViewHolder holder) {
        setTextColor(resources, holder.teacherTime, R.color.common_gb_text_gray);
        setTextColor(resources, holder.resourceName, R.color.common_gb_text_gray);
    }

    /**
     * The colour is resolved against the context theme through ResourcesCompat, with one call on
     * every API level.
     */
    private void setTextColor(Resources resources, TextView textView, int textColor) {
        textView.setTextColor(ResourcesCompat.getColor(resources, textColor, context.getTheme()));
    }

    /**
     * Filled once per inflated row in getView and reused through the row's tag.
     */
    class TaskViewHolder {
        private ImageView taskPointIcon;
        private ImageView resourceIcon;
        private TextView coinsNum;
        private TextView resourceName;
        private TextView teacherTime;
        private ImageView accessoryIcon;
        private ImageView moreButton;
        private LinearLayout firstLayout;
    }
}
