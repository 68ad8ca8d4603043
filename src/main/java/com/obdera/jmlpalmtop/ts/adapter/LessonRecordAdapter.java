/*
 * Backs a ListView of attendance records, one row per LessonListEntity, with rows appended or
 * replaced through updateData. Each row shows the date and time range, the course and teacher with
 * an optional room, and an attendance label whose color depends on the status.
 */
package com.obdera.jmlpalmtop.ts.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.LessonListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课记录列表（AttendClassActivity）：每节课的日期和时间、课程与老师、教室，以及出勤或缺勤
 */
public class LessonRecordAdapter extends BaseAdapter {

    /**
     * Rows in display order; updateData is the path that changes them and also redraws the list.
     */
    public List<LessonListEntity> dataList = new ArrayList<LessonListEntity>();
    private final Activity activity;

    public LessonRecordAdapter(Activity activity) {
        this.activity = activity;
    }

    /** 加载更多时接在后面，否则换成这一页 */
    public void updateData(boolean isLoadMore, List<LessonListEntity> entities) {
        if (!isLoadMore) {
            // A fresh page replaces everything, so a null list here leaves the adapter empty.
            dataList.clear();
        }
        if (entities != null) {
            dataList.addAll(entities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_lesson_record, null);
        }
        // The room is added only when it is present: with no room the title is just course and
        // teacher, with no trailing gap.
        LessonListEntity lesson = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(lesson.lessonDate + " " + lesson.startTime
                + "-" + lesson.endTime);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(lesson.courseName + "  " + lesson.teacherName
                + (lesson.roomName == null || lesson.roomName.isEmpty() ? "" : "  " + lesson.roomName));
        TextView status = (TextView) convertView.findViewById(R.id.tv_task_status);
        // Only the exact string "1" counts as attended; null or any other value shows 缺勤 in the
        // second color.
        boolean attended = "1".equals(lesson.attendStatus);
        status.setText(attended ? "出勤" : "缺勤");
        status.setTextColor(attended ? Color.parseColor("#3DBA6E") : Color.parseColor("#E84C3D"));
        return convertView;
    }
}
