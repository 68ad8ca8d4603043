/*
 * Backs a ListView of lesson tasks, each row showing the theme, a start to end range (empty when
 * there is no start date) and a state label in the item_prepare_activity layout. Each row's own
 * click listener passes its task and the cware id, with the stored activity, to
 * TaskNavigator.openTask. setData swaps in the list and resizes the list view passed to it through
 * ActivityStack.adjustListView.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;
import com.obdera.jmlpalmtop.ts.lesson.TaskNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课详情里的任务列表（课中资料 itemType 1、课后任务 itemType 3）：每行为主题、起止时间和状态。
 * cwareID 为课件编号，pageType 为打开详情页的来源。点一行按任务打开它的页面（TaskNavigator.openTask，老师看学生的回答）。
 */
public class PrepareListAdapter extends BaseAdapter {

    public String pageType;

    private final Context context;
    private final Activity activity;
    private final String cwareID;
    /**
     * Starts empty, so the adapter can be attached before any data arrives.
     */
    private List<GsonMyTaskList.TaskListEntity> tasks = new ArrayList<GsonMyTaskList.TaskListEntity>();
    private ListView listView;

    public PrepareListAdapter(Context context, Activity activity, String cwareID) {
        this.context = context;
        this.activity = activity;
        this.cwareID = cwareID;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * 换成新列表（null 为空），并按内容重定 listView 的高度
     */
    public void setData(List<GsonMyTaskList.TaskListEntity> tasks, ListView listView) {
        // A null list becomes empty; the view resized is the listView argument given here, not the
        // field set by setListView.
        this.tasks = tasks == null ? new ArrayList<GsonMyTaskList.TaskListEntity>() : tasks;
        notifyDataSetChanged();
        ActivityStack.adjustListView(listView);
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_prepare_activity, null);
        }
        final GsonMyTaskList.TaskListEntity task = tasks.get(position);
        // The listener is set again on every bind, so a recycled row opens the task it now shows
        // and not the task it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskNavigator.openTask(activity, task, cwareID);
            }
        });
        ((TextView) convertView.findViewById(R.id.prepare_item_title)).setText(task.getTheme());
        ((TextView) convertView.findViewById(R.id.prepare_item_sub)).setText(
                task.getStartDate() == null ? "" : task.getStartDate() + " - " + task.getEndDate());
        String state = "";
        // These curStatus codes differ from ActivityAdapter's: 2 is in progress, 0 ended and 1 not
        // started; any other value shows nothing.
        if ("2".equals(task.getCurStatus())) {
            state = "进行中";
        } else if ("0".equals(task.getCurStatus())) {
            state = "已结束";
        } else if ("1".equals(task.getCurStatus())) {
            state = "未开始";
        }
        ((TextView) convertView.findViewById(R.id.prepare_item_state)).setText(state);
        return convertView;
    }
}
