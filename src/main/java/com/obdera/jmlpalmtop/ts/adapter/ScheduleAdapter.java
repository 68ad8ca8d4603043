/*
 * Shows a day's class schedule in a ListView, one row per lesson, recycling row views through a
 * tagged holder. Each row is coloured by its lesson status, teachers see a prepare marker on some
 * lessons, and tapping the alarm icon opens the course reminder screen with the lesson's details.
 * setSchedules replaces the data and redraws; a null list is kept as an empty one.
 */
package com.obdera.jmlpalmtop.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.util.IntentLauncher;
import com.obdera.jmlpalmtop.daysign.util.DateFormatUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.syllabus.ui.CourseActivity;
import com.obdera.jmlpalmtop.ts.bean.TeaGoLessonListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

    private Context context;
    List<TeaGoLessonListBean.ClassScheduleInfo> schedules;
    /**
     * Not used by any method here.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * A null schedule list becomes an empty list, so getCount never sees null.
     */
    public ScheduleAdapter(Context ctx, List<TeaGoLessonListBean.ClassScheduleInfo> scheds) {
        this.context = ctx;
        this.schedules = scheds;
        if (this.schedules == null) {
            this.schedules = new ArrayList<TeaGoLessonListBean.ClassScheduleInfo>();
        }
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ScheduleViewHolder holder;
        // Rows are reused, so every state set below has to be set again for each position, or the
        // row keeps the last lesson's look.
        if (view == null) {
            holder = new ScheduleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_go_lesson,
                    null);
            holder.prepareIcon = (ImageView) view
                    .findViewById(R.id.item_image_go_lesson);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.real_item);
            holder.lessonNoView = (TextView) view
                    .findViewById(R.id.item_tv_num_go_lesson);
            holder.timeView = (TextView) view.findViewById(R.id.item_tv_time_go_lesson);
            holder.nameView = (TextView) view.findViewById(R.id.item_tv_name_go_lesson);
            holder.placeView = (TextView) view
                    .findViewById(R.id.item_tv_place_go_lesson);
            holder.alarmIcon = (ImageView) view.findViewById(R.id.item_image_alarm_clock_reminding);
            view.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) view.getTag();
        }

        final TeaGoLessonListBean.ClassScheduleInfo info = schedules.get(position);


        holder.nameView.setText(info.schoolCourseName);
        holder.timeView.setText(info.startTime + "-" + info.endTime);
        // The lesson number is wrapped in "第…节", so lesson 3 reads "第3节".
        holder.lessonNoView.setText("第" + info.lessonNo + "节");
        holder.placeView.setText(info.roomName);

        String lessonStatus = info.lessonStatus;

        if (PageExtra.isTeacher()) {
            // Teachers see the prepare icon only when the lesson has no prepare ID and its status
            // is "2"; students never see it.
            if (TextUtils.isEmpty(info.prepareID) && "2".equals(lessonStatus)) {
                holder.prepareIcon.setVisibility(View.VISIBLE);
            } else {
                holder.prepareIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.prepareIcon.setVisibility(View.INVISIBLE);
        }

        // 根据课程状态给文字设置相应颜色
        switch (lessonStatus) {
            case "0":
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                setGrayTextColor(context.getResources(), holder);
                holder.alarmIcon.setVisibility(View.GONE);
                break;

            case "1":
                setBlackTextColor(context.getResources(), holder);
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_red);
                holder.alarmIcon.setVisibility(View.GONE);
                break;

            case "2":
                setBlackTextColor(context.getResources(), holder);
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                holder.alarmIcon.setVisibility(View.VISIBLE);
                break;


            // Any other status leaves whatever background, colours and alarm visibility the
            // recycled row last had.
            default:
                break;
        }


        // The listener is replaced on every bind, so it always refers to the lesson now shown in
        // this row.
        holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到闹钟提醒的页面
                Intent intent1 = new Intent(context, CourseActivity.class);
                intent1.putExtra("uid", PageExtra.getUid());
                intent1.putExtra("schoolID", PageExtra.getSchoolId());
                intent1.putExtra("classID", PageExtra.getClassId());
                intent1.putExtra("token", PageExtra.getToken());
                intent1.putExtra("ltime", PageExtra.getLongTime());

                intent1.putExtra("schoolCourseID", info.getSchoolCourseID());// 课程ID
                intent1.putExtra("schoolCourseName", info.getSchoolCourseName());// 课程名称
                intent1.putExtra("lessonDate", info.getLessonDate());// 课程日期
                intent1.putExtra("roomName", info.getRoomName());// 教室名称
                intent1.putExtra("teachName", info.getTeachName());// 教师名称
                StringBuilder sb = new StringBuilder();
                // Each class name is followed by a space, so classes A and B give "A B ".
                for (int i = 0; i < info.classList.size(); i++) {
                    sb.append(info.classList.get(i).className + " ");
                }
                intent1.putExtra("className", sb.toString());
                intent1.putExtra("startTime", info.getStartTime() + "-" + info.getEndTime());// 上课时间
                // The formatted lesson date plus the "第…节" label forms the course time line.
                intent1.putExtra("courseTime",
                        DateFormatUtil.formatLessonDate(info.lessonDate)
                                + "第" + info.lessonNo + "节");// 课程时间
                intent1.putExtra("location", info.getRoomName());// 上课地点
                // Started through IntentLauncher rather than the adapter's context.
                IntentLauncher.start(intent1);

            }
        });

        return view;
    }

    // 设置文字颜色为黑色
    private void setBlackTextColor(Resources res, ScheduleViewHolder holder) {
        setTextColor(res, holder.timeView, R.color.black);
        setTextColor(res, holder.nameView, R.color.black);
        setTextColor(res, holder.placeView, R.color.black);
    }

    // 设置文字颜色为灰色
    private void setGrayTextColor(Resources res, ScheduleViewHolder holder) {
        setTextColor(res, holder.timeView, R.color.gray);
        setTextColor(res, holder.nameView, R.color.gray);
        setTextColor(res, holder.placeView, R.color.gray);
    }

    // 修改文字颜色
    private void setTextColor(Resources res, TextView textView, int resId) {
        // Looks the colour up against the context's theme via ResourcesCompat, which also works on
        // older platform versions.
        textView.setTextColor(ResourcesCompat.getColor(res,
                resId,
                context.getTheme()));
    }

    /**
     * Takes the given list itself, turns null into an empty list, and redraws the rows.
     */
    public void setSchedules(List<TeaGoLessonListBean.ClassScheduleInfo> data) {
        this.schedules = data;
        if (this.schedules == null) {
            this.schedules = new ArrayList<TeaGoLessonListBean.ClassScheduleInfo>();
        }
        this.notifyDataSetChanged();
    }

    class ScheduleViewHolder {
        private ImageView prepareIcon, alarmIcon;
        private TextView lessonNoView, timeView, nameView, placeView;
        private RelativeLayout itemLayout;
    }
}
