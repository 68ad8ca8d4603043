/*
 * Shows one row per course from a LessonListBean in a RecyclerView and, on a tap, saves that
 * course's details, board ID and class list as shared state before opening TeaGoLessonActivity.
 * setData replaces the whole bean and redraws every row. A null bean or a null cwList gives an
 * empty list rather than an error.
 */
package com.obdera.jmlpalmtop.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;

/**
 * 课程列表（CurriculumFragment）的格子：课程名、老师、上课的班级；点一门课像上课页选课时一样记下它
 * （课程详情、答疑板、班级，后面的课程页都从这里读），打开上课页
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.Holder> {

    private final Context context;
    /**
     * Replaced as a whole by setData and may be null, which getItemCount counts as zero rows.
     */
    private LessonListBean data;

    public LessonListAdapter(Context context, LessonListBean data) {
        this.context = context;
        this.data = data;
    }

    public void setData(LessonListBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_lesson_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Only reached when getItemCount is above zero, so data and cwList are non-null here.
        final LessonListBean.LessonDetail detail = data.cwList.get(position);
        holder.nameView.setText(detail.cwName);
        // An empty or null teacher name leaves the label blank instead of showing the prefix on
        // its own.
        holder.teacherView.setText(TextUtils.isEmpty(detail.teacherName) ? "" : "老师：" + detail.teacherName);
        StringBuilder classes = new StringBuilder();
        if (detail.teaClassList != null) {
            for (LessonListBean.LessonDetail.ClassDetail c : detail.teaClassList) {
                // The separator goes only between names: classes A and B give "A、B", and a single
                // class gives just its name.
                classes.append(classes.length() == 0 ? "" : "、").append(c.className);
            }
        }
        holder.classView.setText(classes);
        // The listener is set again on every bind, so a recycled row always opens the course it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // All three values are saved before startActivity is called. A null teaClassList
                // is written by Gson as the text null.
                CourseDetailStore.setCourseDetail(gson.toJson(detail));
                AppSettings.getInstance().putString("boardID", detail.boardID + "");
                AppSettings.getInstance().putString("classList", gson.toJson(detail.teaClassList));
                context.startActivity(new Intent(context, TeaGoLessonActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null || data.cwList == null ? 0 : data.cwList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView teacherView;
        final TextView classView;

        Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            teacherView = (TextView) itemView.findViewById(R.id.tv_course_teacher);
            classView = (TextView) itemView.findViewById(R.id.tv_course_classes);
        }
    }
}
